package app.core;

/**
 * Same constants as StringRes, under the name some screens use.
 */
public class Strings extends StringRes {
}
