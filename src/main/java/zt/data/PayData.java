/*
 * Builds a purchase request from JSON by copying nine string keys one to one into fields.
 */
package zt.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Purchase request the game sends (pay), read from its JSON. */
public class PayData {
    /**
     * Every field starts as "", so a PayData read from JSON holds no null strings.
     */
    public String productId = "";
    public String roleId = "";
    public String roleName = "";
    public String serverId = "";
    public String productName = "";
    public String appName = "";
    public String amount = "";
    public String notifyUrl = "";
    public String orderId = "";

    /** Absent keys give ""; text that is not JSON throws. */
    public static PayData parse(String json) throws JSONException {
        // The JSONObject is built before the PayData, and nothing is caught here, unlike
        // ExtendData.parse, so malformed text reaches the caller as a JSONException.
        JSONObject object = new JSONObject(json);
        PayData data = new PayData();
        data.productId = object.optString("productId");
        data.roleId = object.optString("roleId");
        data.roleName = object.optString("roleName");
        data.serverId = object.optString("serverId");
        data.productName = object.optString("productName");
        data.appName = object.optString("appName");
        // The amount is kept as text: optString turns a JSON number 6 into "6", and no value is
        // parsed or checked.
        data.amount = object.optString("amount");
        data.notifyUrl = object.optString("notifyUrl");
        data.orderId = object.optString("orderId");
        return data;
    }
}
