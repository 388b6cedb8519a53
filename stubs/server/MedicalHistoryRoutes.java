/*
 * Stand-in for the medical-history API of the customer SDK (base .../api/): each user's diseases,
 * allergies and medications (listed, created, updated and deleted), the reports and referrals the
 * professionals left (added by the test through reports/referrals, as a professional would), the
 * prescription document ("document") and the files these point to. The caller is known by
 * "Authorization: Bearer <session token>". Routes that name an id or a file are added when the record
 * or the file exists and dropped when it is deleted.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Keeps one Records per user, created empty on first use, and takes every record, report, avatar
 * and file id from one counter that starts at 100, so no two ids match within a server. Create and
 * update check the fields first (name required, at most 255 characters of description or details,
 * posology for medications, severity 1 to 5 for allergies) and answer 422 with the reason; a new
 * allergy arrives as a form body, while the other creations and every update are read as JSON.
 * Lists and answers are deep copies, and diseases, referrals and the prescription come wrapped
 * under "data", a created or updated disease under "item".
 */
public class MedicalHistoryRoutes {

    static final String BASE = "api/v1/medical-history/";

    /** One user's medical history. */
    public static class Records {
        public final List<JsonObject> diseases = new ArrayList<>(), allergies = new ArrayList<>(),
                medications = new ArrayList<>(), reports = new ArrayList<>(), referrals = new ArrayList<>();
        /** The current prescription ({"url", "updatedAt"}), or null when there is none. */
        public JsonObject prescription;
    }

    public final StubServer server;
    public final Map<StubServer.User, Records> records = new HashMap<>();
    /** Bodies of the files the server hands out, by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 100;

    static void install(StubServer s) {
        MedicalHistoryRoutes routes = new MedicalHistoryRoutes(s);
        s.medicalHistory = routes;
        s.route("GET", BASE + "diseases", (request, url) -> routes.list(request, "diseases", null));
        s.route("POST", BASE + "diseases", (request, url) -> routes.create(request, "diseases", body(request)));
        s.route("GET", BASE + "allergies", (request, url) -> routes.list(request, "allergies", null));
        s.route("POST", BASE + "allergies", (request, url) -> routes.create(request, "allergies", form(request)));
        s.route("GET", BASE + "medications", (request, url) -> routes.list(request, "medications", url.queryParameter("userId")));
        s.route("POST", BASE + "medications", (request, url) -> routes.create(request, "medications", body(request)));
        s.route("GET", BASE + "reports", (request, url) -> routes.list(request, "reports", null));
        s.route("GET", BASE + "referrals", (request, url) -> routes.list(request, "referrals", null));
        s.route("GET", "api/document", (request, url) -> routes.prescription(request));
    }

    MedicalHistoryRoutes(StubServer server) {
        this.server = server;
    }

    /** The user's records (created empty). */
    public synchronized Records of(StubServer.User user) {
        return records.computeIfAbsent(user, u -> new Records());
    }

    /** Adds a report of a professional with its PDF; createdAt as "yyyy-MM-dd'T'HH:mm:ssZ". */
    public synchronized JsonObject addReport(StubServer.User user, String createdAt, String maker, String specialty) {
        JsonObject report = new JsonObject();
        report.addProperty("pdf_url", file("reports/" + nextId++ + ".pdf", maker));
        report.addProperty("created_at", createdAt);
        JsonObject author = new JsonObject();
        author.addProperty("avatar", server.web.url("/avatars/" + nextId++ + ".png").toString());
        author.addProperty("name", maker);
        author.addProperty("description", specialty);
        report.add("maker", author);
        of(user).reports.add(report);
        return report;
    }

    /** Adds a referral document of the given type ("therapeutic_procedures", ...). */
    public synchronized JsonObject addReferral(StubServer.User user, String type, String friendlyName) {
        JsonObject referral = new JsonObject();
        long id = nextId++;
        referral.addProperty("id", id);
        referral.addProperty("type", type);
        referral.addProperty("customerHash", user.hash);
        referral.addProperty("filename", "referral-" + id + ".pdf");
        referral.addProperty("friendlyName", friendlyName);
        referral.addProperty("url", file("referrals/referral-" + id + ".pdf", friendlyName));
        referral.addProperty("createdAt", "2026-03-0" + (1 + id % 9));
        of(user).referrals.add(referral);
        return referral;
    }

    /** Gives the user a prescription document last changed at updatedAt (ISO 8601). */
    public synchronized JsonObject setPrescription(StubServer.User user, String updatedAt) {
        JsonObject prescription = new JsonObject();
        prescription.addProperty("url", file("prescriptions/" + user.hash + ".pdf", "Prescription of " + user.hash));
        prescription.addProperty("updatedAt", updatedAt);
        return of(user).prescription = prescription;
    }

    /** Serves a small PDF with that text at that path; returns its URL. */
    private String file(String path, String text) {
        byte[] pdf = ("%PDF-1.4\n% " + text + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
        files.put(path, pdf);
        server.route("GET", path, (request, url) -> new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(files.get(path))));
        return server.web.url("/" + path).toString();
    }

