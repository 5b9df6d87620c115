/*
 * Names the output styles for money, credit card numbers, dates and phone numbers; only the
 * constants are defined here.
 */
package mobile.android.cepm_android.formatter;

public enum FormatType {
    MONEY_FOR_PRESENTATION,
    CREDIT_CARD,
    PLAIN_MONEY,
    DATE,
    DATE_WITH_MONTH_UPPERCASE_AND_BREAK_LINE_BEFORE_YEAR,
    DATE_WITH_MONTH_UPPERCASE_AND_UNDERSCORE_BETWEEN_VALUES,
    PHONE_NUMBER,
    PLAIN_PHONE_NUMBER,
}
