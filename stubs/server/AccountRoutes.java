// Part of the API server stand-in (see StubApiServer): accounts (look-up, login, social login,
// captcha, sign-up, OTP) and profiles.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

final class AccountRoutes {

    static final int OTP_LENGTH = 4;
    static final int CAPTCHA_TRIES = 3;
    static final int CAPTCHAS_PER_DEVICE = 20;
    static final int PROFILES_PER_ACCOUNT = 5;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;
    private final SessionRoutes sessions;

    AccountRoutes(State state) {
        this.state = state;
        this.sessions = new SessionRoutes(state);
    }

    void register(StubApiServer server) {
        server.route("GET", "account/lookup", this::lookUp);
        server.route("POST", "account/login", this::login);
        server.route("GET", "captcha", this::captcha);
        server.route("POST", "account/signup", this::signUp);
        server.route("GET", "account/verify", this::verifyEmail);
        server.route("POST", "account/otp", this::sendOtp);
        server.route("POST", "account/otp/verify", this::verifyOtp);
        server.route("GET", "profiles", this::profiles);
        server.route("POST", "profiles", this::createProfile);
        server.route("POST", "profiles/switch", this::switchProfile);
    }

    private Reply lookUp(Request request) {
        device(request);
        String value = request.query("value");
        State.Account account = "MOBILE".equals(request.query("type")) ? state.accountByMobile(value) : state.accountByEmail(value);
        return Reply.ok(Map.of("exists", account != null));
    }

    private Reply login(Request request) {
        String deviceId = device(request);
        JsonObject body = request.json(JsonObject.class);
        String type = String.valueOf(text(body, "logintype"));
        State.Account account;
        switch (type) {
            case "EMAIL_PASSWORD", "MOBILE_PASSWORD" -> {
                account = state.account(text(body, "email"), text(body, "mobileno"), text(body, "password"), null, null);
                if (account == null) return Reply.error(403, 6002, "Wrong e-mail, mobile number or password");
                if (account.unverified) return Reply.error(403, 6004, "The account is not verified yet");
            }
            case "MOBILE_OTP" -> {
                account = state.accountByMobile(text(body, "mobileno"));
                String otp = account == null ? null : state.otps.get(account.mobileNo);
                if (otp == null || !otp.equals(text(body, "otp"))) return Reply.error(403, 6005, "Wrong OTP");
                state.otps.remove(account.mobileNo);
                account.unverified = false;
            }
            case "GOOGLE", "FACEBOOK" -> account = socialAccount(deviceId, body, type.equals("GOOGLE"));
            default -> {
                return Reply.error(400, 6000, "Unknown login type");
            }
        }
        return Reply.ok(sessions.issue(state.openSession(account.subscriberId, deviceId, account.subscriberId)));
    }

    private State.Account socialAccount(String deviceId, JsonObject body, boolean google) {
        String token = text(body, google ? "gtoken" : "fbtoken");
        if (token == null) throw Reply.refuse(400, 6006, "The sign-in token is missing");
        State.Account account = google ? state.account(null, null, null, token, null) : state.account(null, null, null, null, token);
        if (account != null) return account;
        String email = text(body, "email");
        if (email == null) throw Reply.refuse(400, 6003, "The account gave no e-mail address");
        account = state.accountByEmail(email);
        if (account == null) {
            if (signupCaptcha() && (!"YES".equals(text(body, "socialsignup")) || text(body, "captcha") == null)) {
                throw Reply.refuse(400, 6001, "Sign-up needs a captcha");
            }
            if (signupCaptcha()) checkCaptcha(deviceId, body);
            account = newAccount(email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
            account.email = email;
        }
        if (google) account.googleToken = token; else account.facebookToken = token;
        return account;
    }

    private Reply captcha(Request request) {
        String deviceId = device(request);
        if (state.captchasIssued.merge(deviceId, 1, Integer::sum) > CAPTCHAS_PER_DEVICE) {
            return Reply.error(429, 7301, "Cannot create a captcha now");
        }
        String alphabet = CaptchaImage.ALPHABET;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) text.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        String referenceId = UUID.randomUUID().toString();
        state.captchas.put(referenceId, new State.Captcha(deviceId, text.toString()));
        Map<String, String> captcha = new LinkedHashMap<>();
        captcha.put("referenceid", referenceId);
        captcha.put("payload", "data:image/png;base64," + Base64.getEncoder().encodeToString(CaptchaImage.png(text.toString())));
        return Reply.ok(captcha);
    }

