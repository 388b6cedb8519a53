package app.core;

/** Operating system name ("Android 13") and build id. */
public class OsInfo {
    public final String name;
    public final String buildId;

    public OsInfo(String name, String buildId) {
        this.name = name;
        this.buildId = buildId;
    }
}
