/*
 * Stand-in for the marketing tracker (api.emma.io/ws/tracker and ws/trackevent): records every operation
 * batch it receives, answers each batch with the ids of the operations it accepted, answers "getCampaign"
 * with the campaign a test added for that type (and its page, for a web campaign), "attribution" with the campaign of the last install it was told
 * of, and counts impressions and clicks per campaign.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class EmmaRoutes {
    private static final Map<StubServer, EmmaRoutes> BY_SERVER = new WeakHashMap<>();

    /** Every batch received on ws/tracker, in order, each a list of operations. */
    public final List<List<JsonObject>> batches = new ArrayList<>();
    /** Bodies received on ws/trackevent. */
    public final List<JsonObject> trackEvents = new ArrayList<>();
    /** Campaign id by ad type (BANNER, STARTVIEW, ...). */
    public final Map<String, String> campaigns = new HashMap<>();
    /** Page by campaign id, for web (startview) campaigns. */
    public final Map<String, String> campaignUrls = new HashMap<>();
    /** The campaign (referrer id) of the last install reported; attribution requests are answered with it. */
    public String installCampaign;
    public final Map<String, Integer> impressions = new HashMap<>(), clicks = new HashMap<>();

    static void install(StubServer s) {
        EmmaRoutes emma = new EmmaRoutes();
        BY_SERVER.put(s, emma);
        s.route("POST", "ws/tracker", (request, url) -> emma.tracker(JsonParser.parseString(request.getBody().readUtf8())));
        s.route("POST", "ws/trackevent", (request, url) -> {
            emma.trackEvents.add(JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject());
            return StubServer.json(200, new JsonObject());
        });
    }

    public static EmmaRoutes of(StubServer s) {
        return BY_SERVER.get(s);
    }

    /** All operations received with this name, over every batch. */
    public synchronized List<JsonObject> operations(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (List<JsonObject> batch : batches)
            for (JsonObject op : batch) if (name.equals(op.get("operation").getAsString())) found.add(op);
        return found;
    }

    private synchronized okhttp3.mockwebserver.MockResponse tracker(JsonElement body) {
        if (!body.isJsonObject() || !body.getAsJsonObject().has("events"))
            return StubServer.json(400, StubServer.error("no events"));
        List<JsonObject> batch = new ArrayList<>();
        JsonArray items = new JsonArray();
        JsonObject answer = new JsonObject();
        for (JsonElement e : body.getAsJsonObject().getAsJsonArray("events")) {
            JsonObject op = e.getAsJsonObject();
            batch.add(op);
            String name = op.get("operation").getAsString();
            JsonObject params = op.has("params") ? op.getAsJsonObject("params") : new JsonObject();
            String campaign = params.has("id") ? params.get("id").getAsString() : null;
            JsonObject item = new JsonObject();
            if (name.equals("getCampaign")) {
                String id = campaigns.get(params.get("type").getAsString().toUpperCase(java.util.Locale.ROOT));
                if (id == null) continue;
                item.addProperty("key", op.get("id").getAsString());
                item.addProperty("value", id);
                if (campaignUrls.containsKey(id)) item.addProperty("url", campaignUrls.get(id));
            } else {
                if (name.equals("installReferrer") && params.has("referrerId"))
                    installCampaign = params.get("referrerId").getAsString();
                if (name.equals("attribution") && installCampaign != null) {
                    JsonObject attribution = new JsonObject();
                    attribution.addProperty("hash", installCampaign);
                    answer.add("attribution", attribution);
                }
                if (name.equals("e_impression")) impressions.merge(campaign, 1, Integer::sum);
                if (name.equals("e_click")) clicks.merge(campaign, 1, Integer::sum);
                item.addProperty("key", name);
                item.addProperty("value", op.get("id").getAsString());
            }
            items.add(item);
        }
        batches.add(batch);
        answer.add("items", items);
        answer.addProperty("statusCode", 200);
        return StubServer.json(200, answer);
    }
}
