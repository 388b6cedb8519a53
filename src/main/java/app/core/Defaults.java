package app.core;

import com.facebook.FacebookSdk;

/**
 * Default byte step between upload progress reports: the Facebook SDK's progress threshold.
 */
public final class Defaults {
    private Defaults() {
    }

    public static long defaultStep() {
        return FacebookSdk.getOnProgressThreshold();
    }
}
