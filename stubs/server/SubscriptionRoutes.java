// Part of the API server stand-in (see StubApiServer): plans, subscriptions (list, trial, cancel,
// renew, reactivate), purchases, availability and parental control.
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class SubscriptionRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;
    private final Billing billing;

    SubscriptionRoutes(State state) {
        this.state = state;
        this.billing = state.billing;
    }

    void register(StubApiServer server) {
        billing.register(server);
        server.route("GET", "plan/list", this::planList);
        server.route("GET", "subscription/list", this::subscribedPlans);
        server.route("POST", "subscription/trial", this::trial);
        server.route("POST", "subscription/trial/cancel", r -> cancel(r, "ONTRIAL"));
        server.route("POST", "subscription/cancel", r -> cancel(r, "ACTIVE"));
        server.route("POST", "subscription/renew", this::renew);
        server.route("POST", "subscription/reactivate", this::reactivate);
        server.route("GET", "purchase/list", this::purchases);
        server.route("POST", "availability", this::availability);
        server.route("POST", "subscriber/parental/verify", this::verifyPin);
        server.route("POST", "subscriber/parental/otp", this::sendOtp);
        server.route("POST", "subscriber/parental/reset", this::resetPin);
    }

    private Reply planList(Request request) {
        String ids = request.query("availabilityid");
        JsonObject query = State.GSON.toJsonTree(request.query).getAsJsonObject();
        return Reply.ok(state.plans.stream().filter(p -> matches(query, p, "planid") && matches(query, p, "plantype")
                && (ids == null || List.of(ids.split(",")).stream().anyMatch(id -> p.getAsJsonArray("availabilityset").toString().contains('"' + id + '"')))).toList());
    }

    private Reply subscribedPlans(Request request) {
        JsonObject query = State.GSON.toJsonTree(request.query).getAsJsonObject();
        query.addProperty("subscriberId", request.subscriber());
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject subscription : state.subscriptions) {
            if (matches(query, subscription, "subscriberId") && matches(query, subscription, "planid") && matches(query, subscription, "subscriptionstatus")) {
                JsonObject subscribed = billing.plan(State.text(subscription, "planid")).deepCopy();
                subscription.entrySet().forEach(f -> subscribed.add(f.getKey(), f.getValue()));
                subscribed.remove("subscriberId");
                plans.add(subscribed);
            }
        }
        return Reply.ok(ContentRoutes.page(state, request, plans));
    }

    private Reply trial(Request request) {
        String subscriberId = request.subscriber();
        JsonObject body = request.json();
        String planid = State.text(body, "planid");
        JsonObject plan = billing.activePlan(planid);
        billing.notSubscribed(subscriberId, planid);
        int days = plan.get("trialperioddays").getAsInt();
        boolean trial = days > 0 && !plan.getAsJsonArray("paymentoptions").toString().contains("OPERATOR") && billing.subscription(subscriberId, planid) == null;
        JsonObject price = billing.price(planid).deepCopy();
        if (trial) price.addProperty("amount", 0);
        JsonObject answer = billing.charge(price, null);
        answer.addProperty("planid", planid);
        answer.addProperty("availabilityid", State.text(body, "availabilityid"));
        answer.addProperty("subscriptionstatus", trial ? "ONTRIAL" : "PENDING");
        if (trial) {
            JsonObject s = State.object("subscriberId", subscriberId, "planid", planid, "subscriptionstatus", "ONTRIAL", "clientcancancel", "YES",
                    "clientcanreactivate", "NO", "nextbilling", Instant.now().plus(days, ChronoUnit.DAYS).toString());
            state.subscriptions.add(s);
            answer.addProperty("nextBilling", State.text(s, "nextbilling"));
        }
        return Reply.ok(answer);
    }

    private JsonObject subscription(Request request, String... statuses) {
        JsonObject s = billing.subscription(request.subscriber(), String.valueOf(request.field("planid")));
        if (s == null || !List.of(statuses).contains(State.text(s, "subscriptionstatus"))) {
            throw Reply.refuse(409, 3202, "There is no such " + String.join(" or ", statuses).toLowerCase() + " subscription");
        }
        return s;
    }

    private Reply cancel(Request request, String status) {
        JsonObject body = request.json();
        JsonObject s = subscription(request, status);
        if ("ONTRIAL".equals(status)) s.addProperty("nextbilling", Instant.now().toString());
        s.addProperty("subscriptionstatus", "CANCELLED");
        s.addProperty("clientcanreactivate", reactivatable(s) ? "YES" : "NO");
        s.addProperty("cancelreason", State.text(body, "comment"));
        s.addProperty("cancelindirect", body.has("indirect") && body.get("indirect").getAsBoolean());
        return Reply.success("CANCELLED", "Cancelled");
    }

    private Reply renew(Request request) {
        JsonObject s = subscription(request, "ACTIVE", "CANCELLED");
        String gateway = State.text(s, "gwprovider");
        if (gateway == null) return Reply.error(409, 3204, "No payment method on record");
        return Reply.success(billing.newPayment(State.text(s, "subscriberId"), gateway, State.text(s, "planid"),
                billing.charge(billing.price(State.text(s, "planid")), null), "PENDING").referenceId, "Renewal requested");
    }

    private Reply reactivate(Request request) {
        JsonObject s = subscription(request, "CANCELLED");
        if (!reactivatable(s)) return Reply.error(409, 3205, "The subscription can't be reactivated");
        s.addProperty("subscriptionstatus", "ACTIVE");
        s.addProperty("clientcanreactivate", "NO");
        s.remove("cancelreason");
        return Reply.success("ACTIVE", "Reactivated");
    }

    private static boolean reactivatable(JsonObject s) {
        Instant next = Billing.nextBilling(s);
        return next != null && next.isAfter(Instant.now());
    }

    private Reply purchases(Request request) {
        State.Session session = request.session();
        if (state.profilesOf(session.subscriberId()).stream().anyMatch(p -> p.profileId.equals(session.profileId()) && "YES".equals(p.kidsMode))) {
            return Reply.error(403, 4033, "Purchases are not shown on a kids profile");
        }
        return Reply.ok(state.contents.stream().filter(c -> state.purchases.stream().anyMatch(p -> session.subscriberId().equals(State.text(p, "subscriberId"))
                && State.text(c, "objectid").equals(State.text(p, "contentid")))).toList());
    }

    private Reply availability(Request request) {
        JsonObject query = request.json();
        String ids = State.text(query, "availabilityid");
        return Reply.ok(state.availabilities.stream().filter(a -> (ids == null || List.of(ids.split(",")).contains(State.text(a, "availabilityid")))
                && matches(query, a, "pricemodel") && matches(query, a, "quality")).toList());
    }

    private Reply verifyPin(Request request) {
        if (!request.field("pin").equals(state.parentalPins.get(request.subscriber()))) return Reply.error(403, 4034, "Incorrect PIN");
        return Reply.success("VERIFIED", "PIN verified");
    }

    private Reply sendOtp(Request request) {
        State.Account account = state.accountById(request.subscriber());
        String type = request.field("otptype");
        String to = "EMAIL".equals(type) ? account.email : "MOBILE".equals(type) ? account.mobileNo : null;
        if (to == null) return Reply.error(400, 4023, "The account has no " + type + " to send the OTP to");
        state.parentalOtps.put(account.subscriberId, String.format("%06d", RANDOM.nextInt(1_000_000)));
        return Reply.success("SENT", "OTP sent to " + to);
    }

    private Reply resetPin(Request request) {
        String subscriberId = request.subscriber();
        JsonObject body = request.json();
        String otp = state.parentalOtps.get(subscriberId);
        if (otp == null || !otp.equals(State.text(body, "otp"))) return Reply.error(403, 4035, "Invalid OTP");
        String pin = State.text(body, "pin");
        if (pin == null || !pin.matches("\\d{4}")) return Reply.error(400, 4024, "The PIN must be 4 digits");
        state.parentalOtps.remove(subscriberId);
        state.parentalPins.put(subscriberId, pin);
        return Reply.success("RESET", "Parental PIN changed");
    }

    private static boolean matches(JsonObject query, JsonObject item, String field) {
        return State.text(query, field) == null || State.text(query, field).equalsIgnoreCase(State.text(item, field));
    }
}
