package app.core;

import android.os.Bundle;

/** The referrer reply under the name ServiceProxy returns it. */
public class ReferrerInfo extends ReferrerDetails {
    public ReferrerInfo(Bundle bundle) {
        super(bundle);
    }
}
