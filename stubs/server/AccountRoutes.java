// Part of the API server stand-in (see StubApiServer): accounts (look-up, login, social login,
// captcha, sign-up, OTP), profiles, and the support tickets that notifications point at.
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Registers the account, captcha, OTP, ticket and profile routes on the server, each reading or
 * changing the shared State. A login by password, OTP, or Google or Facebook token records the
 * device and opens a session whose profile id is the subscriber id itself. Switching profiles ends
 * the current session and opens one for the chosen profile once its PIN, if it has one, matches.
 * Mobile OTPs and e-mail verification tokens share state.otps, keyed by mobile number or e-mail
 * address. Captchas are found by reference id and tied to the device that asked for them. When the
 * signupCaptcha flag is set, a sign-up, or a social sign-in with an unknown e-mail address, must
 * pass a captcha.
 */
final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;

    AccountRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "account/lookup", r -> {
            r.device();
            String value = r.query("value");
            return Reply.ok(Map.of("exists", ("MOBILE".equals(r.query("type")) ? state.accountByMobile(value) : state.accountByEmail(value)) != null));
        });
        server.route("POST", "account/login", this::login);
        server.route("GET", "captcha", this::captcha);
        server.route("POST", "account/signup", this::signUp);
        server.route("POST", "account/otp", r -> {
            r.device();
            String mobileNo = r.field("mobileno");
            Reply.must(state.accountByMobile(mobileNo), 404, 6012, "Unknown mobile number");
            return Reply.ok(Map.of("message", "OTP sent to " + issueOtp(mobileNo)));
        });
        server.route("POST", "account/otp/verify", r -> {
            r.device();
            checkOtp(r.json()).unverified = false;
            return Reply.ok(Map.of("message", "Verified"));
        });
        server.route("GET", "account/verify", r -> {
            State.Account account = Reply.must(state.accountByEmail(r.query("email")), 404, 6012, "Unknown e-mail");
            if (!String.valueOf(r.query("token")).equals(state.otps.get(account.email))) return Reply.error(403, 6005, "Wrong link");
            account.unverified = false;
            return Reply.ok(Map.of("message", "Verified"));
        });
        server.route("GET", "ticket/{ticketId}", r -> {
            State.Session session = Reply.must(state.session(r.header("X-Session-Token")), 401, 4013, "The session has expired");
            return state.tickets.stream().filter(t -> r.param("ticketId").equals(State.text(t, "ticketId")) && session.subscriberId().equals(State.text(t, "subscriberId")))
                    .findFirst().map(Reply::ok).orElse(Reply.error(404, 4041, "No such ticket"));
        });
        server.route("GET", "profiles", r -> Reply.envelope(state.profilesOf(r.subscriber())));
        server.route("POST", "profiles", this::createProfile);
        server.route("PUT", "profiles/{id}", this::updateProfile);
        server.route("POST", "profiles/switch", r -> {
            State.Session session = r.session();
            String profileId = pinned(session, r.field("profileid"), r.json()).profileId;
            state.endSessions(s -> s.id().equals(session.id()));
            return Reply.envelope(state.openSession(session.subscriberId(), session.deviceId(), profileId));
        });
    }

    private Reply login(Request request) {
        String deviceId = request.device();
        JsonObject body = request.json();
        String type = String.valueOf(State.text(body, "logintype"));
        State.Account account;
        switch (type) {
            case "EMAIL_PASSWORD", "MOBILE_PASSWORD" -> {
                account = Reply.must(state.account(State.text(body, "email"), State.text(body, "mobileno"), State.text(body, "password"), null, null),
                        403, 6002, "Wrong login details");
                if (account.unverified) return Reply.error(403, 6004, "Not verified yet");
            }
            case "MOBILE_OTP" -> state.otps.remove((account = checkOtp(body)).mobileNo);
            case "GOOGLE", "FACEBOOK" -> account = socialAccount(deviceId, body, type.equals("GOOGLE"));
            default -> {
                return Reply.error(400, 6000, "Unknown login type");
            }
        }
        state.signedInOn(account.subscriberId, deviceId, State.text(body, "model"), State.text(body, "devicetype"), State.text(body, "country"));
        return Reply.ok(state.openSession(account.subscriberId, deviceId, account.subscriberId));
    }

    private State.Account socialAccount(String deviceId, JsonObject body, boolean google) {
        String token = State.text(body, google ? "gtoken" : "fbtoken");
        State.Account account = google ? state.account(null, null, null, token, null) : state.account(null, null, null, null, token);
        if (account != null) return account;
        String email = Reply.must(State.text(body, "email"), 400, 6003, "No e-mail address");
        account = state.accountByEmail(email);
        if (account == null) {
            if (state.flag("signupCaptcha")) {
                if (!"YES".equals(State.text(body, "socialsignup")) || !body.has("captcha")) throw Reply.refuse(400, 6001, "Sign-up needs a captcha");
                checkCaptcha(deviceId, body);
            }
            account = state.newAccount(email.split("@")[0], email);
        }
        if (google) account.googleToken = token; else account.facebookToken = token;
        return account;
    }

    private Reply captcha(Request request) throws Exception {
        long recent = System.currentTimeMillis() - 600_000;
        if (state.captchas.values().stream().filter(c -> c[0].equals(request.device()) && Long.parseLong(c[2]) > recent).count() > 4) return Reply.error(429, 7330, "Captcha limit reached");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) text.append("ACEFHKLNPRTXY3479".charAt(RANDOM.nextInt(17)));
        BufferedImage image = new BufferedImage(140, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.fillRect(0, 0, 140, 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 6; i++) g.drawLine(0, RANDOM.nextInt(40), 140, RANDOM.nextInt(40));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(text.toString(), 10, 30);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String referenceId = UUID.randomUUID().toString();
        state.addCaptcha(referenceId, request.device(), text.toString());
        return Reply.ok(Map.of("referenceid", referenceId, "payload", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    private void checkCaptcha(String deviceId, JsonObject body) {
        String[] captcha = state.captchas.get(String.valueOf(State.text(body, "referenceid")));
        String answer = State.text(body, "captcha");
        if (captcha == null || answer == null || !captcha[0].equals(deviceId)) throw Reply.refuse(400, 7302, "Invalid captcha details");
        if (!captcha[1].equalsIgnoreCase(answer.trim())) throw Reply.refuse(400, 7303, "Entered invalid captcha");
        state.captchas.values().removeIf(c -> c[0].equals(deviceId));
    }

    private Reply signUp(Request request) {
        String deviceId = request.device();
        JsonObject body = request.json();
        String name = State.text(body, "name");
        String email = State.text(body, "email");
        String mobileNo = State.text(body, "mobileno");
        if (name == null || name.isBlank()) return Reply.error(400, 6013, "A name is required");
        if ((email == null) == (mobileNo == null)) return Reply.error(400, 6014, "E-mail or mobile number required");
        if (state.flag("signupCaptcha")) checkCaptcha(deviceId, body);
        State.Account account = email != null ? state.accountByEmail(email) : state.accountByMobile(mobileNo);
        if (account != null && !account.unverified) return Reply.error(409, 6010, "Account exists");
        if (account == null) account = state.newAccount(name, email);
        if (mobileNo != null) account.mobileNo = mobileNo;
        account.name = name;
        account.password = State.text(body, "password");
        account.gender = State.text(body, "gender");
        account.unverified = true;
        if (email != null) state.otps.put(email, Integer.toHexString(RANDOM.nextInt()));
        return Reply.ok(Map.of("message", "Verify " + (email != null ? "the e-mail address" : "the OTP sent to " + issueOtp(mobileNo))));
    }

    private State.Account checkOtp(JsonObject body) {
        State.Account account = state.accountByMobile(State.text(body, "mobileno"));
        String otp = account == null ? null : state.otps.get(account.mobileNo);
        if (otp == null || !otp.equals(State.text(body, "otp"))) throw Reply.refuse(403, 6005, "Wrong OTP");
        return account;
    }

    private String issueOtp(String mobileNo) {
        state.otps.put(mobileNo, String.format("%04d", RANDOM.nextInt(10000)));
        return mobileNo;
    }

    private Reply createProfile(Request request) {
        JsonObject body = request.json();
        String name = State.text(body, "profileName");
        if (name == null || name.isBlank()) return Reply.error(400, 6020, "A profile needs a name");
        State.Profile profile = new State.Profile();
        profile.subscriberId = request.subscriber();
        profile.profileId = "prof-" + UUID.randomUUID().toString().substring(0, 8);
        profile.profileName = name.trim();
        profile.kidsMode = "YES".equals(State.text(body, "kidsMode")) ? "YES" : "NO";
        profile.created = LocalDate.now().toString();
        profile.pin = State.text(body, "pin");
        state.addProfile(profile);
        return Reply.envelope(profile);
    }

    private State.Profile pinned(State.Session session, String profileId, JsonObject body) {
        State.Profile profile = state.profile(session.subscriberId(), profileId);
        if (profile.pin != null && !profile.pin.equals(State.text(body, "pin"))) throw Reply.refuse(403, 6023, "Wrong profile PIN");
        return profile;
    }

    private Reply updateProfile(Request request) {
        State.Session session = request.session();
        JsonObject body = request.json();
        State.Profile profile = pinned(session, request.param("id"), body);
        String name = State.text(body, "profileName");
        if (name != null && !name.isBlank()) profile.profileName = name.trim();
        if (body.has("gender")) profile.gender = State.text(body, "gender");
        if (profile.profileId.equals(session.subscriberId())) {
            State.Account account = state.accountById(session.subscriberId());
            account.name = profile.profileName;
            account.gender = profile.gender;
        } else if (body.has("kidsMode")) {
            profile.kidsMode = "YES".equals(State.text(body, "kidsMode")) ? "YES" : "NO";
        }
        return Reply.envelope(profile);
    }
}
