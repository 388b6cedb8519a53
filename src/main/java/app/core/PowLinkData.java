package app.core;

/** A short powlink that opened the app: its id and the domain it came from. */
public class PowLinkData {
    public final String id;
    public final String domain;

    public PowLinkData(String id, String domain) {
        this.id = id;
        this.domain = domain;
    }
}