    private void checkCaptcha(String deviceId, JsonObject body) {
        String referenceId = text(body, "referenceid");
        String answer = text(body, "captcha");
        State.Captcha captcha = referenceId == null ? null : state.captchas.get(referenceId);
        if (captcha == null || answer == null || !captcha.deviceId.equals(deviceId)) {
            throw Reply.refuse(400, 7302, "Invalid captcha details");
        }
        if (captcha.tries >= CAPTCHA_TRIES) throw Reply.refuse(429, 7330, "Captcha limit reached");
        if (!captcha.text.equalsIgnoreCase(answer.trim())) {
            captcha.tries++;
            throw Reply.refuse(400, 7303, "Entered invalid captcha");
        }
        state.captchas.remove(referenceId);
    }

    private Reply signUp(Request request) {
        String deviceId = device(request);
        JsonObject body = request.json(JsonObject.class);
        String name = text(body, "name");
        String email = text(body, "email");
        String mobileNo = text(body, "mobileno");
        String password = text(body, "password");
        if (name == null || name.isBlank()) return Reply.error(400, 6013, "A name is required");
        if ((email == null) == (mobileNo == null)) return Reply.error(400, 6014, "An e-mail or a mobile number is required");
        if (email != null && (password == null || password.length() < 6)) {
            return Reply.error(400, 6015, "The password needs at least 6 characters");
        }
        if (signupCaptcha()) checkCaptcha(deviceId, body);
        State.Account account = email != null ? state.accountByEmail(email) : state.accountByMobile(mobileNo);
        if (account != null && !account.unverified) return Reply.error(409, 6010, "An account with these details exists");
        if (account == null) {
            account = newAccount(name);
            account.email = email;
            account.mobileNo = mobileNo;
        }
        account.name = name;
        account.password = password;
        account.gender = text(body, "gender");
        account.unverified = true;
        Map<String, String> reply = new LinkedHashMap<>();
        if (email != null) {
            String link = UUID.randomUUID().toString();
            state.emailLinks.put(link, account.subscriberId);
            reply.put("message", "A verification link was sent to " + email);
        } else {
            issueOtp(mobileNo);
            reply.put("message", "An OTP was sent to " + mobileNo);
        }
        return Reply.ok(reply);
    }

    private Reply verifyEmail(Request request) {
        String subscriberId = state.emailLinks.remove(String.valueOf(request.query("token")));
        State.Account account = subscriberId == null ? null : state.accountById(subscriberId);
        if (account == null) return Reply.error(404, 6016, "Unknown or used verification link");
        account.unverified = false;
        return Reply.ok(Map.of("message", "The e-mail address is verified"));
    }

    private Reply sendOtp(Request request) {
        device(request);
        String mobileNo = text(request.json(JsonObject.class), "mobileno");
        if (state.accountByMobile(mobileNo) == null) return Reply.error(404, 6012, "No account has this mobile number");
        issueOtp(mobileNo);
        return Reply.ok(Map.of("message", "An OTP was sent to " + mobileNo));
    }

    private Reply verifyOtp(Request request) {
        device(request);
        JsonObject body = request.json(JsonObject.class);
        State.Account account = state.accountByMobile(text(body, "mobileno"));
        String otp = account == null ? null : state.otps.get(account.mobileNo);
        if (otp == null || !otp.equals(text(body, "otp"))) return Reply.error(403, 6005, "Wrong OTP");
        account.unverified = false;
        return Reply.ok(Map.of("message", "The mobile number is verified"));
    }

    private Reply profiles(Request request) {
        return Reply.ok(envelope(state.profilesOf(session(request).subscriberId)));
    }

    private Reply createProfile(Request request) {
        State.Session session = session(request);
        JsonObject body = request.json(JsonObject.class);
        String name = text(body, "profileName");
        if (name == null || name.isBlank()) return Reply.error(400, 6020, "A profile needs a name");
        if (state.profilesOf(session.subscriberId).size() >= PROFILES_PER_ACCOUNT) {
            return Reply.error(403, 6021, "No more profiles can be added");
        }
        State.Profile profile = new State.Profile();
        profile.subscriberId = session.subscriberId;
        profile.profileId = "prof-" + UUID.randomUUID().toString().substring(0, 8);
        profile.profileName = name.trim();
        profile.kidsMode = "YES".equals(text(body, "kidsMode")) ? "YES" : "NO";
        profile.created = LocalDate.now().toString();
        profile.pin = text(body, "pin");
        state.addProfile(profile);
        return Reply.ok(envelope(profile));
    }

