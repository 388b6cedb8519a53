package app.core;

/**
 * Same constants as DrawableRes, under the name some screens use.
 */
public class Drawables extends DrawableRes {
}
