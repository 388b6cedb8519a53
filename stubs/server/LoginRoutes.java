/*
 * Stand-in for the customer API's login paths (phone, SMS code, profile, logout); part of StubServer.
 * The server knows each user by prefix and phone (StubServer.addUser) and optionally by DNI, issues a
 * six-digit code on 2/sendverificationcode (the SMS; tests read it from `codes`), accepts it once on
 * 2/checkverificationcode and then hands out fresh tokens, stores the profile PUT through the chat
 * client (2/userdata returns it) and ends the session on sdk/v3/logout.
 */
package server;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LoginRoutes {
    private static final Map<StubServer, LoginRoutes> ROUTES = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The DNI each user registered with; a user without one is matched by phone alone. */
    public final Map<StubServer.User, String> dni = new HashMap<>();
    /** The code sent by SMS to each phone ("prefix phone"), until it is used. */
    public final Map<String, String> codes = new HashMap<>();
    /** The commercial-communications choice each user sent with the code. */
    public final Map<StubServer.User, Boolean> commercialCheck = new HashMap<>();

    private final StubServer server;

    private LoginRoutes(StubServer server) {
        this.server = server;
    }

    public static LoginRoutes of(StubServer server) {
        return ROUTES.get(server);
    }

    /** The code the last SMS to that phone carries, or null. */
    public String code(StubServer.User user) {
        return codes.get(user.prefix + " " + user.phone);
    }

    static void install(StubServer s) {
        LoginRoutes r = new LoginRoutes(s);
        ROUTES.put(s, r);
        s.route("GET", "2/sendverificationcode", r::sendCode);
        s.route("GET", "2/checkverificationcode", r::checkCode);
        s.route("PUT", "api/white-label/v1/profile", r::updateProfile);
        s.route("POST", "api/sdk/v3/logout", r::logout);
    }

    private MockResponse sendCode(RecordedRequest request, HttpUrl url) {
        if (request.getHeader("apiKey") == null) return StubServer.json(401, StubServer.error("no apiKey"));
        String prefix = url.queryParameter("prefix"), phone = url.queryParameter("mobilePhone");
        for (StubServer.User user : server.users) {
            if (!user.phone.equals(phone) || !user.prefix.equals(prefix)) continue;
            String known = dni.get(user);
            if (known != null && !known.equalsIgnoreCase(url.queryParameter("dni"))) {
                return StubServer.json(403, StubServer.error("the number does not match the DNI"));
            }
            codes.put(prefix + " " + phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
            return StubServer.json(200, new JsonObject());
        }
        return StubServer.json(404, StubServer.error("no user with that number"));
    }

    private MockResponse checkCode(RecordedRequest request, HttpUrl url) {
        String phone = url.queryParameter("mobilePhone"), code = url.queryParameter("verificationCode");
        for (StubServer.User user : server.users) {
            String key = user.prefix + " " + user.phone;
            if (!user.phone.equals(phone) || code == null || !code.equals(codes.get(key))) continue;
            codes.remove(key);
            commercialCheck.put(user, Boolean.parseBoolean(url.queryParameter("commercialCheck")));
            user.sessionToken = UUID.randomUUID().toString();
            user.userToken = UUID.randomUUID().toString();
            if (!user.profile.has("userData")) user.profile.add("userData", new JsonObject());
            return StubServer.json(200, user.signIn());
        }
        return StubServer.json(401, StubServer.error("wrong verification code"));
    }

    private MockResponse updateProfile(RecordedRequest request, HttpUrl url) {
        StubServer.User user = server.userBySession(request);
        if (user == null) return StubServer.json(401, StubServer.error("invalid session token"));
        JsonObject sent = StubServer.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
        if (!user.profile.has("userData")) user.profile.add("userData", new JsonObject());
        JsonObject data = user.profile.getAsJsonObject("userData");
        for (String field : new String[] {"firstName", "lastName", "gender", "birthDate"}) {
            if (sent.has(field)) data.add(field, sent.get(field));
        }
        return StubServer.json(200, user.profile);
    }

    private MockResponse logout(RecordedRequest request, HttpUrl url) {
        String authorization = request.getHeader("Authorization");
        for (StubServer.User user : server.users) {
            if (("Bearer " + user.sessionToken).equals(authorization)) {
                user.sessionToken = UUID.randomUUID().toString();
                return new MockResponse().setResponseCode(204);
            }
        }
        return StubServer.json(401, StubServer.error("invalid session token"));
    }
}
