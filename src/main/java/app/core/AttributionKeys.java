/*
 * Gives each AttributionKey constant the wire name it carries, held in one shared EnumMap that is
 * filled when the single instance is built; getKey looks a constant up there.
 */
package app.core;

import java.util.EnumMap;
import java.util.Map;

/** Wire names of the parameters and operations the SDK sends. */
public final class AttributionKeys {
    public enum AttributionKey {
        CUSTOMER_ID("customerId"), EMAIL("email"), UDID("udid"), DEVICE_ID("deviceId"), DEVICE("device"),
        TIMESTAMP("timestamp"), TIMEZONE("timezone"), RETRIEVE_USER_INFO("retrieveUserInfo"),
        LATITUDE("latitude"), LONGITUDE("longitude"), CITY("city"), COUNTRY("country"), STATE("state"),
        REFERER_ID("referrerId"), UTM_TERM("utm_term"), UTM_CONTENT("utm_content"),
        INSTALL_CLICK_TIMESTAMP("install_click_timestamp"), INSTALL_BEGIN_TIMESTAMP("install_begin_timestamp"),
        PUSHID("pushId"), FIRSTLOGIN("firstLogin"), NEWREGISTER("newRegister"), UPDATEUSER("updateUser"),
        SETVIEWED("setViewed");

        final String wireName;

        AttributionKey(String wireName) {
            this.wireName = wireName;
        }
    }

    private static final AttributionKeys INSTANCE = new AttributionKeys();

    /**
     * Public and mutable; after construction it holds one entry per constant, e.g. REFERER_ID maps
     * to "referrerId".
     */
    public final Map<AttributionKey, String> keys = new EnumMap<>(AttributionKey.class);

    private AttributionKeys() {
        for (AttributionKey key : AttributionKey.values()) keys.put(key, key.wireName);
    }

    public static AttributionKeys getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the stored wire name, e.g. UTM_TERM gives "utm_term"; a null key gives null from the
     * EnumMap.
     */
    public String getKey(AttributionKey key) {
        return keys.get(key);
    }
}
