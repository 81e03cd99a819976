// Part of the API server stand-in (see StubApiServer): gateways, coupons, subscription and purchase
// creation, and payments, seeded from the "billing" part of seed.json (plan prices come from the
// config's planPrices). No payment is settled here: a payment is UNPAID, then PENDING once handed to
// its gateway (OTP confirmed, or a Google Play purchase token received), and PAID only through
// markPaid, which tests call.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the billing routes and keeps the payments, along with the coupon each subscriber chose
 * for a plan at subscription/create, keyed subscriberId/planid, which payment/init then applies.
 * Prices go through charge, which takes the coupon's percentage off and rounds to cents: 9.99 with
 * a 10 percent coupon gives a discount of 1.00 and a finalamount of 8.99. A gateway with an
 * otpLength gets a random code of that many digits, which payment/{gatewayId}/otp must match; a
 * gateway without one gets a confirm URL on this server for the Play token. For a plan, markPaid
 * extends the subscription by the plan's periodDays, counted from its next billing date if that is
 * still ahead and otherwise from now; for a purchase it records the purchase instead. The public
 * methods lock on the shared State.
 */
public final class Billing {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;
    private JsonObject seed;
    private List<JsonObject> gateways;
    private final List<Payment> payments = new ArrayList<>();
    private final Map<String, String> couponOfPlan = new HashMap<>();

    Billing(State state) {
        this.state = state;
    }

    void reset(JsonObject seed) {
        this.seed = seed;
        gateways = State.objects(seed.getAsJsonArray("gateways"));
        payments.clear();
        couponOfPlan.clear();
        for (JsonObject subscription : state.subscriptions) {
            JsonElement days = subscription.remove("nextbillingDays");
            if (days != null) subscription.addProperty("nextbilling", Instant.now().plus(days.getAsInt(), ChronoUnit.DAYS).toString());
        }
    }

    void register(StubApiServer server) {
        server.route("GET", "payment/methods", r -> Reply.ok(Map.of("paymentoptions", gateways.stream().map(g -> State.text(g, "paymentoption")).distinct().toList())));
        server.route("GET", "payment/gateways", r -> {
            JsonObject plan = r.query("planid") == null ? null : activePlan(r.query("planid"));
            return Reply.ok(gateways.stream().filter(g -> plan == null || plan.getAsJsonArray("paymentoptions").contains(g.get("paymentoption"))).toList());
        });
        server.route("POST", "subscription/precheck", r -> subscription(r, false));
        server.route("POST", "subscription/create", r -> subscription(r, true));
        for (String path : List.of("purchase/precheck", "purchase/create")) {
            server.route("POST", path, r -> {
                r.session();
                JsonObject body = r.json();
                return Reply.ok(State.put(charge(priceClass(body), State.text(body, "couponid")), "purchaseid", UUID.randomUUID().toString(),
                        "objectid", State.text(body, "objectid"), "priceclassid", State.text(body, "priceclassid"), "availabilityid", State.text(body, "availabilityid")));
            });
        }
        server.route("POST", "payment/init/{gatewayId}", this::init);
        server.route("POST", "payment/{gatewayId}/otp", this::otp);
        for (String path : List.of("payment/status/{referenceId}", "payment/{gatewayId}/status/{referenceId}")) {
            server.route("GET", path, r -> Reply.ok(Map.of("paymentStatus", own(r.subscriber(), r.param("referenceId")).status)));
        }
        server.route("POST", "payment/inapp/confirm", this::confirmInApp);
    }

