/*
 * Checked exception type with no fields, message or constructors of its own.
 */
package io.emma.android.exceptions;

public class EMMAFieldNotFoundException extends Exception{
}
