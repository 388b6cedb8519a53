/*
 * Stand-in for the OpenTok Android SDK's BaseVideoRenderer (com.opentok.android, not served
 * here): holds the style settings and the view a publisher or subscriber shows. No frames are
 * drawn; the view stays a plain dark surface.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import java.util.HashMap;
import java.util.Map;

public class BaseVideoRenderer {
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";
    public static final String STYLE_VIDEO_FIT = "STYLE_VIDEO_FIT";

    private final Map<String, String> styles = new HashMap<>();
    private final View view;

    public BaseVideoRenderer(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        styles.put(STYLE_VIDEO_SCALE, STYLE_VIDEO_FIT);
    }

    public void setStyle(String key, String value) {
        styles.put(key, value);
    }

    public String getStyle(String key) {
        return styles.get(key);
    }

    public View getView() {
        return view;
    }
}
