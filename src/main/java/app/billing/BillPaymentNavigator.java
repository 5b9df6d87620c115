package app.billing;

/**
 * Implemented by the activity that hosts BillPaymentFragment, which hands the paid-bills result
 * back to it to navigate on.
 */
public interface BillPaymentNavigator {
}