    private StubServer.User caller(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        for (StubServer.User user : server.users) if (user.sessionToken.equals(auth.substring(7))) return user;
        return null;
    }

    private List<JsonObject> listOf(StubServer.User user, String kind) {
        Records r = of(user);
        switch (kind) {
            case "diseases": return r.diseases;
            case "allergies": return r.allergies;
            case "medications": return r.medications;
            case "reports": return r.reports;
            default: return r.referrals;
        }
    }

    private MockResponse list(RecordedRequest request, String kind, String userId) {
        StubServer.User user = caller(request);
        if (user == null) return StubServer.json(401, StubServer.error("invalid token"));
        if (userId != null && !userId.equals(user.hash)) return StubServer.json(403, StubServer.error("not your records"));
        JsonArray items = new JsonArray();
        for (JsonObject item : listOf(user, kind)) items.add(item.deepCopy());
        if (kind.equals("diseases") || kind.equals("referrals")) return wrap("data", items);
        return StubServer.json(200, items);
    }

    /** Checks a record's fields; returns the error message, or null when it may be stored. */
    private static String invalid(String kind, JsonObject item) {
        if (text(item, "name").isEmpty()) return "name is required";
        String details = kind.equals("medications") ? "details" : "description";
        if (text(item, details).length() > 255) return details + " is longer than 255 characters";
        if (kind.equals("medications") && text(item, "posology").isEmpty()) return "posology is required";
        if (kind.equals("allergies")) {
            String severity = text(item, "severity");
            if (!severity.matches("[1-5]")) return "severity must be 1 to 5";
        }
        return null;
    }

    private MockResponse create(RecordedRequest request, String kind, JsonObject item) {
        StubServer.User user = caller(request);
        if (user == null) return StubServer.json(401, StubServer.error("invalid token"));
        String error = invalid(kind, item);
        if (error != null) return StubServer.json(422, StubServer.error(error));
        long id = nextId++;
        JsonObject stored = stored(kind, id, user, item);
        listOf(user, kind).add(stored);
        String path = BASE + kind + "/" + id;
        server.route("PUT", path, (r, url) -> update(r, kind, id));
        server.route("DELETE", path, (r, url) -> delete(r, kind, id));
        return answer(kind, stored);
    }

    private MockResponse update(RecordedRequest request, String kind, long id) {
        StubServer.User user = caller(request);
        if (user == null) return StubServer.json(401, StubServer.error("invalid token"));
        JsonObject item = body(request);
        String error = invalid(kind, item);
        if (error != null) return StubServer.json(422, StubServer.error(error));
        List<JsonObject> list = listOf(user, kind);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").getAsLong() == id) {
                JsonObject stored = stored(kind, id, user, item);
                list.set(i, stored);
                return answer(kind, stored);
            }
        }
        return StubServer.json(404, StubServer.error("no " + kind + " " + id));
    }

    private MockResponse delete(RecordedRequest request, String kind, long id) {
        StubServer.User user = caller(request);
        if (user == null) return StubServer.json(401, StubServer.error("invalid token"));
        if (!listOf(user, kind).removeIf(item -> item.get("id").getAsLong() == id))
            return StubServer.json(404, StubServer.error("no " + kind + " " + id));
        server.routes.remove("PUT " + BASE + kind + "/" + id);
        server.routes.remove("DELETE " + BASE + kind + "/" + id);
        return new MockResponse().setResponseCode(204);
    }

    /** The record as the server keeps it: its fields of that kind, the id and the owner. */
    private static JsonObject stored(String kind, long id, StubServer.User user, JsonObject item) {
        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        stored.addProperty("name", text(item, "name"));
        switch (kind) {
            case "diseases":
                stored.addProperty("description", text(item, "description"));
                stored.add("diagnosisDate", item.get("diagnosisDate"));
                stored.add("resolutionDate", item.get("resolutionDate"));
                stored.addProperty("userHash", user.hash);
                break;
            case "allergies":
                stored.addProperty("severity", Long.parseLong(text(item, "severity")));
                stored.addProperty("description", text(item, "description"));
                break;
            default:
                stored.addProperty("posology", text(item, "posology"));
                stored.addProperty("details", text(item, "details"));
                stored.addProperty("userId", user.hash);
        }
        return stored;
    }

    private static MockResponse answer(String kind, JsonObject stored) {
        return kind.equals("diseases") ? wrap("item", stored.deepCopy()) : StubServer.json(200, stored.deepCopy());
    }

    private MockResponse prescription(RecordedRequest request) {
        StubServer.User user = caller(request);
        if (user == null) return StubServer.json(401, StubServer.error("invalid token"));
        JsonObject prescription = of(user).prescription;
        return prescription == null ? StubServer.json(404, StubServer.error("no prescription"))
                : wrap("data", prescription.deepCopy());
    }

    private static MockResponse wrap(String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        return StubServer.json(200, body);
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** An application/x-www-form-urlencoded body as an object of strings. */
    private static JsonObject form(RecordedRequest request) {
        JsonObject fields = new JsonObject();
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
