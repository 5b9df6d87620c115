package formatting;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.util.Locale;

import mobile.android.cepm_android.formatter.FormatType;

/**
 * Formats a field while it is typed: mode 0 groups an amount ("1500.5" shows "1,500.5"), mode 1
 * masks a phone number ("8095551234" shows "(809) 555-1234").
 */
public final class PhoneTextWatcher implements TextWatcher {
    public final EditText field;
    public final int mode;
    public final AmountFormatter formatter;

    public PhoneTextWatcher(Context context, EditText field, int mode) {
        this.field = field;
        this.mode = mode;
        this.formatter = new AmountFormatter(context, null, FormatType.PHONE_NUMBER);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted;
        if (mode == 1) {
            formatter.value = s.toString();
            formatted = formatter.format();
        } else {
            String plain = s.toString().replaceAll("[^0-9.]", "");
            int dot = plain.indexOf('.');
            String whole = dot < 0 ? plain : plain.substring(0, dot);
            String fraction = dot < 0 ? "" : "." + plain.substring(dot + 1).replace(".", "");
            formatted = (whole.isEmpty() ? "" : String.format(Locale.US, "%,d", new BigInteger(whole)))
                    + fraction.substring(0, Math.min(3, fraction.length()));
        }
        // Replacing the text calls this watcher again, which then finds nothing to change. The
        // field's filters check what is typed, not the "," that the grouping writes.
        if (!formatted.equals(s.toString())) {
            InputFilter[] filters = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), formatted);
            s.setFilters(filters);
            field.setSelection(s.length());
        }
    }
}
