/*
 * Stand-in for the video-call services (customer host: login; consultations host: video consultations
 * and video calls). It keeps the consultations it is asked for and answers from them: a consultation is
 * requested (pool or 1-to-1), found as current, cancelled, called by a professional (which gives it a
 * video session and the push the app receives), picked up and hung up. Routes that name an id are added
 * when the consultation or call exists.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class VideoCallRoutes {

    /** A video consultation of a customer. */
    public static class Consultation {
        public int id;
        public String status = "requested", workflow, roomId, professionalHash;
        public String professionalName, professionalDescription, sessionId, tokenId;
        public Integer callId;
        public StubServer.User customer;
    }

    public final StubServer server;
    /** Users the customer API gives no video-call feature. */
    public final Set<StubServer.User> withoutVideoCall = new HashSet<>();
    public final Map<String, StubServer.User> accessTokens = new HashMap<>();
    public final List<Consultation> consultations = new ArrayList<>();
    private int nextCallId = 500;

    static void install(StubServer s) {
        VideoCallRoutes routes = new VideoCallRoutes(s);
        s.videoCalls = routes;
        s.route("POST", "api/v3/login", (request, url) -> routes.login(request, url.queryParameter("user")));
        s.route("GET", "customers/v1/video-consultations/current", (request, url) -> routes.current(request));
        s.route("POST", "customers/v1/video-consultations", (request, url) -> routes.request(request, null));
        s.route("POST", "customers/v1/video-consultations-1to1", (request, url) -> {
            String hash = body(request).has("professional_hash") ? body(request).get("professional_hash").getAsString() : null;
            return hash == null ? StubServer.json(422, StubServer.error("professional_hash is required"))
                    : routes.request(request, hash);
        });
    }

    VideoCallRoutes(StubServer server) {
        this.server = server;
    }

    private MockResponse login(RecordedRequest request, String user) {
        if (request.getHeader("apiKey") == null) return StubServer.json(401, StubServer.error("missing apiKey"));
        StubServer.User found = null;
        for (StubServer.User u : server.users) if (u.sessionToken.equals(user)) found = u;
        if (found == null) return StubServer.json(401, StubServer.error("unknown user"));
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, found);
        JsonObject features = new JsonObject();
        features.addProperty("video_call", !withoutVideoCall.contains(found));
        JsonObject profile = new JsonObject();
        profile.add("features", features);
        JsonObject data = new JsonObject();
        data.addProperty("token_type", "Bearer");
        data.addProperty("access_token", token);
        data.add("profile_data", profile);
        return data(200, data);
    }

    private StubServer.User customer(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
    }

    /** The customer's consultation that is neither cancelled nor finished, or null. */
    public Consultation currentOf(StubServer.User user) {
        for (Consultation c : consultations)
            if (c.customer == user && !c.status.equals("cancelled") && !c.status.equals("finished")) return c;
        return null;
    }

    private MockResponse current(RecordedRequest request) {
        StubServer.User user = customer(request);
        if (user == null) return StubServer.json(401, StubServer.error("not authorized"));
        Consultation c = currentOf(user);
        JsonObject data = null;
        if (c != null) {
            data = new JsonObject();
            JsonObject vc = new JsonObject();
            vc.addProperty("room_id", c.roomId);
            vc.addProperty("professional_hash", c.professionalHash);
            vc.addProperty("status", c.status);
            vc.addProperty("workflow", c.workflow);
            data.add("video_consultation", vc);
            if (c.callId != null) {
                JsonObject tokbox = new JsonObject();
                tokbox.addProperty("token_id", c.tokenId);
                tokbox.addProperty("session_id", c.sessionId);
                tokbox.addProperty("call_id", c.callId);
                data.add("tokbox", tokbox);
            }
            if (c.professionalName != null) data.add("professional", professional(c));
        }
        return data(200, data);
    }

    private MockResponse request(RecordedRequest request, String professionalHash) {
        StubServer.User user = customer(request);
        if (user == null) return StubServer.json(401, StubServer.error("not authorized"));
        if (currentOf(user) != null) return StubServer.json(409, StubServer.error("a video consultation is open"));
        Consultation c = new Consultation();
        c.id = consultations.size() + 1;
        c.customer = user;
        c.workflow = professionalHash == null ? "pool" : "1to1";
        c.professionalHash = professionalHash;
        c.roomId = "room-" + c.id;
        consultations.add(c);
        server.route("PUT", "customers/v1/video-consultations/" + c.id + "/cancel", (r, url) -> {
            if (customer(r) != c.customer) return StubServer.json(403, StubServer.error("not your consultation"));
            if (c.status.equals("cancelled") || c.status.equals("finished"))
                return StubServer.json(409, StubServer.error("consultation is " + c.status));
            c.status = "cancelled";
            return new MockResponse().setResponseCode(204);
        });
        JsonObject data = new JsonObject();
        // The 1-to-1 answer gives the id as a string.
        if (professionalHash == null) data.addProperty("id", c.id);
        else data.addProperty("id", String.valueOf(c.id));
        data.addProperty("status", c.status);
        data.addProperty("professional_hash", c.professionalHash);
        data.addProperty("room_id", c.roomId);
        data.addProperty("customer_hash", user.hash);
        return data(201, data);
    }

    /** A professional takes the consultation (it stays waiting for the call). */
    public void assign(Consultation c, String professionalHash, String name, String description) {
        synchronized (server) {
            c.status = "assigned";
            c.professionalHash = professionalHash;
            c.professionalName = name;
            c.professionalDescription = description;
        }
    }

    /**
     * A professional calls the consultation: it gets a video session and a call, and the push the
     * consultations service sends the customer's device (the FCM data value "data") is returned.
     */
    public String call(Consultation c, String name, String description) {
        synchronized (server) {
            c.status = "calling";
            if (c.professionalHash == null) c.professionalHash = UUID.randomUUID().toString();
            c.professionalName = name;
            c.professionalDescription = description;
            c.sessionId = "session-" + UUID.randomUUID();
            c.tokenId = "token-" + UUID.randomUUID();
            c.callId = nextCallId++;
            callRoute(c, "pick-up", "calling", "in_progress");
            callRoute(c, "hang-up", "in_progress", "finished");
            JsonObject tokbox = new JsonObject();
            tokbox.addProperty("tokenId", c.tokenId);
            tokbox.addProperty("sessionId", c.sessionId);
            tokbox.addProperty("videoCallId", c.callId);
            JsonObject message = new JsonObject();
            message.addProperty("body", name + " is calling you");
            JsonObject push = push(c, "video_consultation:calling");
            push.add("tokbox", tokbox);
            push.add("professional", professional(c));
            push.add("message", message);
            return push.toString();
        }
    }

    /** The professional cancels the consultation; returns the push the customer's device gets. */
    public String cancelByProfessional(Consultation c) {
        synchronized (server) {
            c.status = "cancelled";
            return push(c, "video_consultation:cancelled").toString();
        }
    }

    private void callRoute(Consultation c, String action, String from, String to) {
        server.route("POST", "customers/v1/video-calls/" + c.callId + "/" + action, (r, url) -> {
            if (customer(r) != c.customer) return StubServer.json(403, StubServer.error("not your call"));
            // Hanging up is allowed from "calling" too (the customer leaves before the pick-up lands).
            if (!c.status.equals(from) && !(action.equals("hang-up") && c.status.equals("calling")))
                return StubServer.json(409, StubServer.error("call is " + c.status));
            c.status = to;
            return new MockResponse().setResponseCode(204);
        });
    }

    private static JsonObject push(Consultation c, String type) {
        JsonObject consultation = new JsonObject();
        consultation.addProperty("id", c.id);
        consultation.addProperty("status", c.status);
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.add("consultations", consultation);
        return push;
    }

    private static JsonObject professional(Consultation c) {
        JsonObject p = new JsonObject();
        p.addProperty("name", c.professionalName);
        p.addProperty("description", c.professionalDescription);
        return p;
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
    }

    private static MockResponse data(int status, JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return StubServer.json(status, body);
    }
}