    private Reply switchProfile(Request request) {
        State.Session session = session(request);
        JsonObject body = request.json(JsonObject.class);
        String profileId = text(body, "profileid");
        State.Profile profile = state.profilesOf(session.subscriberId).stream()
                .filter(p -> p.profileId.equals(profileId)).findFirst().orElse(null);
        if (profile == null) return Reply.error(404, 6022, "No such profile");
        if (profile.pin != null && !profile.pin.equals(text(body, "pin"))) return Reply.error(403, 6023, "Wrong profile PIN");
        state.endSessions(s -> s.id.equals(session.id));
        return Reply.ok(envelope(sessions.issue(state.openSession(session.subscriberId, session.deviceId, profileId))));
    }

    private void issueOtp(String mobileNo) {
        StringBuilder otp = new StringBuilder();
        for (int i = 0; i < OTP_LENGTH; i++) otp.append(RANDOM.nextInt(10));
        state.otps.put(mobileNo, otp.toString());
    }

    private State.Account newAccount(String name) {
        State.Account account = new State.Account();
        account.subscriberId = "sub-" + UUID.randomUUID().toString().substring(0, 8);
        account.name = name;
        state.addAccount(account);
        return account;
    }

    private boolean signupCaptcha() {
        JsonElement flag = state.config.getAsJsonObject("featureEnabled").get("signupCaptcha");
        return flag != null && flag.getAsBoolean();
    }

    private String device(Request request) {
        String deviceId = state.deviceId(request.header("X-Device-Token"));
        if (deviceId == null) throw Reply.refuse(403, 4010, "A valid device token is required");
        return deviceId;
    }

    private State.Session session(Request request) {
        device(request);
        String token = request.header("X-Session-Token");
        if (token == null) throw Reply.refuse(403, 4014, "Sign in first");
        State.Session session = state.session(token);
        if (session == null) throw Reply.refuse(401, 4013, "The session has expired");
        return session;
    }

    private static Map<String, Object> envelope(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", "OK");
        envelope.put("data", data);
        return envelope;
    }

    private static String text(JsonObject body, String name) {
        JsonElement element = body == null ? null : body.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static final class CaptchaImage {

        static final String ALPHABET = "ACEFHKLNPRTXY3479";
        private static final String[] GLYPHS = {
            ".###./#...#/#...#/#####/#...#/#...#/#...#", // A
            ".####/#..../#..../#..../#..../#..../.####", // C
            "#####/#..../#..../####./#..../#..../#####", // E
            "#####/#..../#..../####./#..../#..../#....", // F
            "#...#/#...#/#...#/#####/#...#/#...#/#...#", // H
            "#...#/#..#./#.#../##.../#.#../#..#./#...#", // K
            "#..../#..../#..../#..../#..../#..../#####", // L
            "#...#/##..#/#.#.#/#..##/#...#/#...#/#...#", // N
            "####./#...#/#...#/####./#..../#..../#....", // P
            "####./#...#/#...#/####./#.#../#..#./#...#", // R
            "#####/..#../..#../..#../..#../..#../..#..", // T
            "#...#/.#.#./..#../..#../..#../.#.#./#...#", // X
            "#...#/.#.#./..#../..#../..#../..#../..#..", // Y
            "####./....#/....#/.###./....#/....#/####.", // 3
            "...#./..##./.#.#./#..#./#####/...#./...#.", // 4
            "#####/....#/...#./..#../..#../..#../..#..", // 7
            ".###./#...#/#...#/.####/....#/....#/.###.", // 9
        };
        private static final int SCALE = 4;

        static byte[] png(String text) {
            int width = (text.length() * 6 + 1) * SCALE;
            int height = 9 * SCALE;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) image.setRGB(x, y, RANDOM.nextInt(8) == 0 ? 0xBBBBBB : 0xFFFFFF);
            }
            for (int i = 0; i < text.length(); i++) {
                String[] rows = GLYPHS[ALPHABET.indexOf(text.charAt(i))].split("/");
                int shift = RANDOM.nextInt(3) - 1;
                for (int row = 0; row < rows.length; row++) {
                    for (int col = 0; col < rows[row].length(); col++) {
                        if (rows[row].charAt(col) != '#') continue;
                        for (int dx = 0; dx < SCALE; dx++) {
                            for (int dy = 0; dy < SCALE; dy++) {
                                image.setRGB(((i * 6 + 1 + col) * SCALE) + dx, ((row + 1) * SCALE) + shift + dy, 0x222222);
                            }
                        }
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
    }
}
