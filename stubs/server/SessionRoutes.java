// Part of the API server stand-in (see StubApiServer): device tokens, user sessions and the app config.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SessionRoutes {

    private final State state;

    SessionRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("POST", "device/token", this::deviceToken);
        server.route("POST", "session", r -> {
            String deviceId = r.device();
            if (!deviceId.equals(r.query("deviceid"))) return Reply.error(403, 4011, "Device mismatch");
            State.Session old = state.session(r.header("X-Session-Token"), deviceId);
            boolean renew = old != null && Collections.disjoint(r.query.keySet(), List.of("email", "mobileno", "password", "gtoken", "fbtoken"));
            String subscriberId = renew ? old.subscriberId() : Reply.must(state.account(r.query("email"), r.query("mobileno"), r.query("password"),
                    r.query("gtoken"), r.query("fbtoken")), 403, 4001, "Invalid credentials").subscriberId;
            State.Profile profile = state.profile(subscriberId, r.query.getOrDefault("profileid", subscriberId));
            if (profile.pin != null && (old == null || !profile.profileId.equals(old.profileId()))) return Reply.error(403, 6023, "Wrong profile PIN");
            if ("YES".equals(r.query("resetsession"))) state.endSessions(s -> s.subscriberId().equals(subscriberId) && s != old);
            state.signedInOn(subscriberId, deviceId, r.query("model"), r.query("devicetype"), r.query("country"));
            return Reply.ok(renew ? state.issue(old) : state.openSession(subscriberId, deviceId, profile.profileId));
        });
        server.route("POST", "session/refresh", r -> {
            State.Session session = state.sessionByRefreshToken(r.header("X-Refresh-Token"));
            if (session == null || !session.deviceId().equals(r.device())) return Reply.error(403, 4012, "Invalid refresh token");
            return Reply.ok(state.issue(session));
        });
        server.route("GET", "config", r -> {
            if (r.header("X-Session-Token") != null) r.session();
            return Reply.ok(state.config);
        });
    }

    private Reply deviceToken(Request request) throws Exception {
        byte[] data = Base64.getDecoder().decode(request.body.trim());
        byte[] key = MessageDigest.getInstance("SHA-256").digest(state.payloadKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        String text = new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        if (!hash.equalsIgnoreCase(String.valueOf(request.query("hash")))) return Reply.error(400, 4004, "Payload hash mismatch");
        JsonObject payload = State.GSON.fromJson(text, JsonObject.class);
        String deviceId = State.text(payload, "deviceid");
        if ("YES".equals(request.query("reset"))) state.endSessions(s -> s.deviceId().equals(deviceId));
        return Reply.success(state.token(deviceId, "device", 24 * 60 * 60, "devicetype", State.text(payload, "devicetype")), "OK");
    }
}
