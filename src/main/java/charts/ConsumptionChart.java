package charts;

import android.content.Context;
import android.os.Environment;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import java.io.File;
import java.util.List;

import mobile.android.cepm_android.datahandler.accounts.ConsumptionRecord;
import mobile.android.cepm_android.fragment.ConsumptionType;

/**
 * One consumption chart of the consumptions screen: draws its records and saves it as an image.
 */
public final class ConsumptionChart {

    public final Context context;
    public final HorizontalBarChart chart;

    public ConsumptionChart(Context context, HorizontalBarChart chart) {
        this.context = context;
        this.chart = chart;
    }

    /**
     * Draws one bar per record; animate makes the bars grow in.
     */
    public void draw(List<ConsumptionRecord> records, boolean animate, ConsumptionType type) {
        ConsumptionChartHelper.drawChart(context, records, chart, animate, type);
    }

    /**
     * Saves the chart as fileName.png in the app's pictures folder; false when it cannot be saved
     * (no such folder, or the chart has not been laid out yet).
     */
    public boolean saveAsImage(String fileName) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return folder != null && (folder.isDirectory() || folder.mkdirs()) && chart.saveToPath(fileName, folder.getAbsolutePath());
    }
}
