/*
 * Caches the views of one expandable consumption row, found by id once when the holder is created;
 * ConsumptionChartHelper and ConsumptionsAdapter2 then fill them on each bind.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import mobile.android.cepm_android.R;

public final class ConsumptionHolder extends RecyclerView.ViewHolder {
    public LinearLayout rowContainer;
    /**
     * ConsumptionsAdapter2 stores the row position here as a tag and makes this the row's click
     * target.
     */
    public LinearLayout headerContainer;
    public TextView accountNumberText;
    public ImageView expandCollapseImage;
    public TextView accountNumberView;
    public CardView expandCollapseArea;
    /**
     * Receives the monthly consumption chart when data for the account is available.
     */
    public HorizontalBarChart horizontalBarChart;

    public ConsumptionHolder(View view) {
        super(view);
        rowContainer = view.findViewById(R.id.consumption_row_container);
        headerContainer = view.findViewById(R.id.consumption_header_container);
        accountNumberText = view.findViewById(R.id.account_number_text_view);
        accountNumberView = view.findViewById(R.id.account_number_view);
        expandCollapseImage = view.findViewById(R.id.expand_collapse_image);
        horizontalBarChart = view.findViewById(R.id.horizontal_bar_chart);
        expandCollapseArea = view.findViewById(R.id.expand_collapse_area);
    }
}
