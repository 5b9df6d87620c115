package app.clicks;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter whose last item is a hint ("Select..."). getCount() leaves the hint out, so the
 * drop-down lists only the real items, while selecting position getCount() still shows the hint.
 */
public final class StringAdapter extends ArrayAdapter<String> {

    public StringAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public int getCount() {
        return super.getCount() - 1;
    }
}
