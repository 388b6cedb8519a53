package app.core;

/**
 * Same constants as AnimRes, under the name some screens use.
 */
public class Anims extends AnimRes {
}
