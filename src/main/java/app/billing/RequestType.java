/*
 * Names three request kinds; the enum carries no fields or methods.
 */
package app.billing;

public enum RequestType {
    GET_USER_ACCOUNTS,
    GET_REQUEST_SERVICE_TYPES,
    INSERT_SERVICE_REQUEST
}
