// Part of the API server stand-in (see StubApiServer): what the details screen and the player ask
// for beyond the catalogue routes of ContentRoutes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class PlayerRoutes {

    static final int MAX_STREAMS = 2;
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final State state;
    private final ContentRoutes catalogue;
    private final Map<State.Session, Set<String>> streams = new HashMap<>();

    PlayerRoutes(State state) {
        this.state = state;
        catalogue = new ContentRoutes(state);
    }

    void register(StubApiServer server) {
        server.route("GET", "content/{id}/related", this::related);
        server.route("GET", "content/{id}/episodes", this::episodes);
        server.route("GET", "live/genres", this::genres);
        server.route("GET", "live/channels", this::channels);
        server.route("GET", "epg", this::epg);
        server.route("POST", "stream/{id}/set", this::setStream);
        server.route("POST", "stream/{id}/unset", this::unsetStream);
        server.route("GET", "drm/stream/{id}", this::drmStream);
        server.route("GET", "media/{packageid}/{file}", this::media);
        server.route("PUT", "profiles/{id}", this::updateProfile);
    }

    private Reply related(Request request) {
        JsonObject content = catalogue.find(request.param("id"));
        Set<String> genres = strings(content.getAsJsonArray("genre"));
        return list(request, c -> c != content && !"EPISODE".equals(type(c)) && !"LIVE".equals(type(c))
                && strings(c.getAsJsonArray("genre")).stream().anyMatch(genres::contains), null);
    }

    private Reply episodes(Request request) {
        JsonObject series = catalogue.find(request.param("id"));
        if (!"SERIES".equals(type(series))) return Reply.error(404, 4044, "Not a series");
        String seriesId = ContentRoutes.text(series, "objectid");
        return list(request, c -> seriesId.equals(ContentRoutes.text(c, "seriesid")),
                Comparator.comparingInt(c -> episodeNumber(ContentRoutes.text(c, "episodeno"))));
    }

    private Reply genres(Request request) {
        Set<String> genres = new LinkedHashSet<>();
        for (JsonObject content : state.contents) {
            if ("LIVE".equals(type(content))) genres.addAll(strings(content.getAsJsonArray("genre")));
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (String genre : genres) data.add(Map.of("id", genre));
        return Reply.ok(Map.of("data", data));
    }

    private Reply channels(Request request) {
        String genre = request.query("genreid");
        if (genre == null) return Reply.error(400, 4027, "genreid is required");
        return list(request, c -> "LIVE".equals(type(c))
                && strings(c.getAsJsonArray("genre")).stream().anyMatch(genre::equalsIgnoreCase), null);
    }

    private Reply epg(Request request) {
        LocalDateTime from;
        LocalDateTime to;
        try {
            from = LocalDateTime.parse(String.valueOf(request.query("startdate")), EPG_TIME);
            to = LocalDateTime.parse(String.valueOf(request.query("enddate")), EPG_TIME);
        } catch (DateTimeParseException e) {
            return Reply.error(400, 4028, "startdate and enddate must be yyyy-MM-dd HH:mm:ss");
        }
        if (!from.isBefore(to) || from.plusDays(7).isBefore(to)) {
            return Reply.error(400, 4029, "The guide covers up to 7 days, from startdate to a later enddate");
        }
        List<Map<String, Object>> channels = new ArrayList<>();
        for (String id : String.valueOf(request.query("ids")).split(",")) {
            JsonObject channel = catalogue.find(id);
            if (!"LIVE".equals(type(channel))) return Reply.error(404, 4045, id + " is not a live channel");
            List<Map<String, String>> programs = new ArrayList<>();
            for (LocalDate day = from.toLocalDate().minusDays(1); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
                for (JsonElement slot : channel.getAsJsonArray("schedule")) {
                    JsonObject program = slot.getAsJsonObject();
                    LocalDateTime start = day.atTime(LocalTime.parse(ContentRoutes.text(program, "start")));
                    LocalDateTime end = day.atTime(LocalTime.parse(ContentRoutes.text(program, "end")));
                    if (!end.isAfter(start)) end = end.plusDays(1);
                    if (start.isBefore(to) && end.isAfter(from)) {
                        Map<String, String> entry = new LinkedHashMap<>();
                        entry.put("title", ContentRoutes.text(program, "title"));
                        entry.put("start", start.format(EPG_TIME));
                        entry.put("end", end.format(EPG_TIME));
                        programs.add(entry);
                    }
                }
            }
            programs.sort(Comparator.comparing(p -> p.get("start")));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("idepgchannel", id);
            entry.put("programs", programs);
            channels.add(entry);
        }
        return Reply.ok(Map.of("channels", channels));
    }

    private synchronized Reply setStream(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        String contentId = ContentRoutes.text(catalogue.find(request.param("id")), "objectid");
        JsonElement concurrency = state.config.getAsJsonObject("featureEnabled").get("isConcurrencyEnabled");
        if (concurrency != null && concurrency.getAsBoolean() && streamsOf(session.subscriberId) >= MAX_STREAMS
                && !streams.getOrDefault(session, Set.of()).contains(contentId)) {
            return Reply.error(403, 4033, "You are already watching on " + MAX_STREAMS + " screens");
        }
        streams.computeIfAbsent(session, s -> new HashSet<>()).add(contentId);
        return Reply.ok(ContentRoutes.success(contentId, "Stream started"));
    }

    private synchronized Reply unsetStream(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        String contentId = request.param("id");
        Set<String> playing = streams.get(session);
        if (playing == null || !playing.remove(contentId)) return Reply.error(404, 4043, "No such stream");
        return Reply.ok(ContentRoutes.success(contentId, "Stream ended"));
    }

    private Reply drmStream(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        JsonObject content = catalogue.find(request.param("id"));
        String availabilityId = heldAvailability(session, content);
        JsonObject stream = content.getAsJsonArray("packages").get(0).getAsJsonObject().deepCopy();
        JsonObject claims = Jwt.claims(session.subscriberId, "drm", ContentRoutes.DRM_TOKEN_SECONDS);
        claims.addProperty("mediaid", ContentRoutes.text(content, "objectid"));
        claims.addProperty("packageid", ContentRoutes.text(stream, "packageid"));
        claims.addProperty("availabilityid", availabilityId);
        stream.addProperty("drmtoken", Jwt.sign(state.jwtSecret, claims));
        return Reply.ok(stream);
    }

    private Reply media(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        for (JsonObject content : state.contents) {
            for (JsonElement element : content.getAsJsonArray("packages")) {
                JsonObject pkg = element.getAsJsonObject();
                if (request.param("packageid").equals(ContentRoutes.text(pkg, "packageid"))
                        && request.param("file").equals(ContentRoutes.text(pkg, "streamfilename"))) {
                    heldAvailability(session, content);
                    Map<String, Object> file = new LinkedHashMap<>();
                    file.put("contentid", ContentRoutes.text(content, "objectid"));
                    file.put("packageid", ContentRoutes.text(pkg, "packageid"));
                    file.put("file", ContentRoutes.text(pkg, "streamfilename"));
                    file.put("video", pkg.getAsJsonObject("packagedfilelist").get("video"));
                    return Reply.ok(file);
                }
            }
        }
        return Reply.error(404, 4046, "No such stream file");
    }

    private Reply updateProfile(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        JsonObject body = request.json(JsonObject.class);
        State.Profile profile = state.profilesOf(session.subscriberId).stream()
                .filter(p -> p.profileId.equals(request.param("id"))).findFirst().orElse(null);
        if (profile == null) return Reply.error(404, 6022, "No such profile");
        if (profile.pin != null && !profile.pin.equals(ContentRoutes.text(body, "pin"))) {
            return Reply.error(403, 6023, "Wrong profile PIN");
        }
        String name = ContentRoutes.text(body, "profileName");
        if (name != null && name.isBlank()) return Reply.error(400, 6020, "A profile needs a name");
        synchronized (state) {
            if (name != null) profile.profileName = name.trim();
            if (ContentRoutes.text(body, "gender") != null) profile.gender = ContentRoutes.text(body, "gender");
            if (profile.profileId.equals(session.subscriberId)) {
                State.Account account = state.accountById(session.subscriberId);
                account.name = profile.profileName;
                account.gender = profile.gender;
            } else if (ContentRoutes.text(body, "kidsMode") != null) {
                profile.kidsMode = "YES".equals(ContentRoutes.text(body, "kidsMode")) ? "YES" : "NO";
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", "OK");
        envelope.put("data", profile);
        return Reply.ok(envelope);
    }

    private String heldAvailability(State.Session session, JsonObject content) {
        for (JsonElement id : content.getAsJsonArray("availability")) {
            if (catalogue.entitled(session.subscriberId, content, id.getAsString())) return id.getAsString();
        }
        throw Reply.refuse(403, 4032, "This content is not in your plans or purchases");
    }

    private int streamsOf(String subscriberId) {
        int count = 0;
        for (Map.Entry<State.Session, Set<String>> entry : streams.entrySet()) {
            if (subscriberId.equals(entry.getKey().subscriberId)) count += entry.getValue().size();
        }
        return count;
    }

    private Reply list(Request request, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        boolean kids = "KID".equals(request.query("profiletype"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject content : state.contents) {
            if (filter.test(content) && (!kids || (content.has("kids") && content.get("kids").getAsBoolean()))) {
                matches.add(content);
            }
        }
        if (order != null) matches.sort(order);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("data", ContentRoutes.page(state, request, matches));
        list.put("totalCount", matches.size());
        return Reply.ok(list);
    }

    private static int episodeNumber(String episodeNo) {
        try {
            return episodeNo == null ? 0 : Integer.parseInt(episodeNo);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String type(JsonObject content) {
        return ContentRoutes.text(content, "objecttype");
    }

    private static Set<String> strings(JsonArray array) {
        Set<String> strings = new LinkedHashSet<>();
        if (array != null) for (JsonElement element : array) strings.add(element.getAsString());
        return strings;
    }
}
