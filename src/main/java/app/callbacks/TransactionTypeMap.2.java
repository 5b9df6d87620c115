package app.callbacks;

import mobile.android.cepm_android.networking.TransactionType;

/** The TransactionTypeMap maps each TransactionType constant to its switch case index. */

public abstract class TransactionTypeMap {

  /**
   * Indexed by TransactionType ordinal. The slots for the four listed constants hold 1 to 4, and
   * any other slot stays 0. Each assignment catches NoSuchFieldError, so a missing constant leaves
   * its slot at 0 instead of failing class loading.
   */
  public static final int[] $SwitchMap$mobile$android$cepm_android$networking$TransactionType =
      new int[TransactionType.values().length];

  static {
    try {
      $SwitchMap$mobile$android$cepm_android$networking$TransactionType[TransactionType.PAY_BILL.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$mobile$android$cepm_android$networking$TransactionType[TransactionType.USE_ADVANCE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$mobile$android$cepm_android$networking$TransactionType[TransactionType.REFILL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$mobile$android$cepm_android$networking$TransactionType[TransactionType.ADVANCE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
  }
}
