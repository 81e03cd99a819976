// Part of the API server stand-in (see StubApiServer): its in-memory data, seeded from
// /server/seed.json (`${port}` in the seed becomes the server's port), and the HS256 JSON web
// tokens (with an expiry) it signs.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class State {

    public static final Gson GSON = new Gson();
    private static final Base64.Encoder BASE64 = Base64.getUrlEncoder().withoutPadding();
    private static final String JWT_HEADER = BASE64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    public final int port;
    String payloadKey, jwtSecret;
    public JsonObject config;
    public final List<Account> accounts = new ArrayList<>();
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    public final List<JsonObject> contents = list("contents"), availabilities = list("availabilities"), plans = list("plans"),
            subscriptions = list("subscriptions"), purchases = list("purchases"), tickets = list("tickets"), devices = list("devices");
    public int maxDevices;
    public final Map<String, String> parentalOtps = new HashMap<>(), otps = new ConcurrentHashMap<>();
    final Map<String, String[]> captchas = new HashMap<>();
    private String lastCaptcha;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final List<Profile> profiles = new ArrayList<>();
    public final Billing billing = new Billing(this);

    State(int port) throws IOException {
        this.port = port;
        reset();
    }

    public synchronized void reset() throws IOException {
        JsonObject seed = GSON.fromJson(new String(State.class.getResourceAsStream("/server/seed.json").readAllBytes(), StandardCharsets.UTF_8)
                .replace("${port}", String.valueOf(port)), JsonObject.class);
        payloadKey = text(seed, "payloadKey");
        jwtSecret = text(seed, "jwtSecret");
        config = seed.getAsJsonObject("config");
        accounts.clear();
        accounts.addAll(GSON.fromJson(seed.get("accounts"), new TypeToken<List<Account>>() { }.getType()));
        lists.forEach((name, list) -> {
            list.clear();
            list.addAll(objects(seed.getAsJsonArray(name)));
        });
        for (Map<?, ?> map : List.of(parentalOtps, otps, captchas, sessions, refreshTokens)) map.clear();
        profiles.clear();
        lastCaptcha = null;
        billing.reset(seed.getAsJsonObject("billing"));
        maxDevices = seed.get("maxDevices").getAsInt();
    }

    private List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, n -> new ArrayList<>());
    }

    static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static JsonObject object(String... pairs) {
        return put(new JsonObject(), pairs);
    }

    static JsonObject put(JsonObject object, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) object.addProperty(pairs[i], pairs[i + 1]);
        return object;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static JsonObject find(List<JsonObject> list, String field, String value) {
        return list.stream().filter(o -> Objects.equals(value, text(o, field))).findFirst().orElse(null);
    }

    boolean flag(String name) {
        JsonElement flag = config.getAsJsonObject("featureEnabled").get(name);
        return flag != null && flag.getAsBoolean();
    }

    private synchronized Account account(Predicate<Account> which) {
        return accounts.stream().filter(which).findFirst().orElse(null);
    }

    public Account account(String email, String mobileNo, String password, String googleToken, String facebookToken) {
        return account(a -> (email != null && email.equalsIgnoreCase(a.email) || mobileNo != null && mobileNo.equals(a.mobileNo))
                && password != null && password.equals(a.password)
                || googleToken != null && googleToken.equals(a.googleToken) || facebookToken != null && facebookToken.equals(a.facebookToken));
    }

    public Account accountByEmail(String email) {
        return account(a -> email != null && email.equalsIgnoreCase(a.email));
    }

    public Account accountByMobile(String mobileNo) {
        return account(a -> mobileNo != null && mobileNo.equals(a.mobileNo));
    }

    public Account accountById(String subscriberId) {
        return account(a -> a.subscriberId.equals(subscriberId));
    }

    Account newAccount(String name, String email) {
        Account account = new Account();
        account.subscriberId = "sub-" + UUID.randomUUID().toString().substring(0, 8);
        account.name = name;
        account.email = email;
        accounts.add(account);
        return account;
    }

    public synchronized List<Profile> profilesOf(String subscriberId) {
        Account account = accountById(subscriberId);
        List<Profile> list = new ArrayList<>();
        if (account == null) return list;
        Profile own = new Profile();
        own.subscriberId = own.profileId = subscriberId;
        own.profileName = account.name;
        own.kidsMode = "NO";
        own.gender = account.gender;
        list.add(own);
        profiles.stream().filter(p -> subscriberId.equals(p.subscriberId)).forEach(list::add);
        return list;
    }

    Profile profile(String subscriberId, String profileId) {
        return Reply.must(profilesOf(subscriberId).stream().filter(p -> p.profileId.equals(profileId)).findFirst().orElse(null), 404, 6022, "No such profile");
    }

    public synchronized void addProfile(Profile profile) {
        profiles.add(profile);
    }

    void addCaptcha(String referenceId, String deviceId, String text) {
        captchas.put(referenceId, new String[] {deviceId, text, String.valueOf(System.currentTimeMillis())});
        lastCaptcha = text;
    }

    public String lastCaptchaText() {
        return lastCaptcha;
    }

    String token(String subject, String type, long seconds, String... pairs) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = object(pairs);
        claims.addProperty("sub", subject);
        claims.addProperty("typ", type);
        claims.addProperty("exp", now + seconds);
        claims.addProperty("jti", UUID.randomUUID().toString());
        String unsigned = JWT_HEADER + "." + BASE64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + BASE64.encodeToString(hmac(unsigned));
    }

    JsonObject claims(String token, String type) {
        return claims(token, type, System.currentTimeMillis() / 1000);
    }

    JsonObject claims(String token, String type, long now) {
        try {
            String[] parts = token.split("\\.");
            if (!MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]), hmac(parts[0] + "." + parts[1]))) return null;
            JsonObject claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
            return type.equals(text(claims, "typ")) && claims.get("exp").getAsLong() > now ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String deviceId(String deviceToken) {
        return text(claims(deviceToken, "device"), "sub");
    }

    public Session session(String sessionToken) {
        JsonObject claims = claims(sessionToken, "session");
        return claims == null ? null : sessions.get(text(claims, "sid"));
    }

    Session session(String sessionToken, String deviceId) {
        Session session = sessions.get(text(claims(sessionToken, "session", 0), "sid"));
        return session != null && session.deviceId().equals(deviceId) ? session : null;
    }

    Map<String, String> openSession(String subscriberId, String deviceId, String profileId) {
        signedInOn(subscriberId, deviceId, null, null, null);
        Session session = new Session(UUID.randomUUID().toString(), subscriberId, deviceId, profileId);
        sessions.put(session.id(), session);
        return issue(session);
    }

    /** A sign-in on the device now: a device new to the subscriber is ENABLED while fewer than maxDevices are. */
    synchronized void signedInOn(String subscriberId, String deviceId, String model, String devicetype, String country) {
        List<JsonObject> own = devices.stream().filter(d -> subscriberId.equals(text(d, "subscriberId"))).toList();
        JsonObject device = find(own, "deviceid", deviceId);
        if (device == null) {
            long enabled = own.stream().filter(d -> "ENABLED".equals(text(d, "devicestatus"))).count();
            devices.add(device = object("subscriberId", subscriberId, "deviceid", deviceId, "devicestatus", enabled < maxDevices ? "ENABLED" : "DISABLED"));
        }
        if (model != null) put(device, "model", model, "devicetype", devicetype, "loginlocation", country);
        put(device, "lastLogin", java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    Session sessionByRefreshToken(String refreshToken) {
        return sessions.get(refreshTokens.get(String.valueOf(refreshToken)));
    }

    void endSessions(Predicate<Session> which) {
        sessions.values().removeIf(which);
    }

    Map<String, String> issue(Session session) {
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.values().remove(session.id());
        refreshTokens.put(refreshToken, session.id());
        return Map.of("value", token(session.subscriberId(), "session", 60 * 60, "sid", session.id(), "pid", session.profileId(), "did", session.deviceId()),
                "refreshtoken", refreshToken, "message", "OK");
    }

    public static final class Account {
        public String subscriberId, name, email, mobileNo, password, googleToken, facebookToken, gender, dob, parentalPin;
        public boolean unverified;
    }

    public static final class Profile {
        public String subscriberId, profileId, profileName, kidsMode, gender, created;
        transient String pin;
    }

    record Session(String id, String subscriberId, String deviceId, String profileId) { }
}
