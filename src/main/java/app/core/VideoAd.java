package app.core;

/** An ad that plays a video. */
public class VideoAd extends AdItem {
}
