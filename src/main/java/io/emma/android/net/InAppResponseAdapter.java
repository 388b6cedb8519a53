/*
 * Turns a server reply into an InAppResponse by its shape: a number sets only value, a JSON array
 * becomes a coupon list, and anything else maps field by field. Parsing uses a fresh Gson instead
 * of the given context, so nested values never re-enter this deserializer.
 */
package io.emma.android.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import app.core.Coupon;
import app.core.InAppResponse;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JSON deserializer for InApp responses.
 * This is a simple switch for understanding what type of response was received from the server:
 * a plain number, a list of coupons or an InApp message.
 */
public class InAppResponseAdapter implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        InAppResponse response;

        // Stripping every quote lets a quoted number such as "42" pass the numeric test below.
        String rawValue = json.toString().replace("\"", "");
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson mGson = builder.create();

        // Numeric value
        if(rawValue != null && rawValue.matches("[-+]?\\d*\\.?\\d+")) {
            response = new InAppResponse();
            // The cast truncates toward zero: 3.7 becomes 3, and -2.9 becomes -2.
            response.value = (int) Double.parseDouble(rawValue);
        }
        // Coupon
        else if (json instanceof JsonArray) {
            Iterator<JsonElement> couponIterator = ((JsonArray)json).iterator();
            List<Coupon> couponList = new ArrayList<>();

            while (couponIterator.hasNext()) {
                JsonElement couponHash = couponIterator.next();
                Coupon nextInList = mGson.fromJson( couponHash, Coupon.class);
                couponList.add(nextInList);
            }
            response = new InAppResponse();
            response.coupons = couponList;
            // An empty array still yields type coupon, with an empty list.
            response.type = "coupon";
        }
        // InApp message
        else {
            response = mGson.fromJson(json, InAppResponse.class);

        }
        return response;
    }
}
