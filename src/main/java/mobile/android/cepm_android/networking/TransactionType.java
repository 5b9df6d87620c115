/*
 * Names four transaction kinds: advance, use of an advance, refill, and bill payment.
 */
package mobile.android.cepm_android.networking;

public enum TransactionType {
    ADVANCE,
    USE_ADVANCE,
    REFILL,
    PAY_BILL
}
