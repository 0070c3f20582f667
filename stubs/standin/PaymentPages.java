/*
 * Part of the stand-in server (see StandInServer): the PayU payment pages (under /pay/) and the
 * paid road-side-assistance pages (under /rsa/) the app shows in WebViews. Both are billing: the
 * payment page checks the PayU form and its SHA-512 hash, and then answers unpaid (a redirect to
 * the form's failure URL) unless a test has called StandInServer.setPaymentsSucceed(true).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import static standin.StandInServer.Reply;
import static standin.StandInServer.html;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * Routes the /pay/ and /rsa/ requests. The plan page lists the plans. paidRsa records an unpaid
 * order in rsaOrders under RSA-<n> and auto-submits a hidden PayU form to /pay/_payment. payment
 * then recomputes the hash, compares the amount with what is due, marks the matching dealer
 * service request or RSA order paid or failed, and redirects to the form's surl or furl. Orders
 * live only in this object's memory. Unlike PayU, no card or bank step is ever shown: a posted
 * form is answered at once.
 */
class PaymentPages {

    private final JsonObject data;
    private final DealerApi dealer;
    private final Map<String, JsonObject> rsaOrders = new LinkedHashMap<>();

    PaymentPages(JsonObject data, DealerApi dealer) {
        this.data = data;
        this.dealer = dealer;
    }

    Reply handle(Request r) {
        String path = r.path;
        if (path.equals("/pay/_payment")) {
            return payment(r);
        } else if (path.equals("/pay/success") || path.equals("/pay/failure")) {
            return Reply.html(path.endsWith("success") ? "<h2>Payment successful</h2>"
                    : "<h2>Your transaction has failed</h2><p>No amount was charged.</p>");
        } else if (path.equals("/pay/_payment_options")) {
            return Reply.html("<h2>Payment not completed</h2><p>Your payment could not be processed. "
                    + "Please go back and try again.</p>");
        } else if (path.startsWith("/rsa/carbuddy-rsa-onboarding/")) {
            return onboarding(r, path.substring(29).split("/"));
        } else if (path.startsWith("/rsa/") && path.endsWith("/paidRSA.do")) {
            return paidRsa(r);
        } else if (path.equals("/rsa/rsa-success")) {
            JsonObject order = rsaOrders.get(r.get("order"));
            return Reply.html(order != null && order.get("paid").getAsBoolean()
                    ? "<h2>Road-side assistance active</h2><p>" + html(str(order, "name")) + ", order " + r.get("order") + "</p>"
                    : "<h2>Road-side assistance not active</h2><p>No payment was received.</p>");
        }
        return null;
    }

    /** PayU's _payment: checks key, hash and amount; paid only when the test switch allows it. */
    private Reply payment(Request r) {
        JsonObject payu = data.getAsJsonObject("payu");
        String product = r.get("productinfo");
        String due = due(product);
        String expected = hash(r.get("key"), r.get("txnid"), r.get("amount"), product, r.get("firstname"), r.get("email"));
        String error = !str(payu, "merchant_key").equals(r.get("key")) ? "Unknown merchant key"
                : !expected.equalsIgnoreCase(r.get("hash")) ? "Hash mismatch"
                : due == null || !due.equals(r.get("amount")) ? "Amount does not match what is due"
                : !StandInServer.paymentsSucceed() ? "Payment declined" : null;
        JsonObject service = product != null && product.startsWith("Service-") ? dealer.serviceRequest(product.substring(8)) : null;
        if (service != null) {
            service.addProperty("payment_id", r.get("txnid"));
            service.addProperty("payment_mode", "Online");
            service.addProperty("paid_status", error == null ? "success" : "failure");
            service.addProperty("payment_error", error);
        } else if (rsaOrders.containsKey(product)) {
            rsaOrders.get(product).addProperty("paid", error == null);
        }
        System.out.println("PayU " + r.get("txnid") + " for " + product + ": " + (error == null ? "paid" : "unpaid, " + error));
        String next = error == null ? r.get("surl") : r.get("furl");
        return next == null || next.isEmpty() ? Reply.html("<h2>Your transaction has failed</h2><p>" + html(error) + "</p>")
                : Reply.redirect(next);
    }

