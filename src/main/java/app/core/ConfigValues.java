/*
 * Key/value pair storing its integer id as a string adId, null kept.
 */
package app.core;

public class ConfigValues extends AdItem {
    public String key;
    public String value;

    public ConfigValues(Integer id) {
        this.adId = id == null ? null : String.valueOf(id);
    }
}
