package app.core;

import java.util.Date;

/** The current session: when it started, and how long the last stretch in the foreground lasted. */
public class SessionInfo {
    public Date startDate;
    public long lastDurationSeconds;

    /** Starts a new stretch now (the app was opened again, from a push for instance). */
    public void reset() {
        startDate = new Date();
    }

    /** Ends the running stretch; a later resume sets a new start date. */
    public void stop() {
        if (startDate != null) {
            lastDurationSeconds = (System.currentTimeMillis() - startDate.getTime()) / 1000;
            startDate = null;
        }
    }
}
