package app.core;

import android.location.Location;

/** What the SDK knows about this device and app, sent along with its requests. */
public class DeviceInfo {
    public String uuid;
    public String deviceId;
    public String model;
    public OsInfo osInfo;
    public AppInfo appInfo;
    public LocationInfo locationInfo;
    /** The api key requests are sent with; nothing is sent while it is empty. */
    public String apiKey;

    public static class LocationInfo {
        public Location location;
        public String city;
        public String country;
        public String state;
    }
}
