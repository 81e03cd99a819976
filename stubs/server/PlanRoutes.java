// Part of the API server stand-in (see StubApiServer): plans, subscriptions, purchases and
// availabilities.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * GET plan/list?[planid]&[plantype]&[availabilityid=a,b] -> the plans (open to guests).
 * GET subscription/list?page&[limit]&[planid]&[subscriptionstatus] -> the subscriber's plans with
 * their subscription state. POST subscription/trial {planid, availabilityid} -> the trial (ONTRIAL), or
 * the price to pay (PENDING, not stored) when the plan gives no trial to this subscriber.
 * POST subscription/trial/cancel and subscription/cancel {planid, comment, indirect} -> Success.
 * POST subscription/renew {planid} -> a renewal charge to the gateway on record (settled only by
 * markPaid). POST subscription/reactivate {planid} -> a cancelled plan still in its paid period is
 * ACTIVE again. GET purchase/list -> the bought contents. POST availability {fields} -> matching
 * availabilities (open to guests). Calls that need a subscriber answer 403 without a session token
 * and 401 for one that is not live.
 */
final class PlanRoutes {

    private final State state;
    private final Billing billing;

    PlanRoutes(State state) {
        this.state = state;
        this.billing = state.billing;
    }

    void register(StubApiServer server) {
        server.route("GET", "plan/list", this::planList);
        server.route("GET", "subscription/list", this::subscriptionList);
        server.route("POST", "subscription/trial", this::trial);
        server.route("POST", "subscription/trial/cancel", request -> cancel(request, "ONTRIAL"));
        server.route("POST", "subscription/cancel", request -> cancel(request, "ACTIVE"));
        server.route("POST", "subscription/renew", this::renew);
        server.route("POST", "subscription/reactivate", this::reactivate);
        server.route("GET", "purchase/list", this::purchaseList);
        server.route("POST", "availability", this::availability);
    }

    /** The subscriber of the request's session; refuses a guest (403) or a session that is not live (401). */
    static String subscriber(State state, Request request) {
        String token = request.header("X-Session-Token");
        if (token == null) throw Reply.refuse(403, 4014, "Sign in first");
        State.Session session = state.session(token);
        if (session == null) throw Reply.refuse(401, 4013, "The session has expired");
        return session.subscriberId;
    }

    private Reply planList(Request request) {
        List<String> availability = request.query("availabilityid") == null ? null
                : Arrays.asList(request.query("availabilityid").split(","));
        JsonArray list = new JsonArray();
        synchronized (billing) {
            for (JsonObject plan : billing.plans) {
                if (!matches(plan, "planid", request.query("planid")) || !matches(plan, "plantype", request.query("plantype"))) continue;
                if (availability != null && !shares(plan.getAsJsonArray("availabilityset"), availability)) continue;
                list.add(plan);
            }
        }
        return Reply.ok(list);
    }

