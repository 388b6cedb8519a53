package app.core;

/** An ad laid out by the app from its fields. */
public class NativeAd extends AdItem {
}
