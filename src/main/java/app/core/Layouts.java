package app.core;

/**
 * Same constants as LayoutRes, under the name some screens use.
 */
public class Layouts extends LayoutRes {
}