    private String due(String product) {
        if (product == null) {
            return null;
        }
        JsonObject service = product.startsWith("Service-") ? dealer.serviceRequest(product.substring(8)) : null;
        JsonObject order = rsaOrders.get(product);
        return service != null ? str(service, "bill_amount") : order != null ? str(order, "price") : null;
    }

    /** The plans, each with a buy link; the path ends in the user id and the car id. */
    private Reply onboarding(Request r, String[] userAndCar) {
        String user = userAndCar[0];
        String car = userAndCar.length > 1 ? userAndCar[1] : "";
        StringBuilder page = new StringBuilder("<h2>Road-side assistance</h2>");
        for (JsonObject order : rsaOrders.values()) {
            if (order.get("paid").getAsBoolean() && user.equals(str(order, "user")) && car.equals(str(order, "car"))) {
                page.append("<p>Active: ").append(html(str(order, "name"))).append("</p>");
            }
        }
        for (JsonElement element : data.getAsJsonArray("rsa_plans")) {
            JsonObject plan = element.getAsJsonObject();
            page.append("<div><h3>").append(html(str(plan, "name"))).append("</h3><p>").append(html(str(plan, "cover")))
                    .append("</p><p>Rs ").append(str(plan, "price")).append("</p><a href=\"{base}/rsa/paidRSA.do?parameter=generateRSA&plan=")
                    .append(str(plan, "plan_id")).append("&user=").append(user).append("&car=").append(car)
                    .append("\">Buy now</a></div>");
        }
        return Reply.html(page.toString());
    }

    /** Makes an unpaid order for the plan and hands it to the payment page in a PayU form. */
    private Reply paidRsa(Request r) {
        JsonObject plan = null;
        for (JsonElement element : data.getAsJsonArray("rsa_plans")) {
            if (element.getAsJsonObject().get("plan_id").getAsString().equals(r.get("plan"))) {
                plan = element.getAsJsonObject();
            }
        }
        if (!"generateRSA".equals(r.get("parameter")) || plan == null) {
            return Reply.html("<h2>Unknown plan</h2>");
        }
        String id = "RSA-" + (rsaOrders.size() + 1);
        JsonObject user = dealer.user(r.get("user"));
        JsonObject order = obj("plan", str(plan, "plan_id"), "name", str(plan, "name"), "price", str(plan, "price"),
                "user", r.get("user"), "car", r.get("car"), "paid", false);
        rsaOrders.put(id, order);
        String name = user != null && str(user, "name") != null ? str(user, "name") : "Customer";
        String email = user != null && str(user, "email") != null ? str(user, "email") : "";
        String key = str(data.getAsJsonObject("payu"), "merchant_key");
        String[][] fields = {{"key", key}, {"txnid", id}, {"amount", str(plan, "price")}, {"productinfo", id},
                {"firstname", name}, {"email", email}, {"phone", user != null ? str(user, "mobile_no") : ""},
                {"surl", r.base + "/rsa/rsa-success?order=" + id}, {"furl", r.base + "/pay/_payment_options?retry"},
                {"hash", hash(key, id, str(plan, "price"), id, name, email)}};
        StringBuilder form = new StringBuilder("<h2>").append(html(str(plan, "name"))).append(", Rs ")
                .append(str(plan, "price")).append("</h2><form id=\"payu\" method=\"post\" action=\"{base}/pay/_payment\">");
        for (String[] field : fields) {
            form.append("<input type=\"hidden\" name=\"").append(field[0]).append("\" value=\"").append(html(field[1])).append("\">");
        }
        form.append("<button type=\"submit\">Pay</button></form><script>document.getElementById('payu').submit();</script>");
        return Reply.html(form.toString());
    }

    /** PayU's request hash: sha512(key|txnid|amount|productinfo|firstname|email|||||||||||salt). */
    private String hash(String key, String txnid, String amount, String product, String firstName, String email) {
        String text = key + "|" + txnid + "|" + amount + "|" + product + "|" + firstName + "|" + email
                + "|||||||||||" + str(data.getAsJsonObject("payu"), "salt");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
