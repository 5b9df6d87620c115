/*
 * Names the two spinners whose selections SpinnerSelectionListener tracks.
 */
package app.billing;

public enum SpinnerType
{
    ACCOUNTS_SPINNER,
    MONTHS_SPINNER
}
