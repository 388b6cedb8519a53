/*
 * Stand-in for the chat service's paths that Home and the chat screen use (ChatApi, RequestMessageApi);
 * part of StubServer. The server keeps the professionals of the service, each with one room holding the
 * messages between the user and that professional; a message the professional writes stays unread until
 * the user reads the room. The answers need a known session token.
 */
package server;

import com.google.gson.JsonObject;
import com.seldano.chat.domain.entities.Doctor;
import com.seldano.chat.domain.entities.Message;
import com.seldano.chat.domain.entities.Room;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class HomeRoutes {
    private static final Map<StubServer, HomeRoutes> ROUTES = new WeakHashMap<>();

    /** The professionals in the service's order; each one's room carries its last message and unread count. */
    public final List<Doctor> professionals = new ArrayList<>();
    /** The messages of each room by room id, oldest first. */
    public final Map<Integer, List<Message>> messages = new HashMap<>();

    private final StubServer server;
    private int lastId = 0;

    private HomeRoutes(StubServer server) {
        this.server = server;
    }

    public static HomeRoutes of(StubServer server) {
        return ROUTES.get(server);
    }

    static void install(StubServer s) {
        HomeRoutes r = new HomeRoutes(s);
        ROUTES.put(s, r);
        s.route("GET", "api/professionals", (request, url) -> r.professionals(request));
        s.route("GET", "api/unreadMessageCount", (request, url) -> r.unreadCount(request, url));
        s.route("POST", "api/actions/requestMessage", (request, url) -> r.requestMessage(request, url));
        // Chat sign-in with the chat token (customer API), unless other routes answer it.
        if (!s.routes.containsKey("GET api/2/authenticate")) s.route("GET", "api/2/authenticate", (request, url) -> {
            for (StubServer.User user : s.users) {
                if (!user.chatToken.equals(url.queryParameter("userToken"))) continue;
                return StubServer.json(200, user.signIn());
            }
            return StubServer.json(401, StubServer.error("invalid chat token"));
        });
    }

    /** Adds a professional ("online" or "offline") with an empty room and returns it. */
    public synchronized Doctor addProfessional(String name, long specialityId, String status) {
        Doctor doctor = new Doctor();
        doctor.setId(++lastId);
        doctor.setHash("professional-" + lastId);
        doctor.setName(name);
        doctor.setStatus(status);
        doctor.setSpeciality(new Doctor.Speciality(specialityId, "speciality " + specialityId));
        int roomId = 100 + lastId;
        doctor.setRoom(new Room(roomId, null, 0L));
        messages.put(roomId, new ArrayList<>());
        professionals.add(doctor);
        server.route("GET", "api/rooms/" + roomId + "/messages", (request, url) -> room(request, url, doctor));
        return doctor;
    }

    /** The professional writes to the user: the message stays unread until the user reads the room. */
    public synchronized Message write(Doctor doctor, String text) {
        Message message = post(doctor, text);
        doctor.getRoom().setPending_messages(doctor.getRoom().getPending_messages() + 1);
        return message;
    }

    private Message post(Doctor doctor, String text) {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.US).format(new Date());
        Message message = new Message("m" + (++lastId), text, now);
        messages.get(doctor.getRoom().getId()).add(message);
        doctor.getRoom().setLast_message(message);
        return message;
    }

    private MockResponse professionals(RecordedRequest request) {
        if (server.userBySession(request) == null) return StubServer.json(401, StubServer.error("invalid session token"));
        JsonObject body = new JsonObject();
        body.add("doctors", StubServer.GSON.toJsonTree(professionals));
        return StubServer.json(200, body);
    }

    private MockResponse unreadCount(RecordedRequest request, HttpUrl url) {
        StubServer.User user = server.userBySession(request);
        if (user == null || !user.hash.equals(url.queryParameter("userHash"))) {
            return StubServer.json(401, StubServer.error("not this user's count"));
        }
        long count = 0;
        for (Doctor doctor : professionals) count += doctor.getRoom().getPending_messages();
        JsonObject body = new JsonObject();
        body.addProperty("unreadMessageCount", count);
        return StubServer.json(200, body);
    }

    /** The user writes to the professional named by hash. */
    private MockResponse requestMessage(RecordedRequest request, HttpUrl url) {
        if (server.userBySession(request) == null) return StubServer.json(401, StubServer.error("invalid session token"));
        String text = url.queryParameter("message");
        for (Doctor doctor : professionals) {
            if (!doctor.getHash().equals(url.queryParameter("professional_hash"))) continue;
            if (text == null || text.isEmpty()) return StubServer.json(400, StubServer.error("empty message"));
            return StubServer.json(200, StubServer.GSON.toJsonTree(post(doctor, text)));
        }
        return StubServer.json(404, StubServer.error("no such professional"));
    }

    /** The latest `limit` messages of the room (older than `before` when given); reading clears the unread count. */
    private MockResponse room(RecordedRequest request, HttpUrl url, Doctor doctor) {
        if (server.userBySession(request) == null) return StubServer.json(401, StubServer.error("invalid session token"));
        List<Message> all = messages.get(doctor.getRoom().getId());
        int end = all.size();
        String before = url.queryParameter("before");
        for (int i = 0; before != null && i < all.size(); i++) if (before.equals(all.get(i).getId())) end = i;
        String limit = url.queryParameter("limit");
        int start = Math.max(0, end - (limit == null ? end : Integer.parseInt(limit)));
        doctor.getRoom().setPending_messages(0L);
        JsonObject body = new JsonObject();
        body.add("messages", StubServer.GSON.toJsonTree(new ArrayList<>(all.subList(start, end))));
        return StubServer.json(200, body);
    }
}
