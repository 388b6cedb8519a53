/*
 * The HTTP verbs that requests in this code can use.
 */
package app.core;

public enum HttpMethod {
    GET, POST, DELETE
}