    public void markPaid(String referenceId) {
        synchronized (state) {
            Payment payment = payments.stream().filter(p -> p.referenceId.equals(referenceId)).findFirst().orElseThrow();
            payment.status = "PAID";
            if (payment.planid == null) {
                state.purchases.add(State.object("subscriberId", payment.subscriberId, "contentid", payment.objectid, "availabilityid", payment.availabilityid));
                return;
            }
            JsonObject subscription = subscription(payment.subscriberId, payment.planid);
            if (subscription == null) state.subscriptions.add(subscription = State.object("subscriberId", payment.subscriberId, "planid", payment.planid));
            couponOfPlan.remove(payment.subscriberId + "/" + payment.planid);
            Instant next = nextBilling(subscription);
            Instant from = next != null && next.isAfter(Instant.now()) ? next : Instant.now();
            State.put(subscription, "subscriptionstatus", "ACTIVE", "nextbilling", from.plus(price(payment.planid).get("periodDays").getAsInt(), ChronoUnit.DAYS)
                    .toString(), "gwprovider", payment.gatewayId, "clientcancancel", State.text(State.find(gateways, "gatewayid", payment.gatewayId), "clientcancancel"),
                    "clientcanreactivate", "NO", "paymentId", payment.referenceId);
        }
    }

    public List<Payment> payments() {
        synchronized (state) {
            return new ArrayList<>(payments);
        }
    }

    public JsonObject subscription(String subscriberId, String planid) {
        synchronized (state) {
            return state.subscriptions.stream().filter(s -> subscriberId.equals(State.text(s, "subscriberId"))
                    && planid.equals(State.text(s, "planid"))).findFirst().orElse(null);
        }
    }

    private Reply subscription(Request request, boolean create) {
        String subscriberId = request.subscriber();
        JsonObject body = request.json();
        String planid = State.text(body, "planid");
        activePlan(planid);
        notSubscribed(subscriberId, planid);
        JsonObject answer = State.put(charge(price(planid), State.text(body, "couponid")), "planid", planid, "subscriptionstatus", "PENDING");
        if (create) {
            couponOfPlan.put(subscriberId + "/" + planid, State.text(body, "couponid"));
            answer.addProperty("availabilityid", State.text(body, "availabilityid"));
        }
        return Reply.ok(answer);
    }

    private JsonObject priceClass(JsonObject body) {
        return Reply.must(seed.getAsJsonObject("priceClasses").getAsJsonObject(String.valueOf(State.text(body, "priceclassid"))), 404, 3003, "No such price class");
    }

    private Reply init(Request request) {
        String subscriberId = request.subscriber();
        JsonObject gateway = Reply.must(State.find(gateways, "gatewayid", request.param("gatewayId")), 404, 3401, "No such gateway");
        JsonObject body = request.json();
        Payment payment;
        if ("PURCHASE".equals(State.text(body, "transactionpurpose"))) {
            JsonObject info = body.getAsJsonObject("purchaseInfo");
            payment = newPayment(subscriberId, request.param("gatewayId"), null, charge(priceClass(info), null), "UNPAID");
            payment.objectid = State.text(info, "objectid");
            payment.availabilityid = State.text(info, "availabilityid");
        } else {
            String planid = State.text(body.getAsJsonObject("subscription"), "planid");
            if (!activePlan(planid).getAsJsonArray("paymentoptions").contains(gateway.get("paymentoption"))) {
                return Reply.error(400, 3402, "Gateway not offered for this plan");
            }
            notSubscribed(subscriberId, planid);
            payment = newPayment(subscriberId, request.param("gatewayId"), planid, charge(price(planid), couponOfPlan.get(subscriberId + "/" + planid)), "UNPAID");
        }
        JsonObject answer = State.object("referenceId", payment.referenceId, "gatewayid", payment.gatewayId);
        if (!gateway.has("otpLength")) {
            answer.add("data", State.object("confirmUrl", "http://127.0.0.1:" + state.port + "/v1/payment/inapp/confirm", "planid", payment.planid));
            return Reply.ok(answer);
        }
        int length = gateway.get("otpLength").getAsInt();
        payment.otp = String.format("%0" + length + "d", RANDOM.nextInt((int) Math.pow(10, length)));
        answer.addProperty("otpLength", length);
        return Reply.ok(answer);
    }

