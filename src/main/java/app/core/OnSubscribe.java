package app.core;

/** Runs when a subscriber attaches, and signals it through the emitter. */
public interface OnSubscribe {
    void subscribe(SubscribeOnHost.Emitter emitter) throws Exception;
}
