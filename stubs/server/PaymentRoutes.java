// Part of the API server stand-in (see StubApiServer): gateways, subscription and purchase
// creation, and payments. No payment is settled here: a payment is UNPAID, then PENDING once
// handed to its gateway (OTP confirmed, or a Google Play purchase token received), and PAID only
// through Billing.markPaid, which tests call.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class PaymentRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;
    private final Billing billing;

    PaymentRoutes(State state) {
        this.state = state;
        this.billing = state.billing;
    }

    void register(StubApiServer server) {
        server.route("GET", "payment/methods", this::methods);
        server.route("GET", "payment/gateways", this::gateways);
        server.route("POST", "subscription/precheck", request -> subscription(request, false));
        server.route("POST", "subscription/create", request -> subscription(request, true));
        server.route("POST", "purchase/precheck", this::purchase);
        server.route("POST", "purchase/create", this::purchase);
        server.route("POST", "payment/init/{gatewayId}", this::init);
        server.route("POST", "payment/{gatewayId}/otp", this::otp);
        server.route("GET", "payment/status/{referenceId}", this::status);
        server.route("GET", "payment/{gatewayId}/status/{referenceId}", this::status);
        server.route("POST", "payment/inapp/confirm", this::confirmInApp);
    }

    private Reply methods(Request request) {
        Set<String> options = new LinkedHashSet<>();
        billing.gateways.forEach(gateway -> options.add(gateway.get("paymentoption").getAsString()));
        return Reply.ok(Map.of("paymentoptions", options));
    }

    private Reply gateways(Request request) {
        String planid = request.query("planid");
        JsonObject plan = planid == null ? null : billing.plan(planid);
        if (planid != null && plan == null) return Reply.error(404, 3001, "No such plan");
        JsonArray list = new JsonArray();
        for (JsonObject gateway : billing.gateways) {
            if (plan == null || plan.getAsJsonArray("paymentoptions").contains(gateway.get("paymentoption"))) list.add(gateway);
        }
        return Reply.ok(list);
    }

    private Reply subscription(Request request, boolean create) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        JsonObject body = request.json(JsonObject.class);
        String planid = Billing.text(body, "planid");
        String coupon = Billing.text(body, "couponid");
        synchronized (state) {
            JsonObject plan = planid == null ? null : billing.plan(planid);
            if (plan == null || !"ACTIVE".equals(Billing.text(plan, "planStatus"))) return Reply.error(404, 3001, "No such plan");
            JsonObject s = billing.subscription(subscriberId, planid);
            if (s != null && ContentRoutes.activeSubscription(s, subscriberId)) {
                return Reply.error(409, 3201, "Already subscribed to this plan");
            }
            JsonObject price = billing.price(planid);
            JsonObject answer = new JsonObject();
            answer.addProperty("planid", planid);
            answer.addProperty("subscriptionstatus", "PENDING");
            Billing.charge(answer, price.get("amount").getAsDouble(), billing.discountPercent(coupon), price.get("currency").getAsString());
            if (create) {
                JsonObject created = new JsonObject();
                created.addProperty("couponid", coupon);
                created.addProperty("availabilityid", Billing.text(body, "availabilityid"));
                billing.pending.put(subscriberId + "/" + planid, created);
                answer.addProperty("availabilityid", Billing.text(body, "availabilityid"));
            }
            return Reply.ok(answer);
        }
    }

    private Reply purchase(Request request) {
        ContentRoutes.signedIn(state, request);
        JsonObject body = request.json(JsonObject.class);
        JsonObject price = billing.priceClasses.get(Billing.text(body, "priceclassid"));
        if (price == null) return Reply.error(404, 3003, "No such price class");
        JsonObject answer = new JsonObject();
        answer.addProperty("purchaseid", UUID.randomUUID().toString());
        answer.addProperty("objectid", Billing.text(body, "objectid"));
        answer.addProperty("priceclassid", Billing.text(body, "priceclassid"));
        answer.addProperty("availabilityid", Billing.text(body, "availabilityid"));
        Billing.charge(answer, price.get("amount").getAsDouble(), billing.discountPercent(Billing.text(body, "couponid")),
                price.get("currency").getAsString());
        return Reply.ok(answer);
    }

    private Reply init(Request request) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        JsonObject gateway = billing.gateway(request.param("gatewayId"));
        if (gateway == null) return Reply.error(404, 3401, "No such gateway");
        JsonObject body = request.json(JsonObject.class);
        JsonObject answer = new JsonObject();
        synchronized (state) {
            Billing.Payment payment;
            if ("PURCHASE".equals(Billing.text(body, "transactionpurpose"))) {
                JsonObject info = body.getAsJsonObject("purchaseInfo");
                JsonObject price = info == null ? null : billing.priceClasses.get(Billing.text(info, "priceclassid"));
                if (price == null) return Reply.error(400, 3405, "The purchase is missing");
                payment = billing.newPayment(subscriberId, gateway.get("gatewayid").getAsString(), "PURCHASE");
                payment.objectid = Billing.text(info, "objectid");
                payment.availabilityid = Billing.text(info, "availabilityid");
                payment.amount = price.get("amount").getAsDouble();
                payment.currency = price.get("currency").getAsString();
            } else {
                JsonObject wanted = body.getAsJsonObject("subscription");
                String planid = Billing.text(wanted, "planid");
                JsonObject plan = planid == null ? null : billing.plan(planid);
                if (plan == null) return Reply.error(404, 3001, "No such plan");
                if (!plan.getAsJsonArray("paymentoptions").contains(gateway.get("paymentoption"))) {
                    return Reply.error(400, 3402, "The plan can't be paid through this gateway");
                }
                JsonObject s = billing.subscription(subscriberId, planid);
                if (s != null && ContentRoutes.activeSubscription(s, subscriberId)) {
                    return Reply.error(409, 3201, "Already subscribed to this plan");
                }
                JsonObject created = billing.pending.computeIfAbsent(subscriberId + "/" + planid, key -> new JsonObject());
                if (!created.has("availabilityid")) created.addProperty("availabilityid", Billing.text(wanted, "availabilityid"));
                JsonObject price = billing.price(planid);
                JsonObject amounts = new JsonObject();
                Billing.charge(amounts, price.get("amount").getAsDouble(), billing.discountPercent(Billing.text(created, "couponid")),
                        price.get("currency").getAsString());
                payment = billing.newPayment(subscriberId, gateway.get("gatewayid").getAsString(), "SUBSCRIPTION");
                payment.planid = planid;
                payment.amount = amounts.get("finalamount").getAsDouble();
                payment.currency = price.get("currency").getAsString();
            }
            answer.addProperty("referenceId", payment.referenceId);
            answer.addProperty("gatewayid", payment.gatewayId);
            if (gateway.has("otpLength")) {
                int length = gateway.get("otpLength").getAsInt();
                StringBuilder otp = new StringBuilder();
                for (int i = 0; i < length; i++) otp.append(RANDOM.nextInt(10));
                payment.otp = otp.toString();
                answer.addProperty("otpLength", length);
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("confirmUrl", "http://127.0.0.1:" + state.port + "/v1/payment/inapp/confirm");
                data.addProperty("planid", payment.planid);
                answer.add("data", data);
            }
        }
        return Reply.ok(answer);
    }

    private Reply otp(Request request) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        String code = Billing.text(request.json(JsonObject.class), "code");
        synchronized (state) {
            Billing.Payment latest = null;
            for (Billing.Payment p : billing.payments) {
                if (p.subscriberId.equals(subscriberId) && p.gatewayId.equals(request.param("gatewayId"))
                        && "UNPAID".equals(p.status) && p.otp != null) latest = p;
            }
            if (latest == null) return Reply.error(404, 3403, "No payment waits for a code");
            if (!latest.otp.equals(code)) return Reply.error(400, 3404, "The code is not right");
            latest.status = "PENDING";
            return Reply.ok(Map.of("value", latest.referenceId, "message", "The operator is charging the payment"));
        }
    }

    private Reply status(Request request) {
        Billing.Payment payment = ownPayment(ContentRoutes.signedIn(state, request).subscriberId, request.param("referenceId"));
        return Reply.ok(Map.of("paymentStatus", payment.status));
    }

    private Reply confirmInApp(Request request) {
        String subscriberId = ContentRoutes.signedIn(state, request).subscriberId;
        JsonObject body = request.json(JsonObject.class);
        String token = Billing.text(body, "purchaseToken");
        synchronized (state) {
            Billing.Payment payment = ownPayment(subscriberId, Billing.text(body, "referenceId"));
            if (token == null) return Reply.error(400, 3406, "The purchase token is missing");
            String owner = billing.playTokens.get(token);
            if (owner != null && !owner.equals(subscriberId)) return linkedElsewhere(owner);
            billing.playTokens.put(token, subscriberId);
            payment.purchaseToken = token;
            payment.status = "PENDING";
            return Reply.ok(Map.of("paymentStatus", payment.status));
        }
    }

    private Reply linkedElsewhere(String subscriberId) {
        Map<String, Object> account = new LinkedHashMap<>();
        for (State.Account a : state.accounts) {
            if (!a.subscriberId.equals(subscriberId)) continue;
            account.put("email", a.email);
            account.put("mobileno", a.mobileNo);
            account.put("externalogin", a.googleToken != null ? "GOOGLE" : a.facebookToken != null ? "FACEBOOK"
                    : a.email != null ? "EMAIL" : "MOBILE");
        }
        JsonObject error = new JsonObject();
        error.addProperty("code", 3111);
        error.addProperty("reason", "This Google Play purchase belongs to another account");
        error.add("errorResponse", State.GSON.toJsonTree(account));
        return Reply.json(409, error);
    }

    private Billing.Payment ownPayment(String subscriberId, String referenceId) {
        Billing.Payment payment = referenceId == null ? null : billing.payment(referenceId);
        if (payment == null || !payment.subscriberId.equals(subscriberId)) throw Reply.refuse(404, 3407, "No such payment");
        return payment;
    }
}