    private Reply otp(Request request) {
        String subscriberId = request.subscriber();
        Payment payment = payments.stream().filter(p -> p.subscriberId.equals(subscriberId) && p.gatewayId.equals(request.param("gatewayId"))
                && "UNPAID".equals(p.status) && p.otp != null).reduce((a, b) -> b).orElseThrow(() -> Reply.refuse(404, 3403, "No payment waits for a code"));
        if (!payment.otp.equals(request.field("code"))) return Reply.error(400, 3404, "The code is not right");
        payment.status = "PENDING";
        return Reply.success(payment.referenceId, "The operator is charging");
    }

    private Reply confirmInApp(Request request) {
        String subscriberId = request.subscriber();
        JsonObject body = request.json();
        String token = State.text(body, "purchaseToken");
        Payment payment = own(subscriberId, State.text(body, "referenceId"));
        Reply.must(token, 400, 3406, "The purchase token is missing");
        JsonObject tokens = seed.getAsJsonObject("playTokens");
        State.Account a = state.accountById(State.text(tokens, token));
        if (a != null && !a.subscriberId.equals(subscriberId)) {
            return Reply.error(409, 3111, "This Google Play purchase belongs to another account", State.object("email", a.email, "mobileno", a.mobileNo,
                    "externalogin", a.googleToken != null ? "GOOGLE" : a.facebookToken != null ? "FACEBOOK" : a.email != null ? "EMAIL" : "MOBILE"));
        }
        tokens.addProperty(token, subscriberId);
        payment.status = "PENDING";
        return Reply.ok(Map.of("paymentStatus", payment.status));
    }

    private Payment own(String subscriberId, String referenceId) {
        return payments.stream().filter(p -> p.referenceId.equals(referenceId) && p.subscriberId.equals(subscriberId)).findFirst()
                .orElseThrow(() -> Reply.refuse(404, 3407, "No such payment"));
    }

    void notSubscribed(String subscriberId, String planid) {
        JsonObject s = subscription(subscriberId, planid);
        if (s != null && ContentRoutes.active(s, subscriberId)) throw Reply.refuse(409, 3201, "Already subscribed to this plan");
    }

    JsonObject plan(String planid) {
        return State.find(state.plans, "planid", planid);
    }

    JsonObject activePlan(String planid) {
        JsonObject plan = plan(planid);
        if (plan == null || !"ACTIVE".equals(State.text(plan, "planStatus"))) throw Reply.refuse(404, 3001, "No such plan");
        return plan;
    }

    JsonObject price(String planid) {
        return State.find(State.objects(state.config.getAsJsonArray("planPrices")), "planid", planid);
    }

    JsonObject charge(JsonObject price, String coupon) {
        JsonElement percent = seed.getAsJsonObject("coupons").get(String.valueOf(coupon));
        if (percent == null && coupon != null && !coupon.isEmpty()) throw Reply.refuse(400, 3301, "The coupon is not valid");
        double amount = price.get("amount").getAsDouble();
        double discount = Math.round(amount * (percent == null ? 0 : percent.getAsInt())) / 100.0;
        JsonObject answer = State.object("currency", State.text(price, "currency"));
        answer.addProperty("amount", amount);
        answer.addProperty("discount", discount);
        answer.addProperty("finalamount", Math.round((amount - discount) * 100) / 100.0);
        return answer;
    }

    Payment newPayment(String subscriberId, String gatewayId, String planid, JsonObject amounts, String status) {
        Payment payment = new Payment();
        payment.subscriberId = subscriberId;
        payment.gatewayId = gatewayId;
        payment.planid = planid;
        payment.amount = amounts.get("finalamount").getAsDouble();
        payment.status = status;
        payments.add(payment);
        return payment;
    }

    static Instant nextBilling(JsonObject subscription) {
        String next = State.text(subscription, "nextbilling");
        return next == null ? null : Instant.parse(next);
    }

    public static final class Payment {
        public String referenceId = UUID.randomUUID().toString(), subscriberId, gatewayId, planid, objectid, availabilityid, status, otp;
        public double amount;
    }
}
