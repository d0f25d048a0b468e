/*
 * Part of the local server stand-in (see LocalServer): the pay server's Google Play API under
 * /pay/google/ (the SDK config's pay_base_url points at ${base}/pay). Orders live in memory: an
 * order (or a gift order) is made from what the client sends, a receipt (the purchase JSON from
 * Google Play) is taken for the order's product once, and a checked order is delivered once.
 */
package localserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayApi {

    /** One order as the server keeps it. */
    public static class Order {
        public final String id;
        public final Map<String, String> fields;
        public final boolean gift;
        public String purchaseToken;
        public boolean delivered;

        Order(String id, Map<String, String> fields, boolean gift) {
            this.id = id;
            this.fields = fields;
            this.gift = gift;
        }
    }

    private static final String[] REQUIRED = {"resource_id", "openuid", "google_pay_id", "pay_amount", "app_order_id"};

    private final Map<String, Order> orders = new HashMap<>();
    private int count;

    public static PayApi install(LocalServer server) {
        PayApi api = new PayApi();
        server.route("/pay/google/order", params -> api.create(params, false));
        server.route("/pay/google/reward", params -> api.create(params, true));
        server.route("/pay/google/notify", api::notifyReceipt);
        server.route("/pay/google/check", api::check);
        return api;
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    private synchronized JSONObject create(Map<String, String> params, boolean gift) throws Exception {
        for (String name : REQUIRED) {
            LocalServer.need(params, name);
        }
        Order order = new Order("MG" + (100000 + ++count), new HashMap<>(params), gift);
        orders.put(order.id, order);
        return new JSONObject().put("order_id", order.id);
    }

    /** The order the receipt is for, when the purchase is of its product and not used by another order. */
    private Order paidOrder(Map<String, String> params) throws Exception {
        Order order = orders.get(params.get("order_id"));
        if (order == null) {
            throw new LocalServer.Fail(2, "no such order");
        }
        JSONObject purchase;
        try {
            purchase = new JSONObject(params.get("purchase_data"));
        } catch (Exception e) {
            throw new LocalServer.Fail(3, "bad purchase data");
        }
        if (!order.fields.get("google_pay_id").equals(purchase.optString("productId"))) {
            throw new LocalServer.Fail(3, "purchase is not of the order's product");
        }
        String token = purchase.optString("purchaseToken");
        for (Order other : orders.values()) {
            if (other != order && token.equals(other.purchaseToken)) {
                throw new LocalServer.Fail(4, "purchase already used");
            }
        }
        if (order.purchaseToken != null && !order.purchaseToken.equals(token)) {
            throw new LocalServer.Fail(4, "order already paid by another purchase");
        }
        order.purchaseToken = token;
        return order;
    }

    private synchronized JSONObject notifyReceipt(Map<String, String> params) throws Exception {
        paidOrder(params);
        return new JSONObject().put("result", "1");
    }

    private synchronized JSONObject check(Map<String, String> params) throws Exception {
        Order order = paidOrder(params);
        if (!order.delivered) {
            order.delivered = true;
            System.out.println("pay server: delivered " + order.id + " " + order.fields.get("product_name")
                    + " to " + order.fields.get("role_id") + " (" + order.fields.get("app_order_id") + ")");
        }
        return new JSONObject().put("result", "1");
    }
}
