package app.core;

/**
 * Same constants as StringRes, under the name some screens use.
 */
public class ChatStringRes extends StringRes {
}
