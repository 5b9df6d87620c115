package app.callbacks;

/** The AccountQueryType enum specifies the type of the account queries. */

public enum AccountQueryType {
  /**
   * The constants list the kinds of account query.
   */
  GET_ACCOUNT_BALANCE,
  GET_ACCOUNT_WEB_BALANCE,
  GET_ACCOUNT_LAST_REFILL,
  GET_CONSUMPTIONS_EVERY_15_MINUTES;

  private AccountQueryType() {}
}
