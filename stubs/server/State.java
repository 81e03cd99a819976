// Part of the API server stand-in (see StubApiServer): its in-memory data, seeded from
// /server/seed.json (`${port}` in the seed becomes the server's port).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class State {

    public static final Gson GSON = new Gson();

    public final int port;
    String payloadKey;
    String jwtSecret;
    public JsonObject config;
    public final List<Account> accounts = new ArrayList<>();
    public final List<JsonObject> contents = new ArrayList<>();
    public final List<JsonObject> availabilities = new ArrayList<>();
    public final List<JsonObject> plans = new ArrayList<>();
    public final List<JsonObject> subscriptions = new ArrayList<>();
    public final List<JsonObject> purchases = new ArrayList<>();
    public final Map<String, String> parentalPins = new HashMap<>();
    public final Map<String, String> parentalOtps = new HashMap<>();
    public final Billing billing = new Billing(this);
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Profile> profiles = new ArrayList<>();
    final Map<String, Captcha> captchas = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, Integer> captchasIssued = new ConcurrentHashMap<>();
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    final Map<String, String> emailLinks = new ConcurrentHashMap<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public int maxDevices;

    State(int port) {
        this.port = port;
        reset();
    }

    public synchronized void reset() {
        JsonObject seed = GSON.fromJson(readSeed().replace("${port}", String.valueOf(port)), JsonObject.class);
        payloadKey = seed.get("payloadKey").getAsString();
        jwtSecret = seed.get("jwtSecret").getAsString();
        config = seed.getAsJsonObject("config");
        accounts.clear();
        accounts.addAll(GSON.fromJson(seed.get("accounts"), new TypeToken<List<Account>>() { }.getType()));
        sessions.clear();
        contents.clear();
        contents.addAll(list(seed, "contents"));
        availabilities.clear();
        availabilities.addAll(list(seed, "availabilities"));
        plans.clear();
        plans.addAll(list(seed, "plans"));
        subscriptions.clear();
        subscriptions.addAll(list(seed, "subscriptions"));
        purchases.clear();
        purchases.addAll(list(seed, "purchases"));
        parentalOtps.clear();
        parentalPins.clear();
        parentalPins.putAll(GSON.fromJson(seed.get("parentalPins"), new TypeToken<Map<String, String>>() { }.getType()));
        billing.reset(seed.getAsJsonObject("billing"));
        profiles.clear();
        captchas.clear();
        captchasIssued.clear();
        otps.clear();
        emailLinks.clear();
        tickets.clear();
        tickets.addAll(GSON.fromJson(seed.get("tickets"), new TypeToken<List<Ticket>>() { }.getType()));
        devices.clear();
        devices.addAll(GSON.fromJson(seed.get("devices"), new TypeToken<List<Device>>() { }.getType()));
        maxDevices = seed.get("maxDevices").getAsInt();
    }

    private static List<JsonObject> list(JsonObject seed, String name) {
        return GSON.fromJson(seed.get(name), new TypeToken<List<JsonObject>>() { }.getType());
    }

    private static String readSeed() {
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String providerId() {
        return config.getAsJsonObject("providerDetails").get("providerId").getAsString();
    }

    public synchronized Account account(String email, String mobileNo, String password, String googleToken, String facebookToken) {
        for (Account account : accounts) {
            boolean idMatches = (email != null && email.equalsIgnoreCase(account.email))
                    || (mobileNo != null && mobileNo.equals(account.mobileNo));
            if ((idMatches && password != null && password.equals(account.password))
                    || (googleToken != null && googleToken.equals(account.googleToken))
                    || (facebookToken != null && facebookToken.equals(account.facebookToken))) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account accountByEmail(String email) {
        return accounts.stream().filter(a -> email != null && email.equalsIgnoreCase(a.email)).findFirst().orElse(null);
    }

    public synchronized Account accountByMobile(String mobileNo) {
        return accounts.stream().filter(a -> mobileNo != null && mobileNo.equals(a.mobileNo)).findFirst().orElse(null);
    }

    public synchronized Account accountById(String subscriberId) {
        return accounts.stream().filter(a -> a.subscriberId.equals(subscriberId)).findFirst().orElse(null);
    }

    synchronized void addAccount(Account account) {
        accounts.add(account);
    }

    public synchronized List<Profile> profilesOf(String subscriberId) {
        Account account = accountById(subscriberId);
        List<Profile> list = new ArrayList<>();
        if (account == null) return list;
        Profile own = new Profile();
        own.subscriberId = subscriberId;
        own.profileId = subscriberId;
        own.profileName = account.name;
        own.kidsMode = "NO";
        own.gender = account.gender;
        list.add(own);
        for (Profile profile : profiles) {
            if (subscriberId.equals(profile.subscriberId)) list.add(profile);
        }
        return list;
    }

    public synchronized void addProfile(Profile profile) {
        profiles.add(profile);
    }

    public String lastCaptchaText() {
        synchronized (captchas) {
            Captcha last = null;
            for (Captcha captcha : captchas.values()) last = captcha;
            return last == null ? null : last.text;
        }
    }

    public String deviceId(String deviceToken) {
        JsonObject claims = Jwt.verify(jwtSecret, deviceToken);
        return claims != null && "device".equals(claims.get("typ").getAsString()) ? claims.get("sub").getAsString() : null;
    }

    public synchronized Session session(String sessionToken) {
        JsonObject claims = Jwt.verify(jwtSecret, sessionToken);
        return claims != null && "session".equals(claims.get("typ").getAsString()) ? sessions.get(claims.get("sid").getAsString()) : null;
    }

    synchronized Session openSession(String subscriberId, String deviceId, String profileId) {
        signedInOn(subscriberId, deviceId, null, null, null);
        Session session = new Session(UUID.randomUUID().toString(), subscriberId, deviceId, profileId);
        sessions.put(session.id, session);
        return session;
    }

    synchronized void signedInOn(String subscriberId, String deviceId, String model, String devicetype, String country) {
        Device device = null;
        int enabled = 0;
        for (Device each : devices) {
            if (!each.subscriberId.equals(subscriberId)) continue;
            if (each.deviceid.equals(deviceId)) device = each;
            if ("ENABLED".equals(each.devicestatus)) enabled++;
        }
        if (device == null) {
            device = new Device();
            device.subscriberId = subscriberId;
            device.deviceid = deviceId;
            device.devicestatus = enabled < maxDevices ? "ENABLED" : "DISABLED";
            devices.add(device);
        }
        if (model != null) device.model = model;
        if (devicetype != null) device.devicetype = devicetype;
        if (country != null) device.loginlocation = country;
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        device.lastLogin = utc.format(new Date());
    }

    synchronized Session sessionByRefreshToken(String refreshToken) {
        for (Session session : sessions.values()) {
            if (refreshToken != null && refreshToken.equals(session.refreshToken)) return session;
        }
        return null;
    }

    synchronized void endSessions(Predicate<Session> which) {
        sessions.values().removeIf(which);
    }

    public static final class Account {
        public String subscriberId;
        public String name;
        public String email;
        public String mobileNo;
        public String password;
        public String googleToken;
        public String facebookToken;
        public String gender;
        public String dob;
        public boolean unverified;
    }

    public static final class Profile {
        public String subscriberId;
        public String profileId;
        public String profileName;
        public String kidsMode;
        public String gender;
        public String created;
        transient String pin;
    }

    static final class Captcha {
        final String deviceId;
        final String text;
        int tries;

        Captcha(String deviceId, String text) {
            this.deviceId = deviceId;
            this.text = text;
        }
    }

    public static final class Ticket {
        public String ticketId;
        public String subscriberId;
        public String subject;
        public String status;
        public String message;
    }

    public static final class Device {
        public String subscriberId;
        public String deviceid;
        public String model;
        public String devicetype;
        public String loginlocation;
        public String lastLogin;
        public String devicestatus;
    }

    public static final class Session {
        public final String id;
        public final String subscriberId;
        public final String deviceId;
        public final String profileId;
        String refreshToken;

        Session(String id, String subscriberId, String deviceId, String profileId) {
            this.id = id;
            this.subscriberId = subscriberId;
            this.deviceId = deviceId;
            this.profileId = profileId;
        }
    }
}
