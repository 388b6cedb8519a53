package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The preferences file ("kEMMAFilesName") where push data is kept for the app to read. */
public class PushPreferences {
    public final Context context;
    public SharedPreferences preferences;

    public PushPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("kEMMAFilesName", Context.MODE_PRIVATE);
    }
}
