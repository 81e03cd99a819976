// Part of the API server stand-in (see StubApiServer): gateways, coupons, payments and the
// subscriptions created but not paid yet; plans, subscriptions and purchases themselves are
// State's lists. Seeded from the "billing" part of seed.json (plan prices come from the config's
// planPrices). No payment is settled by the server itself: it stays unpaid until a test calls
// markPaid.
package server;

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

    private final State state;
    final List<JsonObject> gateways = new ArrayList<>();
    final Map<String, Integer> coupons = new HashMap<>();
    final Map<String, JsonObject> priceClasses = new HashMap<>();
    final List<Payment> payments = new ArrayList<>();
    final Map<String, String> playTokens = new HashMap<>();
    final Map<String, JsonObject> pending = new HashMap<>();

    Billing(State state) {
        this.state = state;
    }

    void reset(JsonObject seed) {
        gateways.clear();
        coupons.clear();
        priceClasses.clear();
        payments.clear();
        playTokens.clear();
        pending.clear();
        seed.getAsJsonArray("gateways").forEach(g -> gateways.add(g.getAsJsonObject()));
        coupons.putAll(State.GSON.fromJson(seed.get("coupons"), new TypeToken<Map<String, Integer>>() { }.getType()));
        seed.getAsJsonObject("priceClasses").entrySet().forEach(e -> priceClasses.put(e.getKey(), e.getValue().getAsJsonObject()));
        playTokens.putAll(State.GSON.fromJson(seed.get("playTokens"), new TypeToken<Map<String, String>>() { }.getType()));
        for (JsonObject subscription : state.subscriptions) {
            JsonElement days = subscription.remove("nextbillingDays");
            if (days != null) subscription.addProperty("nextbilling", Instant.now().plus(days.getAsInt(), ChronoUnit.DAYS).toString());
        }
    }

    public void markPaid(String referenceId) {
        synchronized (state) {
            Payment payment = payment(referenceId);
            if (payment == null) throw new IllegalArgumentException("No payment " + referenceId);
            payment.status = "PAID";
            if ("PURCHASE".equals(payment.purpose)) {
                JsonObject purchase = new JsonObject();
                purchase.addProperty("subscriberId", payment.subscriberId);
                purchase.addProperty("contentid", payment.objectid);
                purchase.addProperty("availabilityid", payment.availabilityid);
                state.purchases.add(purchase);
                return;
            }
            JsonObject existing = subscription(payment.subscriberId, payment.planid);
            JsonObject subscription = existing != null ? existing : new JsonObject();
            if (existing == null) {
                subscription.addProperty("subscriberId", payment.subscriberId);
                subscription.addProperty("planid", payment.planid);
                state.subscriptions.add(subscription);
            }
            JsonObject created = pending.remove(payment.subscriberId + "/" + payment.planid);
            if (created != null) created.entrySet().forEach(e -> subscription.add(e.getKey(), e.getValue()));
            Instant next = nextBilling(subscription);
            Instant from = payment.renewal && next != null && next.isAfter(Instant.now()) ? next : Instant.now();
            subscription.addProperty("subscriptionstatus", "ACTIVE");
            subscription.addProperty("nextbilling", from.plus(periodDays(payment.planid), ChronoUnit.DAYS).toString());
            subscription.addProperty("gwprovider", payment.gatewayId);
            subscription.addProperty("clientcancancel", text(gateway(payment.gatewayId), "clientcancancel"));
            subscription.addProperty("clientcanreactivate", "NO");
            subscription.addProperty("paymentId", payment.referenceId);
        }
    }

    public List<Payment> payments() {
        synchronized (state) {
            return new ArrayList<>(payments);
        }
    }

    public JsonObject subscription(String subscriberId, String planid) {
        synchronized (state) {
            for (JsonObject s : state.subscriptions) {
                if (subscriberId.equals(text(s, "subscriberId")) && planid.equals(text(s, "planid"))) return s;
            }
            return null;
        }
    }

    Payment payment(String referenceId) {
        for (Payment p : payments) {
            if (p.referenceId.equals(referenceId)) return p;
        }
        return null;
    }

    JsonObject plan(String planid) {
        for (JsonObject plan : state.plans) {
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

    JsonObject price(String planid) {
        for (JsonElement price : state.config.getAsJsonArray("planPrices")) {
            if (price.getAsJsonObject().get("planid").getAsString().equals(planid)) return price.getAsJsonObject();
        }
        throw Reply.refuse(404, 3002, "The plan has no price");
    }

    int periodDays(String planid) {
        return price(planid).get("periodDays").getAsInt();
    }

    int discountPercent(String coupon) {
        if (coupon == null || coupon.isEmpty()) return 0;
        Integer percent = coupons.get(coupon);
        if (percent == null) throw Reply.refuse(400, 3301, "The coupon is not valid");
        return percent;
    }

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

    static Instant nextBilling(JsonObject subscription) {
        String next = text(subscription, "nextbilling");
        return next == null ? null : Instant.parse(next);
    }

    static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static final class Payment {
        public String referenceId;
        public String subscriberId;
        public String gatewayId;
        public String purpose;
        public boolean renewal;
        public String planid;
        public String objectid;
        public String availabilityid;
        public double amount;
        public String currency;
        public String status;
        public String otp;
        public String purchaseToken;
    }
}
