package app.core;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The io scheduler under the names the medical-history requests subscribe on.
 */
public class ThreadSchedulers {
    public static final Scheduler IO = Schedulers.io();
    public static final Scheduler io = IO;
    public static final Scheduler background = IO;
    public static final Scheduler BACKGROUND_SCHEDULER = IO;
}