    private Reply subscriptionList(Request request) {
        String subscriberId = subscriber(state, request);
        int page = request.query("page") == null ? 1 : Integer.parseInt(request.query("page"));
        int limit = request.query("limit") == null ? 20 : Integer.parseInt(request.query("limit"));
        JsonArray list = new JsonArray();
        synchronized (billing) {
            for (Billing.Subscription s : billing.subscriptions) {
                if (!s.subscriberId.equals(subscriberId) || "PENDING".equals(s.subscriptionstatus)) continue;
                if (request.query("planid") != null && !request.query("planid").equals(s.planid)) continue;
                if (request.query("subscriptionstatus") != null && !request.query("subscriptionstatus").equals(s.subscriptionstatus)) continue;
                list.add(subscribedPlan(s));
            }
        }
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) pageList.add(list.get(i));
        return Reply.ok(pageList);
    }

    /** The plan with the subscription's state on it. */
    private JsonObject subscribedPlan(Billing.Subscription s) {
        JsonObject plan = billing.plan(s.planid).deepCopy();
        plan.addProperty("subscriptionstatus", s.subscriptionstatus);
        plan.addProperty("nextbilling", s.nextbilling);
        plan.addProperty("gwprovider", s.gwprovider);
        plan.addProperty("clientcancancel", s.clientcancancel);
        plan.addProperty("clientcanreactivate", reactivatable(s) ? "YES" : "NO");
        plan.addProperty("couponid", s.couponid);
        return plan;
    }

    private static boolean reactivatable(Billing.Subscription s) {
        return "CANCELLED".equals(s.subscriptionstatus) && s.nextbilling != null
                && Instant.parse(s.nextbilling).isAfter(Instant.now());
    }

    private Reply trial(Request request) {
        String subscriberId = subscriber(state, request);
        JsonObject body = request.json(JsonObject.class);
        String planid = text(body, "planid");
        synchronized (billing) {
            JsonObject plan = activePlan(planid);
            Billing.Subscription s = billing.subscription(subscriberId, planid);
            if (s != null && ("ACTIVE".equals(s.subscriptionstatus) || "ONTRIAL".equals(s.subscriptionstatus))) {
                return Reply.error(409, 3201, "Already subscribed to this plan");
            }
            int days = plan.has("trialperioddays") ? plan.get("trialperioddays").getAsInt() : 0;
            boolean operatorOnly = plan.getAsJsonArray("paymentoptions").contains(new JsonPrimitive("OPERATOR"));
            JsonObject answer = new JsonObject();
            answer.addProperty("planid", planid);
            answer.addProperty("availabilityid", text(body, "availabilityid"));
            if (days <= 0 || operatorOnly || (s != null && s.trialUsed)) {
                JsonObject price = billing.price(planid);
                answer.addProperty("subscriptionstatus", "PENDING");
                Billing.charge(answer, price.get("amount").getAsDouble(), 0, price.get("currency").getAsString());
                return Reply.ok(answer);
            }
            if (s == null) {
                s = new Billing.Subscription(subscriberId, planid);
                billing.subscriptions.add(s);
            }
            s.availabilityid = text(body, "availabilityid");
            s.subscriptionstatus = "ONTRIAL";
            s.trialUsed = true;
            s.nextbilling = Instant.now().plus(days, ChronoUnit.DAYS).toString();
            answer.addProperty("subscriptionstatus", "ONTRIAL");
            answer.addProperty("nextBilling", s.nextbilling);
            Billing.charge(answer, 0, 0, billing.price(planid).get("currency").getAsString());
            return Reply.ok(answer);
        }
    }

    /** Cancels the subscriber's [status] subscription to the body's planid, keeping the reason. */
    private Reply cancel(Request request, String status) {
        String subscriberId = subscriber(state, request);
        JsonObject body = request.json(JsonObject.class);
        synchronized (billing) {
            Billing.Subscription s = billing.subscription(subscriberId, text(body, "planid"));
            if (s == null || !status.equals(s.subscriptionstatus)) {
                return Reply.error(409, 3202, "There is no such subscription to cancel");
            }
            s.subscriptionstatus = "CANCELLED";
            if ("ONTRIAL".equals(status)) s.nextbilling = Instant.now().toString();
            s.cancelReason = text(body, "comment");
            s.indirectCancel = body.has("indirect") && body.get("indirect").getAsBoolean();
        }
        return Reply.ok(Map.of("value", "", "message", "Cancelled"));
    }

    private Reply renew(Request request) {
        String subscriberId = subscriber(state, request);
        String planid = text(request.json(JsonObject.class), "planid");
        synchronized (billing) {
            Billing.Subscription s = billing.subscription(subscriberId, planid);
            if (s == null || !("ACTIVE".equals(s.subscriptionstatus) || "CANCELLED".equals(s.subscriptionstatus))) {
                return Reply.error(409, 3203, "There is no such subscription to renew");
            }
            if (s.gwprovider == null) return Reply.error(409, 3204, "No payment method on record");
            JsonObject price = billing.price(planid);
            Billing.Payment payment = billing.newPayment(subscriberId, s.gwprovider, "SUBSCRIPTION");
            payment.renewal = true;
            payment.planid = planid;
            payment.amount = price.get("amount").getAsDouble();
            payment.currency = price.get("currency").getAsString();
            payment.status = "PENDING";
            return Reply.ok(Map.of("value", payment.referenceId, "message", "Renewal requested"));
        }
    }

    private Reply reactivate(Request request) {
        String subscriberId = subscriber(state, request);
        synchronized (billing) {
            Billing.Subscription s = billing.subscription(subscriberId, text(request.json(JsonObject.class), "planid"));
            if (s == null || !reactivatable(s)) return Reply.error(409, 3205, "The subscription can't be reactivated");
            s.subscriptionstatus = "ACTIVE";
            s.cancelReason = null;
        }
        return Reply.ok(Map.of("value", "", "message", "Reactivated"));
    }

    private Reply purchaseList(Request request) {
        String subscriberId = subscriber(state, request);
        synchronized (billing) {
            return Reply.ok(billing.purchases.getOrDefault(subscriberId, List.of()));
        }
    }

    private Reply availability(Request request) {
        JsonObject filter = request.json(JsonObject.class);
        JsonArray list = new JsonArray();
        for (JsonElement a : billing.availabilityList()) {
            boolean keep = true;
            for (Map.Entry<String, JsonElement> field : filter.entrySet()) {
                if (!field.getValue().isJsonNull() && !field.getValue().equals(a.getAsJsonObject().get(field.getKey()))) keep = false;
            }
            if (keep) list.add(a);
        }
        return Reply.ok(list);
    }

    /** The ACTIVE plan [planid]; refuses an unknown or inactive one. */
    private JsonObject activePlan(String planid) {
        JsonObject plan = planid == null ? null : billing.plan(planid);
        if (plan == null || !"ACTIVE".equals(plan.get("planStatus").getAsString())) {
            throw Reply.refuse(404, 3001, "No such plan");
        }
        return plan;
    }

    private static boolean matches(JsonObject plan, String field, String wanted) {
        return wanted == null || (plan.has(field) && wanted.equals(plan.get(field).getAsString()));
    }

    private static boolean shares(JsonArray set, List<String> ids) {
        if (set == null) return false;
        for (JsonElement id : set) {
            if (ids.contains(id.getAsString())) return true;
        }
        return false;
    }

    static String text(JsonObject body, String field) {
        return body == null || !body.has(field) || body.get(field).isJsonNull() ? null : body.get(field).getAsString();
    }
}
