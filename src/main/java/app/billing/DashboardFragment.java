/*
 * Builds a home screen of four tappable cards over a background image and sends every card tap to
 * a ClickDispatcher bound to this fragment. The host must be an Activity and a CardHolder, since
 * onAttach casts the context to both. onCreateView also casts the holder to DashboardActivity.
 * When a top margin is stored in preferences, it is applied to the scroll container at once and
 * the activity's homeEnabled is cleared. Otherwise a ScrollToViewListener is registered on the
 * background's layout pass and given the consumptions card and the scroll container.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.clicks.ClickDispatcher;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DashboardActivity;

public class DashboardFragment extends Fragment {

    public Activity activity;
    /**
     * This is set in onAttach from the same context as activity. It must also be a
     * DashboardActivity for the cast in onCreateView to succeed.
     */
    public CardHolder listener;
    public CardView balanceCard;
    public CardView consumptionsCard;
    public CardView paymentHistoryCard;
    public CardView requestServiceCard;
    /**
     * This is assigned only in onCreateView, and onConfigurationChanged dereferences it, so that
     * method relies on the view having been created.
     */
    public FrameLayout backgroundContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        this.listener = (CardHolder) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The portrait image is the default, and only landscape replaces it.
        int dashboardImageId = R.drawable.dashboard_background_port;

        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            dashboardImageId = R.drawable.dashboard_background_land;
        }

        backgroundContainer.setBackgroundResource(dashboardImageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_dashboard_content, container, false);

        /*
          Link Cards with objects in XML layout
         */
        balanceCard = contentView.findViewById(R.id.balance_view);
        consumptionsCard = contentView.findViewById(R.id.consumptions_view);
        paymentHistoryCard = contentView.findViewById(R.id.payment_history_view);
        requestServiceCard = contentView.findViewById(R.id.request_service_view);

        /*
          Set on click listeners to each card
         */
        CardView[] cards = {balanceCard, consumptionsCard, paymentHistoryCard, requestServiceCard};
        for (int i = 0; i < cards.length; i++) {
            // Each card gets its own ClickDispatcher instance, all bound to this fragment.
            cards[i].setOnClickListener(new ClickDispatcher(this));
        }

        /*
          Set card's elements
         */
        ((ImageView) consumptionsCard.findViewById(R.id.icon_view))
                .setImageResource(R.drawable.ic_consumptions_40dp);
        ((TextView) consumptionsCard.findViewById(R.id.title_view)).setText(getString(R.string.consumptions));
        ((ImageView) balanceCard.findViewById(R.id.icon_view))
                .setImageResource(R.drawable.ic_balance_40dp);
        ((TextView) balanceCard.findViewById(R.id.title_view)).setText(getString(R.string.balance));
        ((ImageView) paymentHistoryCard.findViewById(R.id.icon_view))
                .setImageResource(R.drawable.ic_payment_history_40dp);
        ((TextView) paymentHistoryCard.findViewById(R.id.title_view))
                .setText(getString(R.string.nav_payments_history));
        ((ImageView) requestServiceCard.findViewById(R.id.icon_view))
                .setImageResource(R.drawable.ic_request_service_40dp);
        ((TextView) requestServiceCard.findViewById(R.id.title_view))
                .setText(getString(R.string.nav_request_service));

        backgroundContainer = contentView.findViewById(R.id.background_image_container);
        // Starts with the general background, not the orientation-specific image that
        // onConfigurationChanged sets.
        backgroundContainer.setBackgroundResource(R.drawable.dashboard_background);

        // This finds the same view as consumptionsCard again and uses it as the reference view for
        // the layout listener.
        View refView = contentView.findViewById(R.id.consumptions_view);
        final ScrollView contentRowsContainer = contentView.findViewById(R.id.content_rows_container);
        // activity must already be set by onAttach, which runs before onCreateView.
        String contentRowsMarginTop = AppUtils.readPreference(activity,
                activity.getString(R.string.cepm_shared_preferences_menu_content_rows_container_margin_top));
        // No stored margin yet: wait for the layout pass
        if (TextUtils.isEmpty(contentRowsMarginTop)) {
            backgroundContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ScrollToViewListener(this, refView, contentRowsContainer));
        }
        else {
            // The stored margin must parse as an int, or Integer.valueOf throws
            // NumberFormatException. Without a stored margin the layout listener clears homeEnabled.
            AppUtils.setTopMargin(contentRowsContainer, Integer.valueOf(contentRowsMarginTop));
            ((DashboardActivity) listener).homeEnabled = false;
        }
        return contentView;
    }

}
