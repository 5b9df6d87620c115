package app.billing;

/**
 * Possible spinner types
 *
 * */
public enum SpinnerType2 {
    /**
     * Which of the two spinners a selection comes from.
     */
    ACCOUNTS_SPINNER,
    MONTHS_SPINNER
}
