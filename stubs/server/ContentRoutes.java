// Part of the API server stand-in (see StubApiServer): the catalogue, streams and DRM.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class ContentRoutes {

    static final long STREAM_TOKEN_SECONDS = 6 * 60 * 60;
    static final long DRM_TOKEN_SECONDS = 24 * 60 * 60;
    private static final Set<String> DRM_SCHEMES = Set.of("WIDEVINE", "PLAYREADY", "FAIRPLAY");
    private static final Set<String> PAGING = Set.of("page", "limit");

    private final State state;
    private final Map<String, String> drmTokens = new HashMap<>();

    ContentRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "category/{name}", this::category);
        server.route("GET", "content", this::contentList);
        server.route("GET", "content/{id}", this::content);
        server.route("GET", "content/{id}/stream", this::stream);
        server.route("POST", "stream/authorize", this::authorize);
        server.route("GET", "drm/token", this::drmToken);
        server.route("GET", "drm/playback/{contentid}", this::playback);
        server.route("POST", "drm/license/{service}", this::licence);
    }

    private Reply category(Request request) {
        String name = request.param("name");
        Predicate<JsonObject> inCategory = c -> name.equals(text(c.getAsJsonObject("category"), "name"));
        if (state.contents.stream().noneMatch(inCategory)) return Reply.error(404, 4040, "No such category");
        return Reply.ok(page(request, contents(request, inCategory)));
    }

    private Reply contentList(Request request) {
        String ids = request.query("ids");
        List<String> wanted = ids == null ? null : List.of(ids.split(","));
        return Reply.ok(page(request, contents(request, c -> wanted == null || wanted.contains(text(c, "objectid")))));
    }

    private Reply content(Request request) {
        JsonObject content = find(request.param("id"));
        String type = request.query("objecttype");
        if (type != null && !type.equalsIgnoreCase(text(content, "objecttype"))) {
            return Reply.error(404, 4041, "No " + type + " with that id");
        }
        return Reply.ok(content);
    }

    private Reply stream(Request request) {
        State.Session session = signedIn(state, request);
        JsonObject content = find(request.param("id"));
        String availabilityId = request.query("availabilityid");
        checkEntitled(session.subscriberId, content, availabilityId);
        return Reply.ok(pkg(content, request.query("packageid")));
    }

    private Reply authorize(Request request) {
        State.Session session = signedIn(state, request);
        boolean subscribed = state.subscriptions.stream().anyMatch(s -> activeSubscription(s, session.subscriberId));
        boolean bought = state.purchases.stream().anyMatch(p -> session.subscriberId.equals(text(p, "subscriberId")));
        if (!subscribed && !bought) return Reply.error(403, 4031, "No active subscription or purchase");
        JsonObject claims = Jwt.claims(session.subscriberId, "stream", STREAM_TOKEN_SECONDS);
        claims.addProperty("did", session.deviceId);
        return Reply.ok(success(Jwt.sign(state.jwtSecret, claims), "Stream authorised"));
    }

    private Reply drmToken(Request request) {
        State.Session session = signedIn(state, request);
        JsonObject content = find(request.query("mediaid"));
        String availabilityId = request.query("availabilityid");
        String scheme = String.valueOf(request.query("drmscheme")).toUpperCase();
        String reset = request.query("reset");
        if (!DRM_SCHEMES.contains(scheme)) return Reply.error(400, 4021, "Unknown DRM scheme");
        if (!"YES".equals(reset) && !"NO".equals(reset)) return Reply.error(400, 4025, "reset must be YES or NO");
        checkEntitled(session.subscriberId, content, availabilityId);
        JsonObject pkg = pkg(content, request.query("packageid"));
        return Reply.ok(success(drmToken(session, content, pkg, scheme, availabilityId, "YES".equals(reset)), "OK"));
    }

    private Reply playback(Request request) {
        State.Session session = signedIn(state, request);
        JsonObject content = find(request.param("contentid"));
        String availabilityId = null;
        for (JsonElement id : content.getAsJsonArray("availability")) {
            if (entitled(session.subscriberId, content, id.getAsString())) {
                availabilityId = id.getAsString();
                break;
            }
        }
        if (availabilityId == null) return Reply.error(403, 4032, "This content is not in your plans or purchases");
        JsonObject pkg = content.getAsJsonArray("packages").get(0).getAsJsonObject();
        String baseUrl = text(state.config.getAsJsonObject("providerDetails").getAsJsonObject("baseUrls"), "vcms");
        Map<String, String> details = new LinkedHashMap<>();
        details.put("contentid", text(content, "objectid"));
        details.put("availabilityid", availabilityId);
        details.put("packageid", text(pkg, "packageid"));
        details.put("streamurl", baseUrl + "v1/media/" + text(pkg, "packageid") + "/" + text(pkg, "streamfilename"));
        details.put("drmscheme", "WIDEVINE");
        details.put("drmtoken", drmToken(session, content, pkg, "WIDEVINE", availabilityId, false));
        return Reply.ok(details);
    }

    private Reply licence(Request request) {
        JsonObject claims = Jwt.verify(state.jwtSecret, request.header("X-Drm-Token"));
        if (claims == null || !"drm".equals(text(claims, "typ"))) return Reply.error(403, 4036, "A valid DRM token is required");
        Map<String, Object> licence = new LinkedHashMap<>();
        licence.put("service", request.param("service"));
        for (String field : List.of("mediaid", "packageid", "drmscheme")) licence.put(field, text(claims, field));
        licence.put("expires", claims.get("exp").getAsLong());
        return Reply.ok(licence);
    }

    private synchronized String drmToken(State.Session session, JsonObject content, JsonObject pkg, String scheme,
                                         String availabilityId, boolean reset) {
        String key = session.id + "|" + text(content, "objectid") + "|" + text(pkg, "packageid") + "|" + scheme;
        String token = drmTokens.get(key);
        if (reset || Jwt.verify(state.jwtSecret, token) == null) {
            JsonObject claims = Jwt.claims(session.subscriberId, "drm", DRM_TOKEN_SECONDS);
            claims.addProperty("mediaid", text(content, "objectid"));
            claims.addProperty("packageid", text(pkg, "packageid"));
            claims.addProperty("availabilityid", availabilityId);
            claims.addProperty("drmscheme", scheme);
            token = Jwt.sign(state.jwtSecret, claims);
            drmTokens.put(key, token);
        }
        return token;
    }

    private List<JsonObject> contents(Request request, Predicate<JsonObject> filter) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject content : state.contents) {
            if (!filter.test(content)) continue;
            boolean matchesAll = true;
            for (String field : request.queryNames()) {
                if (PAGING.contains(field) || field.equals("ids") || !content.has(field)) continue;
                matchesAll &= fieldMatches(content.get(field), request.query(field));
            }
            if (matchesAll) matches.add(content);
        }
        return matches;
    }

    private static boolean fieldMatches(JsonElement field, String value) {
        if (field.isJsonArray()) {
            for (JsonElement item : field.getAsJsonArray()) if (fieldMatches(item, value)) return true;
            return false;
        }
        if (field.isJsonObject()) return field.getAsJsonObject().has("name") && fieldMatches(field.getAsJsonObject().get("name"), value);
        return field.isJsonPrimitive() && field.getAsString().equalsIgnoreCase(value);
    }

    private Map<String, Object> page(Request request, List<JsonObject> items) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("data", page(state, request, items));
        list.put("totalCount", items.size());
        return list;
    }

    static <T> List<T> page(State state, Request request, List<T> items) {
        int page;
        int limit;
        try {
            page = request.query("page") == null ? 1 : Integer.parseInt(request.query("page"));
            limit = request.query("limit") == null ? state.config.get("defaultPageSize").getAsInt() : Integer.parseInt(request.query("limit"));
        } catch (NumberFormatException e) {
            throw Reply.refuse(400, 4020, "page and limit must be numbers");
        }
        if (page < 1 || limit < 1 || limit > 100) throw Reply.refuse(400, 4020, "page must be 1 or more and limit 1 to 100");
        int from = (int) Math.min((long) (page - 1) * limit, items.size());
        return new ArrayList<>(items.subList(from, Math.min(from + limit, items.size())));
    }

    JsonObject find(String contentId) {
        for (JsonObject content : state.contents) {
            if (text(content, "objectid").equals(contentId)) return content;
        }
        throw Reply.refuse(404, 4041, "No content with that id");
    }

    private static JsonObject pkg(JsonObject content, String packageId) {
        for (JsonElement pkg : content.getAsJsonArray("packages")) {
            if (text(pkg.getAsJsonObject(), "packageid").equals(packageId)) return pkg.getAsJsonObject();
        }
        throw Reply.refuse(404, 4042, "No such package for this content");
    }

    private void checkEntitled(String subscriberId, JsonObject content, String availabilityId) {
        if (!content.getAsJsonArray("availability").contains(new JsonPrimitive(String.valueOf(availabilityId)))) {
            throw Reply.refuse(400, 4026, "The content has no such availability");
        }
        if (!entitled(subscriberId, content, availabilityId)) {
            throw Reply.refuse(403, 4032, "This content is not in your plans or purchases");
        }
    }

    boolean entitled(String subscriberId, JsonObject content, String availabilityId) {
        JsonObject availability = null;
        for (JsonObject a : state.availabilities) if (text(a, "availabilityid").equals(availabilityId)) availability = a;
        if (availability == null) return false;
        if ("PLAN".equals(text(availability, "pricemodel"))) {
            for (JsonObject subscription : state.subscriptions) {
                if (!activeSubscription(subscription, subscriberId)) continue;
                for (JsonObject plan : state.plans) {
                    if (text(plan, "planid").equals(text(subscription, "planid"))
                            && plan.getAsJsonArray("availabilityset").contains(new JsonPrimitive(availabilityId))) {
                        return true;
                    }
                }
            }
            return false;
        }
        for (JsonObject purchase : state.purchases) {
            if (subscriberId.equals(text(purchase, "subscriberId")) && text(content, "objectid").equals(text(purchase, "contentid"))
                    && availabilityId.equals(text(purchase, "availabilityid"))) {
                return true;
            }
        }
        return false;
    }

    static boolean activeSubscription(JsonObject subscription, String subscriberId) {
        String status = text(subscription, "subscriptionstatus");
        return subscriberId.equals(text(subscription, "subscriberId")) && ("ACTIVE".equals(status) || "ONTRIAL".equals(status));
    }

    static State.Session signedIn(State state, Request request) {
        String token = request.header("X-Session-Token");
        if (token == null) throw Reply.refuse(403, 4014, "Sign in first");
        State.Session session = state.session(token);
        if (session == null) throw Reply.refuse(401, 4013, "The session has expired");
        return session;
    }

    static Map<String, String> success(String value, String message) {
        Map<String, String> success = new LinkedHashMap<>();
        success.put("value", value);
        success.put("message", message);
        return success;
    }

    static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
