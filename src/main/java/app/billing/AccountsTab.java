/*
 * Lists the two tabs of the all-accounts consumptions screen, in tab order.
 */
package app.billing;

public enum AccountsTab {

  ALL_ACCOUNTS,
  GROUPS
}
