/*
 * Two request kinds with ordinals 0 and 1; no behavior is attached in the enum itself.
 */
package app.callbacks;

public enum RequestType
{
    GET_USER_ACCOUNTS,
    GET_ACCOUNT_CONSUMPTIONS,
}
