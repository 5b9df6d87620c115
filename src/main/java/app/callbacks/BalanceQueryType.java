package app.callbacks;

/** The BalanceQueryType enum specifies several kinds of queries. */

public enum BalanceQueryType {
  /**
   * The constants list the kinds of balance query.
   */
  GET_PAYMENT_HISTORY,
  GET_ACCOUNT_BALANCE;

  private BalanceQueryType() {}
}
