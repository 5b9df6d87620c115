/*
 * Checks the text the formatter returns for each format type from fixed inputs. It also checks the
 * text watcher that reformats an EditText while text is set. Robolectric supplies the application
 * context that both need.
 */
package formatting;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobile.android.cepm_android.formatter.FormatType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AmountFormatterTest {

    /**
     * Builds a fresh formatter for each call, so no state carries from one assertion to the next.
     * The value goes in exactly as given, null included.
     */
    private static String format(FormatType type, String value) {
        return new AmountFormatter(RuntimeEnvironment.getApplication(), value, type).format();
    }

    @Test
    public void moneyIsShownAndSentPlain() {
        assertEquals("RD$ 1,500.50", format(FormatType.MONEY_FOR_PRESENTATION, "1500.5"));
        // a whole amount must parse as an int (use of advance)
        assertEquals(1500, Integer.parseInt(format(FormatType.PLAIN_MONEY, "RD$ 1,500.00")));
        assertEquals("1500.5", format(FormatType.PLAIN_MONEY, "RD$ 1,500.50"));
        // Text that is not a number comes back unchanged, and a null value formats to an empty
        // string instead of failing.
        assertEquals("abc", format(FormatType.MONEY_FOR_PRESENTATION, "abc"));
        assertEquals("", format(FormatType.MONEY_FOR_PRESENTATION, null));
    }

    @Test
    public void cardsDatesAndPhonesAreFormatted() {
        assertEquals("**** **** **** 1111", format(FormatType.CREDIT_CARD, "4111111111111111"));
        assertEquals("01/05/2024", format(FormatType.DATE, "2024-05-01"));
        assertEquals("01 MAY\n2024",
                format(FormatType.DATE_WITH_MONTH_UPPERCASE_AND_BREAK_LINE_BEFORE_YEAR, "2024-05-01"));
        assertEquals("(809) 555-1234", format(FormatType.PHONE_NUMBER, "8095551234"));
        assertEquals("8095551234", format(FormatType.PLAIN_PHONE_NUMBER, "(809) 555-1234"));
    }

    @Test
    public void fieldsAreFormattedWhileTyped() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        // The third argument picks the layout: 1 gives the phone layout here and 0 gives the
        // grouped amount below, as the final assertions show.
        phone.addTextChangedListener(new PhoneTextWatcher(phone.getContext(), phone, 1));
        phone.setText("8095551234");
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.addTextChangedListener(new PhoneTextWatcher(amount.getContext(), amount, 0));
        amount.setText("1500.555");

        assertEquals("(809) 555-1234", phone.getText().toString());
        // Only two decimals remain and the thousands are grouped, so 1500.555 shows as 1,500.55.
        assertEquals("1,500.55", amount.getText().toString());
    }
}
