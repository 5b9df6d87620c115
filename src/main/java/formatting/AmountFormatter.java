package formatting;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.math.BigDecimal;
import java.util.Locale;

import mobile.android.cepm_android.formatter.FormatType;

/**
 * Formats a value for display or for a request by formatType. One instance is often shared: set
 * formatType and value, then call format(). A value that does not fit the type (such as text given
 * as money) is returned unchanged, and a null value gives an empty string.
 */
public final class AmountFormatter {
    private static final Locale SPANISH = new Locale("es");

    public final Context context;
    public FormatType formatType;
    public String value;

    public AmountFormatter(Context context) {
        this.context = context;
    }

    public AmountFormatter(Context context, String value, FormatType formatType) {
        this.context = context;
        this.value = value;
        this.formatType = formatType;
    }

    public final String format() {
        if (value == null) {
            return "";
        }
        try {
            switch (formatType) {
                case MONEY_FOR_PRESENTATION:
                    // "1500.5" and "RD$ 1,500.50" both give "RD$ 1,500.50"
                    return String.format(Locale.US, "RD$ %,.2f", new BigDecimal(plainMoney()));
                case PLAIN_MONEY:
                    // "RD$ 1,500.00" gives "1500", so whole amounts also parse as int
                    return plainMoney().isEmpty() ? "" : new BigDecimal(plainMoney()).stripTrailingZeros().toPlainString();
                case CREDIT_CARD:
                    return "**** **** **** " + value.substring(Math.max(0, value.length() - 4));
                case DATE:
                    return new DateTime(value).toString("dd/MM/yyyy");
                case DATE_WITH_MONTH_UPPERCASE_AND_BREAK_LINE_BEFORE_YEAR:
                    // "2024-05-01" gives "01 MAY\n2024"
                    return DateTimeFormat.forPattern("dd MMM").withLocale(SPANISH).print(new DateTime(value))
                            .replace(".", "").toUpperCase(SPANISH) + "\n" + new DateTime(value).getYear();
                case DATE_WITH_MONTH_UPPERCASE_AND_UNDERSCORE_BETWEEN_VALUES:
                    // "2024-05-01" gives "01_MAY_2024"
                    return DateTimeFormat.forPattern("dd_MMM_yyyy").withLocale(SPANISH).print(new DateTime(value))
                            .replace(".", "").toUpperCase(SPANISH);
                case PHONE_NUMBER:
                    return phoneNumber(value.replaceAll("[^0-9]", ""));
                default:
                    return value.replaceAll("[^0-9]", "");
            }
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private String plainMoney() {
        return value.replaceAll("[^0-9.-]", "");
    }

    /**
     * The mask as far as digits are given: "809" gives "(809", "8095551234" gives "(809) 555-1234".
     */
    private static String phoneNumber(String digits) {
        if (digits.length() > 10) {
            digits = digits.substring(0, 10);
        }
        if (digits.isEmpty()) {
            return "";
        }
        if (digits.length() <= 3) {
            return "(" + digits;
        }
        if (digits.length() <= 6) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3);
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }
}
