/*
 * Five fixed ways a contact can be reached.
 */
package app.core;

public enum ContactMethod {
    EMAIL, CALL, WHATSAPP, CALL_WITH_TWO_NUMBERS, URL
}
