package app.core;

/** A source of signals that subscribers attach to. */
public abstract class Source {
    public abstract void subscribe(Subscriber subscriber);
}
