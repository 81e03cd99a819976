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
        server.route("GET", "plan/list", r -> {
            JsonObject query = State.GSON.toJsonTree(r.query).getAsJsonObject();
            String ids = r.query("availabilityid");
            return Reply.ok(state.plans.stream().filter(p -> matches(query, p, "planid") && matches(query, p, "plantype") && (ids == null
                    || List.of(ids.split(",")).stream().anyMatch(id -> p.getAsJsonArray("availabilityset").toString().contains('"' + id + '"')))).toList());
        });
        server.route("GET", "subscription/list", this::subscribedPlans);
        server.route("POST", "subscription/trial", this::trial);
        server.route("POST", "subscription/trial/cancel", r -> cancel(r, "ONTRIAL"));
        server.route("POST", "subscription/cancel", r -> cancel(r, "ACTIVE"));
        server.route("POST", "subscription/renew", r -> {
            JsonObject s = subscription(r, "ACTIVE", "CANCELLED");
            String planid = State.text(s, "planid");
            if (!s.has("gwprovider")) return Reply.error(409, 3204, "No payment method on record");
            return Reply.success(billing.newPayment(r.subscriber(), State.text(s, "gwprovider"), planid, billing.charge(billing.price(planid), null), "PENDING")
                    .referenceId, "Renewal requested");
        });
        server.route("POST", "subscription/reactivate", r -> {
            JsonObject s = subscription(r, "CANCELLED");
            if (!reactivatable(s)) return Reply.error(409, 3205, "Can't be reactivated");
            State.put(s, "subscriptionstatus", "ACTIVE", "clientcanreactivate", "NO").remove("cancelreason");
            return Reply.success("ACTIVE", "Reactivated");
        });
        server.route("GET", "purchase/list", r -> {
            State.Session session = r.session();
            if (state.profilesOf(session.subscriberId()).stream().anyMatch(p -> p.profileId.equals(session.profileId()) && "YES".equals(p.kidsMode))) {
                return Reply.error(403, 4033, "No purchases on a kids profile");
            }
            return Reply.ok(state.contents.stream().filter(c -> state.purchases.stream().anyMatch(p -> session.subscriberId().equals(State.text(p, "subscriberId"))
                    && State.text(c, "objectid").equals(State.text(p, "contentid")))).toList());
        });
        server.route("POST", "availability", r -> {
            JsonObject query = r.json();
            String ids = State.text(query, "availabilityid");
            return Reply.ok(state.availabilities.stream().filter(a -> (ids == null || List.of(ids.split(",")).contains(State.text(a, "availabilityid")))
                    && matches(query, a, "pricemodel") && matches(query, a, "quality")).toList());
        });
        server.route("POST", "subscriber/parental/verify", r -> r.field("pin").equals(state.accountById(r.subscriber()).parentalPin)
                ? Reply.success("VERIFIED", "PIN verified") : Reply.error(403, 4034, "Incorrect PIN"));
        server.route("POST", "subscriber/parental/otp", r -> {
            State.Account account = state.accountById(r.subscriber());
            String type = r.field("otptype");
            String to = Reply.must("EMAIL".equals(type) ? account.email : "MOBILE".equals(type) ? account.mobileNo : null, 400, 4023, "No " + type + " to send to");
            state.parentalOtps.put(account.subscriberId, String.format("%06d", RANDOM.nextInt(1_000_000)));
            return Reply.success("SENT", "OTP sent to " + to);
        });
        server.route("POST", "subscriber/parental/reset", r -> {
            String subscriberId = r.subscriber();
            String pin = r.field("pin");
            if (!r.field("otp").equals(state.parentalOtps.get(subscriberId))) return Reply.error(403, 4035, "Invalid OTP");
            if (pin == null || !pin.matches("\\d{4}")) return Reply.error(400, 4024, "The PIN must be 4 digits");
            state.parentalOtps.remove(subscriberId);
            state.accountById(subscriberId).parentalPin = pin;
            return Reply.success("RESET", "Parental PIN changed");
        });
    }

    private Reply subscribedPlans(Request request) {
        JsonObject query = State.GSON.toJsonTree(request.query).getAsJsonObject();
        query.addProperty("subscriberId", request.subscriber());
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject stored : state.subscriptions) {
            JsonObject subscription = State.put(stored.deepCopy(), "subscriptionstatus", ContentRoutes.status(stored));
            if (!"INACTIVE".equals(State.text(subscription, "subscriptionstatus")) && matches(query, subscription, "subscriberId") && matches(query, subscription, "planid") && matches(query, subscription, "subscriptionstatus")) {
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
        JsonObject answer = State.put(billing.charge(price, null), "planid", planid, "availabilityid", State.text(body, "availabilityid"),
                "subscriptionstatus", trial ? "ONTRIAL" : "PENDING");
        if (trial) {
            String next = Instant.now().plus(days, ChronoUnit.DAYS).toString();
            state.subscriptions.add(State.object("subscriberId", subscriberId, "planid", planid, "subscriptionstatus", "ONTRIAL", "clientcancancel", "YES",
                    "clientcanreactivate", "NO", "nextbilling", next));
            answer.addProperty("nextBilling", next);
        }
        return Reply.ok(answer);
    }

    private JsonObject subscription(Request request, String... statuses) {
        JsonObject s = billing.subscription(request.subscriber(), String.valueOf(request.field("planid")));
        if (s == null || !List.of(statuses).contains(State.text(s, "subscriptionstatus"))) throw Reply.refuse(409, 3202, "There is no such subscription");
        return s;
    }

    private Reply cancel(Request request, String status) {
        JsonObject body = request.json();
        JsonObject s = subscription(request, status);
        if ("ONTRIAL".equals(status)) s.addProperty("nextbilling", Instant.now().toString());
        State.put(s, "subscriptionstatus", "CANCELLED", "clientcanreactivate", reactivatable(s) ? "YES" : "NO", "cancelreason", State.text(body, "comment"));
        s.addProperty("cancelindirect", body.has("indirect") && body.get("indirect").getAsBoolean());
        return Reply.success("CANCELLED", "Cancelled");
    }

    private static boolean reactivatable(JsonObject s) {
        Instant next = Billing.nextBilling(s);
        return next != null && next.isAfter(Instant.now());
    }

    private static boolean matches(JsonObject query, JsonObject item, String field) {
        return State.text(query, field) == null || State.text(query, field).equalsIgnoreCase(State.text(item, field));
    }
}
