/*
 * Names the service groups; the Group annotation defaults to CUSTOMER.
 */
package hope.common.service.api;

public enum Group {
    CUSTOMER,
    TENANT,
    PLATFORM;

}
