// Part of the API server stand-in (see StubApiServer): plans, availabilities, gateways,
// subscriptions, payments and purchases, seeded from the "billing" part of seed.json (plan prices
// come from the config's planPrices). No payment is ever settled by the server itself: a payment
// stays unpaid until a test calls markPaid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Billing {

    final List<JsonObject> plans = new ArrayList<>();
    final List<JsonObject> availabilities = new ArrayList<>();
    final List<JsonObject> gateways = new ArrayList<>();
    /** Discount percent by coupon code. */
    final Map<String, Integer> coupons = new HashMap<>();
    /** Price and currency by purchase price class. */
    final Map<String, JsonObject> priceClasses = new HashMap<>();
    final List<Subscription> subscriptions = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    /** Bought content (objectid, title) by subscriber id. */
    final Map<String, List<JsonObject>> purchases = new HashMap<>();
    /** Google Play purchase tokens already confirmed, by the subscriber they belong to. */
    final Map<String, String> playTokens = new HashMap<>();
    private JsonObject config;

    synchronized void reset(JsonObject seed, JsonObject config) {
        this.config = config;
        plans.clear();
        availabilities.clear();
        gateways.clear();
        coupons.clear();
        priceClasses.clear();
        subscriptions.clear();
        payments.clear();
        purchases.clear();
        playTokens.clear();
        seed.getAsJsonArray("plans").forEach(plan -> plans.add(plan.getAsJsonObject()));
        seed.getAsJsonArray("availabilities").forEach(a -> availabilities.add(a.getAsJsonObject()));
        seed.getAsJsonArray("gateways").forEach(g -> gateways.add(g.getAsJsonObject()));
        coupons.putAll(State.GSON.fromJson(seed.get("coupons"), new TypeToken<Map<String, Integer>>() { }.getType()));
        seed.getAsJsonObject("priceClasses").entrySet().forEach(e -> priceClasses.put(e.getKey(), e.getValue().getAsJsonObject()));
        playTokens.putAll(State.GSON.fromJson(seed.get("playTokens"), new TypeToken<Map<String, String>>() { }.getType()));
        for (JsonElement element : seed.getAsJsonArray("subscriptions")) {
            JsonObject s = element.getAsJsonObject();
            Subscription subscription = new Subscription(s.get("subscriberId").getAsString(), s.get("planid").getAsString());
            subscription.subscriptionstatus = s.get("subscriptionstatus").getAsString();
            subscription.gwprovider = s.get("gwprovider").getAsString();
            subscription.clientcancancel = gatewayText(subscription.gwprovider, "clientcancancel");
            subscription.nextbilling = Instant.now().plus(s.get("nextbillingDays").getAsInt(), ChronoUnit.DAYS).toString();
            subscriptions.add(subscription);
        }
    }

    /** Settles the payment [referenceId] as a test's own call: the payment is PAID and what it bought starts. */
    public synchronized void markPaid(String referenceId) {
        Payment payment = payment(referenceId);
        if (payment == null) throw new IllegalArgumentException("No payment " + referenceId);
        payment.status = "PAID";
        if ("PURCHASE".equals(payment.purpose)) {
            JsonObject content = new JsonObject();
            content.addProperty("objectid", payment.objectid);
            content.addProperty("title", payment.objectid);
            purchases.computeIfAbsent(payment.subscriberId, id -> new ArrayList<>()).add(content);
            return;
        }
        Subscription subscription = subscription(payment.subscriberId, payment.planid);
        Instant from = payment.renewal && subscription.nextbilling != null
                && Instant.parse(subscription.nextbilling).isAfter(Instant.now())
                ? Instant.parse(subscription.nextbilling) : Instant.now();
        subscription.subscriptionstatus = "ACTIVE";
        subscription.nextbilling = from.plus(periodDays(payment.planid), ChronoUnit.DAYS).toString();
        subscription.gwprovider = payment.gatewayId;
        subscription.clientcancancel = gatewayText(payment.gatewayId, "clientcancancel");
        subscription.paymentId = payment.referenceId;
    }

    /** The payments so far, oldest first. */
    public synchronized List<Payment> payments() {
        return new ArrayList<>(payments);
    }

    /** The subscriber's subscription to [planid], or null. */
    public synchronized Subscription subscription(String subscriberId, String planid) {
        for (Subscription s : subscriptions) {
            if (s.subscriberId.equals(subscriberId) && s.planid.equals(planid)) return s;
        }
        return null;
    }

    synchronized Payment payment(String referenceId) {
        for (Payment p : payments) {
            if (p.referenceId.equals(referenceId)) return p;
        }
        return null;
    }

    JsonObject plan(String planid) {
        for (JsonObject plan : plans) {
            if (plan.get("planid").getAsString().equals(planid)) return plan;
        }
        return null;
    }

    JsonObject gateway(String gatewayid) {
        for (JsonObject gateway : gateways) {
            if (gateway.get("gatewayid").getAsString().equals(gatewayid)) return gateway;
        }
        return null;
    }

    private String gatewayText(String gatewayid, String field) {
        JsonObject gateway = gateway(gatewayid);
        return gateway == null || !gateway.has(field) ? null : gateway.get(field).getAsString();
    }

    /** The config's price entry of [planid] (amount, currency, periodDays). */
    JsonObject price(String planid) {
        for (JsonElement price : config.getAsJsonArray("planPrices")) {
            if (price.getAsJsonObject().get("planid").getAsString().equals(planid)) return price.getAsJsonObject();
        }
        throw Reply.refuse(404, 3002, "The plan has no price");
    }

    int periodDays(String planid) {
        return price(planid).get("periodDays").getAsInt();
    }

    /** Percent off for [coupon]; 0 for none; refuses an unknown coupon. */
    int discountPercent(String coupon) {
        if (coupon == null || coupon.isEmpty()) return 0;
        Integer percent = coupons.get(coupon);
        if (percent == null) throw Reply.refuse(400, 3301, "The coupon is not valid");
        return percent;
    }

    /** Amounts of [amount] with [coupon] applied, as a subscription or purchase answer carries them. */
    static void charge(JsonObject answer, double amount, int percent, String currency) {
        double discount = Math.round(amount * percent) / 100.0;
        answer.addProperty("amount", amount);
        answer.addProperty("discount", discount);
        answer.addProperty("finalamount", Math.round((amount - discount) * 100) / 100.0);
        answer.addProperty("currency", currency);
    }

    Payment newPayment(String subscriberId, String gatewayId, String purpose) {
        Payment payment = new Payment();
        payment.referenceId = UUID.randomUUID().toString();
        payment.subscriberId = subscriberId;
        payment.gatewayId = gatewayId;
        payment.purpose = purpose;
        payment.status = "UNPAID";
        payments.add(payment);
        return payment;
    }

    JsonArray availabilityList() {
        JsonArray list = new JsonArray();
        availabilities.forEach(list::add);
        return list;
    }

    public static final class Subscription {
        public final String subscriberId;
        public final String planid;
        public String availabilityid;
        /** ACTIVE, ONTRIAL, CANCELLED or PENDING (created, not paid). */
        public String subscriptionstatus = "PENDING";
        /** ISO-8601. */
        public String nextbilling;
        public String gwprovider;
        public String clientcancancel;
        public String couponid;
        public String paymentId;
        public boolean trialUsed;
        public String cancelReason;
        public boolean indirectCancel;

        Subscription(String subscriberId, String planid) {
            this.subscriberId = subscriberId;
            this.planid = planid;
        }
    }

    public static final class Payment {
        public String referenceId;
        public String subscriberId;
        public String gatewayId;
        /** SUBSCRIPTION or PURCHASE. */
        public String purpose;
        public boolean renewal;
        public String planid;
        public String objectid;
        public double amount;
        public String currency;
        /** UNPAID, PENDING (handed to the gateway, not settled) or PAID. */
        public String status;
        /** The code an OTP gateway sent to the subscriber's phone. */
        public String otp;
        public String purchaseToken;
    }
}
