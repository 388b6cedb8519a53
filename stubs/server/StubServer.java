/*
 * Stand-in for the app's servers (the customer API, the chat API, the video-call API and the marketing
 * tracker), which cannot be reached here. One MockWebServer on a loopback port answers every path the app
 * calls from the state it keeps in memory; start() sets the app.server setting (app.core.ServerOverride)
 * so that the app's HTTP clients send their requests to it.
 */
package server;

import app.core.ServerOverride;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer extends Dispatcher {

    /** Answers one request; the path has no leading slash and no query. */
    public interface Route {
        MockResponse answer(RecordedRequest request, HttpUrl url);
    }

    /** A user of the customer API, known by prefix and phone number. */
    public static class User {
        public String prefix, phone, sessionToken, chatToken, userToken, hash;
        public JsonObject profile = new JsonObject();

        /** The sign-in answer (SMS code check, chat sign-in): the user's hash and tokens. */
        public JsonObject signIn() {
            JsonObject body = new JsonObject();
            body.addProperty("hash", hash);
            body.addProperty("sessionToken", sessionToken);
            body.addProperty("userToken", userToken);
            return body;
        }
    }

    public static final Gson GSON = new Gson();

    public final MockWebServer web = new MockWebServer();
    public final Map<String, Route> routes = new HashMap<>();
    public final List<RecordedRequest> received = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    /** The lowest app version code that 2/setup accepts (its sessionTimeout). */
    public long minimumVersion = 0;
    /** The client configuration that 2/setup hands out besides the minimum version. */
    public JsonObject setup = new JsonObject();
    /** The video-call services' state (VideoCallRoutes). */
    public VideoCallRoutes videoCalls;
    /** The medical-history API's state (MedicalHistoryRoutes). */
    public MedicalHistoryRoutes medicalHistory;

    public StubServer() {
        web.setDispatcher(this);
        route("GET", "2/setup", (request, url) -> {
            JsonObject body = setup.deepCopy();
            body.addProperty("sessionTimeout", minimumVersion);
            body.addProperty("languageCode", url.queryParameter("languageCode"));
            return json(200, body);
        });
        route("GET", "2/checksessiontoken", (request, url) -> {
            User user = userBySession(request);
            if (user == null) return json(401, error("invalid session token"));
            JsonObject body = new JsonObject();
            body.addProperty("chatToken", user.chatToken);
            return json(200, body);
        });
        route("GET", "2/userdata", (request, url) -> {
            User user = userBySession(request);
            return user == null ? json(401, error("invalid session token")) : json(200, user.profile);
        });
        EmmaRoutes.install(this);
        LoginRoutes.install(this);
        VideoCallRoutes.install(this);
        HomeRoutes.install(this);
        MedicalHistoryRoutes.install(this);
    }

    /** Starts on a free loopback port and points the app's hosts at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.web.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty(ServerOverride.PROPERTY, server.web.url("/").toString());
        return server;
    }

    public void stop() throws IOException {
        System.clearProperty(ServerOverride.PROPERTY);
        web.shutdown();
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Adds a user with fresh tokens and returns it. */
    public User addUser(String prefix, String phone) {
        User user = new User();
        user.prefix = prefix;
        user.phone = phone;
        user.sessionToken = UUID.randomUUID().toString();
        user.chatToken = UUID.randomUUID().toString();
        user.userToken = UUID.randomUUID().toString();
        user.hash = UUID.randomUUID().toString();
        users.add(user);
        return user;
    }

    public User userBySession(RecordedRequest request) {
        String token = request.getHeader("sessionToken");
        for (User user : users) if (user.sessionToken.equals(token)) return user;
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        synchronized (this) {
            received.add(request);
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath().substring(1);
            Route route = routes.get(request.getMethod() + " " + path);
            return route == null ? json(404, error("no route " + request.getMethod() + " " + path))
                    : route.answer(request, url);
        }
    }

    public static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    public static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }
}
