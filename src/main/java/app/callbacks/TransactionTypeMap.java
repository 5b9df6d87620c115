/*
 * Holds two load-time tables from TransactionType ordinals to case numbers. The outer one numbers
 * ADVANCE, REFILL, USE_ADVANCE and PAY_BILL as 1 to 4, and Second numbers them in reverse, from
 * PAY_BILL 1 to ADVANCE 4. Unlisted constants keep 0, and each entry swallows its own
 * NoSuchFieldError, so one missing constant does not stop the rest.
 */
package app.callbacks;

import mobile.android.cepm_android.networking.TransactionType;

// Switch lookup table for TransactionType ordinals
public abstract class TransactionTypeMap
{
    public static final int[] transactionTypeCases = new int[TransactionType.values().length];

    static
    {
        try
        {
            transactionTypeCases[TransactionType.ADVANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try
        {
            transactionTypeCases[TransactionType.REFILL.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try
        {
            transactionTypeCases[TransactionType.USE_ADVANCE.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try
        {
            transactionTypeCases[TransactionType.PAY_BILL.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
    }

    /** The TransactionTypeMap maps each TransactionType constant to its switch case index. */
    public abstract static class Second {

        /**
         * E.g. transactionTypeCases[REFILL.ordinal()] is 3 here but 2 in the outer table, so
         * callers must use the table that matches their branch numbers.
         */
        public static final int[] transactionTypeCases =
                new int[TransactionType.values().length];

        static {
            try {
                transactionTypeCases[TransactionType.PAY_BILL.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                transactionTypeCases[TransactionType.USE_ADVANCE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                transactionTypeCases[TransactionType.REFILL.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                transactionTypeCases[TransactionType.ADVANCE.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
        }
    }
}
