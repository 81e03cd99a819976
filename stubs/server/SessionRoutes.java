// Part of the API server stand-in (see StubApiServer): device tokens and user sessions.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SessionRoutes {

    static final long DEVICE_TOKEN_SECONDS = 24 * 60 * 60;
    static final long SESSION_TOKEN_SECONDS = 60 * 60;

    private final State state;

    SessionRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("POST", "device/token", this::deviceToken);
        server.route("POST", "session", this::session);
        server.route("POST", "session/refresh", this::refresh);
    }

    private Reply deviceToken(Request request) throws GeneralSecurityException {
        String payloadText;
        try {
            payloadText = decrypt(request.text());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return Reply.error(400, 4003, "The device payload can't be decrypted");
        }
        if (!sha1(payloadText).equalsIgnoreCase(String.valueOf(request.query("hash")))) {
            return Reply.error(400, 4004, "The device payload doesn't match its hash");
        }
        JsonObject payload = State.GSON.fromJson(payloadText, JsonObject.class);
        String deviceId = text(payload.get("deviceid"));
        if (deviceId == null) return Reply.error(400, 4005, "The device payload has no deviceid");
        String providerId = request.query("providerid");
        if (providerId != null && !providerId.equals(state.providerId())
                || payload.has("providerid") && !state.providerId().equals(text(payload.get("providerid")))) {
            return Reply.error(403, 4006, "Unknown provider");
        }
        if ("YES".equals(request.query("reset"))) {
            state.endSessions(session -> session.deviceId.equals(deviceId));
        }
        JsonObject claims = Jwt.claims(deviceId, "device", DEVICE_TOKEN_SECONDS);
        claims.addProperty("devicetype", text(payload.get("devicetype")));
        return Reply.ok(success(Jwt.sign(state.jwtSecret, claims), null));
    }

    private Reply session(Request request) {
        String deviceId = device(request);
        if (!deviceId.equals(request.query("deviceid"))) {
            return Reply.error(403, 4011, "The device token is for another device");
        }
        State.Account account = state.account(request.query("email"), request.query("mobileno"),
                request.query("password"), request.query("gtoken"), request.query("fbtoken"));
        if (account == null) return Reply.error(403, 4001, "Invalid credentials");
        if ("YES".equals(request.query("resetsession"))) {
            state.endSessions(session -> session.subscriberId.equals(account.subscriberId));
        }
        state.signedInOn(account.subscriberId, deviceId, request.query("model"), request.query("devicetype"), request.query("country"));
        String profileId = request.query("profileid");
        return Reply.ok(issue(state.openSession(account.subscriberId, deviceId,
                profileId != null ? profileId : account.subscriberId)));
    }

    private Reply refresh(Request request) {
        String deviceId = device(request);
        State.Session session = state.sessionByRefreshToken(request.header("X-Refresh-Token"));
        if (session == null || !session.deviceId.equals(deviceId)) {
            return Reply.error(403, 4012, "Invalid refresh token");
        }
        return Reply.ok(issue(session));
    }

    private String device(Request request) {
        String deviceId = state.deviceId(request.header("X-Device-Token"));
        if (deviceId == null) throw Reply.refuse(403, 4010, "A valid device token is required");
        return deviceId;
    }

    Map<String, String> issue(State.Session session) {
        session.refreshToken = UUID.randomUUID().toString();
        JsonObject claims = Jwt.claims(session.subscriberId, "session", SESSION_TOKEN_SECONDS);
        claims.addProperty("sid", session.id);
        claims.addProperty("pid", session.profileId);
        claims.addProperty("did", session.deviceId);
        return success(Jwt.sign(state.jwtSecret, claims), session.refreshToken);
    }

    private static Map<String, String> success(String value, String refreshToken) {
        Map<String, String> success = new LinkedHashMap<>();
        success.put("value", value);
        success.put("refreshtoken", refreshToken);
        success.put("message", "OK");
        return success;
    }

    private String decrypt(String base64) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(base64.trim());
        byte[] key = MessageDigest.getInstance("SHA-256").digest(state.payloadKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    private static String sha1(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
