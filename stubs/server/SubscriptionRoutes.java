// Part of the API server stand-in (see StubApiServer): subscriptions, purchases, availability and parental control.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SubscriptionRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;

    SubscriptionRoutes(State state) {
        this.state = state;
    }

    void register(StubApiServer server) {
        server.route("GET", "subscription/list", this::subscribedPlans);
        server.route("GET", "purchase/list", this::purchases);
        server.route("POST", "availability", this::availability);
        server.route("POST", "subscriber/parental/verify", this::verifyPin);
        server.route("POST", "subscriber/parental/otp", this::sendOtp);
        server.route("POST", "subscriber/parental/reset", this::resetPin);
    }

    private Reply subscribedPlans(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        String planId = request.query("planid");
        String status = request.query("subscriptionstatus");
        List<JsonObject> plans = new ArrayList<>();
        synchronized (state) {
            for (JsonObject subscription : state.subscriptions) {
                if (!session.subscriberId.equals(text(subscription, "subscriberId"))
                        || planId != null && !planId.equals(text(subscription, "planid"))
                        || status != null && !status.equals(text(subscription, "subscriptionstatus"))) {
                    continue;
                }
                for (JsonObject plan : state.plans) {
                    if (text(plan, "planid").equals(text(subscription, "planid"))) {
                        JsonObject subscribed = plan.deepCopy();
                        for (Map.Entry<String, JsonElement> field : subscription.entrySet()) {
                            if (!field.getKey().equals("subscriberId")) subscribed.add(field.getKey(), field.getValue());
                        }
                        plans.add(subscribed);
                    }
                }
            }
        }
        return Reply.ok(ContentRoutes.page(state, request, plans));
    }

    private Reply purchases(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        boolean kids = state.profilesOf(session.subscriberId).stream()
                .anyMatch(p -> p.profileId.equals(session.profileId) && "YES".equals(p.kidsMode));
        if (kids) return Reply.error(403, 4033, "Purchases are not shown on a kids profile");
        List<JsonObject> contents = new ArrayList<>();
        synchronized (state) {
            for (JsonObject purchase : state.purchases) {
                if (!session.subscriberId.equals(text(purchase, "subscriberId"))) continue;
                for (JsonObject content : state.contents) {
                    if (text(content, "objectid").equals(text(purchase, "contentid")) && !contents.contains(content)) {
                        contents.add(content);
                    }
                }
            }
        }
        return Reply.ok(contents);
    }

    private Reply availability(Request request) {
        JsonObject query = request.text().isBlank() ? new JsonObject() : request.json(JsonObject.class);
        String ids = text(query, "availabilityid");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject availability : state.availabilities) {
            if ((ids == null || List.of(ids.split(",")).contains(text(availability, "availabilityid")))
                    && matches(query, availability, "pricemodel") && matches(query, availability, "quality")) {
                matches.add(availability);
            }
        }
        return Reply.ok(matches);
    }

    private Reply verifyPin(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        String pin = state.parentalPins.get(session.subscriberId);
        if (pin == null) return Reply.error(404, 4043, "No parental PIN is set");
        if (!pin.equals(text(request.json(JsonObject.class), "pin"))) return Reply.error(403, 4034, "Incorrect PIN");
        return Reply.ok(ContentRoutes.success("VERIFIED", "PIN verified"));
    }

    private Reply sendOtp(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        State.Account account = state.accountById(session.subscriberId);
        String type = text(request.json(JsonObject.class), "otptype");
        String to = "EMAIL".equals(type) ? account.email : "MOBILE".equals(type) ? account.mobileNo : null;
        if (!Set.of("EMAIL", "MOBILE").contains(String.valueOf(type))) return Reply.error(400, 4022, "otptype must be EMAIL or MOBILE");
        if (to == null) return Reply.error(400, 4023, "The account has no " + type.toLowerCase() + " to send the OTP to");
        state.parentalOtps.put(session.subscriberId, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return Reply.ok(ContentRoutes.success("SENT", "OTP sent to " + to));
    }

    private Reply resetPin(Request request) {
        State.Session session = ContentRoutes.signedIn(state, request);
        JsonObject body = request.json(JsonObject.class);
        String otp = state.parentalOtps.get(session.subscriberId);
        if (otp == null || !otp.equals(text(body, "otp"))) return Reply.error(403, 4035, "Invalid OTP");
        String pin = text(body, "pin");
        if (pin == null || !pin.matches("\\d{4}")) return Reply.error(400, 4024, "The PIN must be 4 digits");
        state.parentalOtps.remove(session.subscriberId);
        state.parentalPins.put(session.subscriberId, pin);
        return Reply.ok(ContentRoutes.success("RESET", "Parental PIN changed"));
    }

    private static boolean matches(JsonObject query, JsonObject item, String field) {
        return text(query, field) == null || text(query, field).equalsIgnoreCase(text(item, field));
    }

    private static String text(JsonObject object, String name) {
        return ContentRoutes.text(object, name);
    }
}
