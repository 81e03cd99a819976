// Part of the API server stand-in (see StubApiServer): the catalogue, live channels and their
// guide, streams, DRM tokens and the media files.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class ContentRoutes {

    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final State state;
    private final Map<String, Set<String>> streams = new HashMap<>();

    ContentRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "content", r -> list(r, c -> r.query("ids") == null || List.of(r.query("ids").split(",")).contains(id(c)), null));
        server.route("GET", "content/{id}", r -> Reply.ok(find(r.param("id"))));
        server.route("GET", "content/{id}/stream", r -> {
            JsonObject content = find(r.param("id"));
            entitled(r.subscriber(), content, r.query("availabilityid"));
            return Reply.ok(pkg(content, r.query("packageid")));
        });
        server.route("GET", "content/{id}/related", r -> {
            JsonObject content = find(r.param("id"));
            return list(r, c -> c != content && !is(c, "EPISODE") && !is(c, "LIVE") && genres(c).stream().anyMatch(genres(content)::contains), null);
        });
        server.route("GET", "content/{id}/episodes", r -> list(r, c -> r.param("id").equals(State.text(c, "seriesid")),
                Comparator.comparingInt(c -> c.has("episodeno") ? c.get("episodeno").getAsInt() : 0)));
        server.route("GET", "live/genres", r -> Reply.ok(Map.of("data", state.contents.stream().filter(c -> is(c, "LIVE"))
                .flatMap(c -> genres(c).stream()).distinct().map(g -> Map.of("id", g)).toList())));
        server.route("GET", "live/channels", r -> list(r, c -> is(c, "LIVE") && genres(c).stream().anyMatch(g -> g.equalsIgnoreCase(r.query("genreid"))), null));
        server.route("GET", "epg", this::epg);
        server.route("POST", "stream/authorize", this::authorize);
        server.route("POST", "stream/{id}/set", r -> {
            streams.computeIfAbsent(r.session().id(), s -> new HashSet<>()).add(id(find(r.param("id"))));
            return Reply.success(r.param("id"), "Started");
        });
        server.route("POST", "stream/{id}/unset", r -> streams.getOrDefault(r.session().id(), Set.of()).remove(r.param("id"))
                ? Reply.success(r.param("id"), "Ended") : Reply.error(404, 4043, "No such stream"));
        server.route("GET", "drm/token", r -> {
            JsonObject content = find(r.query("mediaid"));
            entitled(r.subscriber(), content, r.query("availabilityid"));
            return Reply.success(drmToken(r.subscriber(), content, pkg(content, r.query("packageid")), r.query("drmscheme"), r.query("availabilityid")), "OK");
        });
        server.route("GET", "drm/playback/{id}", this::playback);
        server.route("POST", "drm/license/{service}", r -> {
            JsonObject claims = Reply.must(state.claims(r.header("X-Drm-Token"), "drm"), 403, 4036, "A valid DRM token is required");
            return Reply.ok(State.put(State.object("service", r.param("service"), "mediaid", State.text(claims, "mediaid"),
                    "packageid", State.text(claims, "packageid"), "drmscheme", State.text(claims, "drmscheme")), "expires", State.text(claims, "exp")));
        });
        server.route("GET", "drm/stream/{id}", r -> {
            JsonObject content = find(r.param("id"));
            JsonObject stream = content.getAsJsonArray("packages").get(0).getAsJsonObject().deepCopy();
            stream.addProperty("drmtoken", drmToken(r.subscriber(), content, stream, "WIDEVINE", held(r.subscriber(), content)));
            return Reply.ok(stream);
        });
        server.route("GET", "media/{packageid}/{file}", this::media);
    }

    private Reply epg(Request request) {
        LocalDateTime from = LocalDateTime.parse(request.query("startdate"), EPG_TIME);
        LocalDateTime to = LocalDateTime.parse(request.query("enddate"), EPG_TIME);
        List<Map<String, Object>> channels = new ArrayList<>();
        for (String id : request.query("ids").split(",")) {
            List<Map<String, String>> programs = new ArrayList<>();
            for (LocalDate day = from.toLocalDate().minusDays(1); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
                for (JsonElement slot : find(id).getAsJsonArray("schedule")) {
                    JsonObject program = slot.getAsJsonObject();
                    LocalDateTime start = day.atTime(LocalTime.parse(State.text(program, "start")));
                    LocalDateTime end = day.atTime(LocalTime.parse(State.text(program, "end")));
                    if (!end.isAfter(start)) end = end.plusDays(1);
                    if (start.isBefore(to) && end.isAfter(from)) {
                        programs.add(Map.of("title", State.text(program, "title"), "start", start.format(EPG_TIME), "end", end.format(EPG_TIME)));
                    }
                }
            }
            channels.add(Map.of("idepgchannel", id, "programs", programs));
        }
        return Reply.ok(Map.of("channels", channels));
    }

    private Reply authorize(Request request) {
        State.Session session = request.session();
        String subscriberId = session.subscriberId();
        if (state.subscriptions.stream().noneMatch(s -> active(s, subscriberId))
                && state.purchases.stream().noneMatch(p -> subscriberId.equals(State.text(p, "subscriberId")))) {
            return Reply.error(403, 4031, "No active subscription or purchase");
        }
        return Reply.success(state.token(subscriberId, "stream", 6 * 60 * 60, "did", session.deviceId()), "Authorised");
    }

    private Reply playback(Request request) {
        String subscriberId = request.subscriber();
        JsonObject content = find(request.param("id"));
        String availabilityId = held(subscriberId, content);
        JsonObject pkg = content.getAsJsonArray("packages").get(0).getAsJsonObject();
        String packageId = State.text(pkg, "packageid");
        String url = State.text(state.config.getAsJsonObject("providerDetails").getAsJsonObject("baseUrls"), "vcms");
        return Reply.ok(Map.of("contentid", id(content), "availabilityid", availabilityId, "packageid", packageId, "drmscheme", "WIDEVINE",
                "streamurl", url + "v1/media/" + packageId + "/" + State.text(pkg, "streamfilename"), "drmtoken", drmToken(subscriberId, content, pkg, "WIDEVINE", availabilityId)));
    }

    private Reply media(Request request) {
        for (JsonObject content : state.contents) {
            JsonObject pkg = State.find(State.objects(content.getAsJsonArray("packages")), "packageid", request.param("packageid"));
            if (pkg != null && request.param("file").equals(State.text(pkg, "streamfilename"))) {
                held(request.subscriber(), content);
                pkg = pkg.deepCopy();
                pkg.addProperty("contentid", id(content));
                return Reply.ok(pkg);
            }
        }
        return Reply.error(404, 4046, "No such stream file");
    }

    private String drmToken(String subscriberId, JsonObject content, JsonObject pkg, String scheme, String availabilityId) {
        return state.token(subscriberId, "drm", 24 * 60 * 60, "mediaid", id(content), "packageid", State.text(pkg, "packageid"),
                "availabilityid", availabilityId, "drmscheme", scheme);
    }

    private Reply list(Request request, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        boolean kids = "KID".equals(request.query("profiletype"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject content : state.contents) {
            boolean match = filter.test(content) && (!kids || content.has("kids"));
            for (Map.Entry<String, String> q : request.query.entrySet()) {
                if (content.has(q.getKey())) match &= matches(content.get(q.getKey()), q.getValue());
            }
            if (match) matches.add(content);
        }
        if (order != null) matches.sort(order);
        return Reply.ok(Map.of("data", page(state, request, matches), "totalCount", matches.size()));
    }

    private static boolean matches(JsonElement field, String value) {
        if (field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) if (matches(e, value)) return true;
            return false;
        }
        return field.isJsonObject() ? matches(field.getAsJsonObject().get("name"), value) : field.getAsString().equalsIgnoreCase(value);
    }

    static <T> List<T> page(State state, Request request, List<T> items) {
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        int limit = Integer.parseInt(request.query.getOrDefault("limit", state.config.get("defaultPageSize").getAsString()));
        if (page < 1 || limit < 1 || limit > 100) throw Reply.refuse(400, 4020, "Bad page or limit");
        int from = Math.min((page - 1) * limit, items.size());
        return new ArrayList<>(items.subList(from, Math.min(from + limit, items.size())));
    }

    private JsonObject find(String contentId) {
        return Reply.must(State.find(state.contents, "objectid", contentId), 404, 4041, "No content with that id");
    }

    private static JsonObject pkg(JsonObject content, String packageId) {
        return Reply.must(State.find(State.objects(content.getAsJsonArray("packages")), "packageid", packageId), 404, 4042, "No such package");
    }

    private String held(String subscriberId, JsonObject content) {
        for (JsonElement id : content.getAsJsonArray("availability")) {
            if (entitles(subscriberId, content, id.getAsString())) return id.getAsString();
        }
        throw Reply.refuse(403, 4032, "Not in your plans or purchases");
    }

    private void entitled(String subscriberId, JsonObject content, String availabilityId) {
        if (!entitles(subscriberId, content, String.valueOf(availabilityId))) throw Reply.refuse(403, 4032, "Not in your plans or purchases");
    }

    private boolean entitles(String subscriberId, JsonObject content, String availabilityId) {
        JsonObject availability = State.find(state.availabilities, "availabilityid", availabilityId);
        if (availability == null || !content.getAsJsonArray("availability").contains(new JsonPrimitive(availabilityId))) return false;
        if ("PLAN".equals(State.text(availability, "pricemodel"))) {
            return state.subscriptions.stream().anyMatch(s -> active(s, subscriberId)
                    && state.billing.plan(State.text(s, "planid")).getAsJsonArray("availabilityset").contains(new JsonPrimitive(availabilityId)));
        }
        return state.purchases.stream().anyMatch(p -> subscriberId.equals(State.text(p, "subscriberId"))
                && id(content).equals(State.text(p, "contentid")) && availabilityId.equals(State.text(p, "availabilityid")));
    }

    static boolean active(JsonObject subscription, String subscriberId) {
        return subscriberId.equals(State.text(subscription, "subscriberId")) && List.of("ACTIVE", "ONTRIAL").contains(status(subscription));
    }

    static String status(JsonObject subscription) {
        String status = State.text(subscription, "subscriptionstatus");
        return List.of("ACTIVE", "ONTRIAL").contains(status) && !Billing.nextBilling(subscription).isAfter(Instant.now()) ? "INACTIVE" : status;
    }

    private static String id(JsonObject content) {
        return State.text(content, "objectid");
    }

    private static boolean is(JsonObject content, String type) {
        return type.equals(State.text(content, "objecttype"));
    }

    private static List<String> genres(JsonObject content) {
        List<String> genres = new ArrayList<>();
        content.getAsJsonArray("genre").forEach(g -> genres.add(g.getAsString()));
        return genres;
    }
}
