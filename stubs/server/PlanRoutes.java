// Part of the API server stand-in (see StubApiServer): the plan list and the actions on a
// subscription (the subscribed plans themselves are SubscriptionRoutes' subscription/list).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

final class PlanRoutes {

    private final State state;
    private final Billing billing;

    PlanRoutes(State state) {
        this.state = state;
        this.billing = state.billing;
    }

    void register(StubApiServer server) {
        server.route("GET", "plan/list", this::planList);
        server.route("POST", "subscription/trial", this::trial);
        server.route("POST", "subscription/trial/cancel", request -> cancel(request, "ONTRIAL"));
        server.route("POST", "subscription/cancel", request -> cancel(request, "ACTIVE"));
        server.route("POST", "subscription/renew", this::renew);
        server.route("POST", "subscription/reactivate", this::reactivate);
    }

    private Reply planList(Request request) {
        List<String> availability = request.query("availabilityid") == null ? null
                : Arrays.asList(request.query("availabilityid").split(","));
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (JsonObject plan : state.plans) {
                if (!matches(plan, "planid", request.query("planid")) || !matches(plan, "plantype", request.query("plantype"))) continue;
                if (availability != null && !shares(plan.getAsJsonArray("availabilityset"), availability)) continue;
                list.add(plan);
            }
        }
        return Reply.ok(list);
    }

    private Reply trial(Request request) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        JsonObject body = request.json(JsonObject.class);
        String planid = Billing.text(body, "planid");
        synchronized (state) {
            JsonObject plan = activePlan(planid);
            JsonObject s = billing.subscription(subscriberId, planid);
            if (s != null && ContentRoutes.activeSubscription(s, subscriberId)) {
                return Reply.error(409, 3201, "Already subscribed to this plan");
            }
            int days = plan.has("trialperioddays") ? plan.get("trialperioddays").getAsInt() : 0;
            boolean operatorOnly = plan.getAsJsonArray("paymentoptions").contains(new JsonPrimitive("OPERATOR"));
            JsonObject answer = new JsonObject();
            answer.addProperty("planid", planid);
            answer.addProperty("availabilityid", Billing.text(body, "availabilityid"));
            if (days <= 0 || operatorOnly || s != null) {
                JsonObject price = billing.price(planid);
                answer.addProperty("subscriptionstatus", "PENDING");
                Billing.charge(answer, price.get("amount").getAsDouble(), 0, price.get("currency").getAsString());
                return Reply.ok(answer);
            }
            String next = Instant.now().plus(days, ChronoUnit.DAYS).toString();
            s = new JsonObject();
            s.addProperty("subscriberId", subscriberId);
            s.addProperty("planid", planid);
            s.addProperty("subscriptionstatus", "ONTRIAL");
            s.addProperty("nextbilling", next);
            s.addProperty("clientcancancel", "YES");
            s.addProperty("clientcanreactivate", "NO");
            state.subscriptions.add(s);
            answer.addProperty("subscriptionstatus", "ONTRIAL");
            answer.addProperty("nextBilling", next);
            Billing.charge(answer, 0, 0, billing.price(planid).get("currency").getAsString());
            return Reply.ok(answer);
        }
    }

    private Reply cancel(Request request, String status) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        JsonObject body = request.json(JsonObject.class);
        synchronized (state) {
            JsonObject s = billing.subscription(subscriberId, String.valueOf(Billing.text(body, "planid")));
            if (s == null || !status.equals(Billing.text(s, "subscriptionstatus"))) {
                return Reply.error(409, 3202, "There is no such subscription to cancel");
            }
            if ("ONTRIAL".equals(status)) s.addProperty("nextbilling", Instant.now().toString());
            s.addProperty("subscriptionstatus", "CANCELLED");
            s.addProperty("clientcanreactivate", reactivatable(s) ? "YES" : "NO");
            s.addProperty("cancelreason", Billing.text(body, "comment"));
            s.addProperty("cancelindirect", body.has("indirect") && body.get("indirect").getAsBoolean());
        }
        return Reply.ok(ContentRoutes.success("CANCELLED", "Cancelled"));
    }

    private Reply renew(Request request) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        String planid = String.valueOf(Billing.text(request.json(JsonObject.class), "planid"));
        synchronized (state) {
            JsonObject s = billing.subscription(subscriberId, planid);
            String status = Billing.text(s, "subscriptionstatus");
            if (s == null || !("ACTIVE".equals(status) || "CANCELLED".equals(status))) {
                return Reply.error(409, 3203, "There is no such subscription to renew");
            }
            String gateway = Billing.text(s, "gwprovider");
            if (gateway == null) return Reply.error(409, 3204, "No payment method on record");
            JsonObject price = billing.price(planid);
            Billing.Payment payment = billing.newPayment(subscriberId, gateway, "SUBSCRIPTION");
            payment.renewal = true;
            payment.planid = planid;
            payment.amount = price.get("amount").getAsDouble();
            payment.currency = price.get("currency").getAsString();
            payment.status = "PENDING";
            return Reply.ok(ContentRoutes.success(payment.referenceId, "Renewal requested"));
        }
    }

    private Reply reactivate(Request request) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        synchronized (state) {
            JsonObject s = billing.subscription(subscriberId, String.valueOf(Billing.text(request.json(JsonObject.class), "planid")));
            if (s == null || !"CANCELLED".equals(Billing.text(s, "subscriptionstatus")) || !reactivatable(s)) {
                return Reply.error(409, 3205, "The subscription can't be reactivated");
            }
            s.addProperty("subscriptionstatus", "ACTIVE");
            s.addProperty("clientcanreactivate", "NO");
            s.remove("cancelreason");
        }
        return Reply.ok(ContentRoutes.success("ACTIVE", "Reactivated"));
    }

    private static boolean reactivatable(JsonObject s) {
        Instant next = Billing.nextBilling(s);
        return next != null && next.isAfter(Instant.now());
    }

    private JsonObject activePlan(String planid) {
        JsonObject plan = planid == null ? null : billing.plan(planid);
        if (plan == null || !"ACTIVE".equals(Billing.text(plan, "planStatus"))) throw Reply.refuse(404, 3001, "No such plan");
        return plan;
    }

    private static boolean matches(JsonObject plan, String field, String wanted) {
        return wanted == null || wanted.equals(Billing.text(plan, field));
    }

    private static boolean shares(JsonArray set, List<String> ids) {
        if (set == null) return false;
        for (JsonElement id : set) {
            if (ids.contains(id.getAsString())) return true;
        }
        return false;
    }
}
