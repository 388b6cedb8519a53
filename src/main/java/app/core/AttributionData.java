/*
 * Serializable record of one attribution with two encodings of the same three fields: hash, a date
 * formatted as yyyy-MM-dd HH:mm:ss, and the attribution window under the key attrw. The extras map
 * is kept in the object but neither encoding writes it.
 */
package app.core;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionData implements Serializable {
    public static final long serialVersionUID = 1L;

    public String hash;
    public Date date;
    public Date createdDate;
    public int attributionWindow;
    public Map<String, String> extras;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("hash", hash);
        // date wins when set; otherwise createdDate is used, and the formatter gets null if both
        // are unset.
        Date d = date != null ? date : createdDate;
        json.put("date", DateUtils.instance.format(d, "yyyy-MM-dd HH:mm:ss"));
        json.put("attrw", attributionWindow);
        return json;
    }

    public ParamMap toParamMap() {
        ParamMap paramMap = new ParamMap();
        paramMap.put("hash", hash);
        Date d = date != null ? date : createdDate;
        paramMap.put("date", DateUtils.instance.format(d, "yyyy-MM-dd HH:mm:ss"));
        paramMap.put("attrw", attributionWindow);
        return paramMap;
    }
}
