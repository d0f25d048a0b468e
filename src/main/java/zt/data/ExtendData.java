package zt.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Role event the game submits (submitExtendData), read from its JSON. */
public class ExtendData {
    public int submitType;
    public String roleId = "";
    public String roleName = "";
    public String serverId = "";
    public String roleLevel = "";
    public String ouid = "";

    /** Never null: text that is not JSON gives an event of type 0, which nothing handles. */
    public static ExtendData parse(String json) {
        ExtendData data = new ExtendData();
        try {
            JSONObject object = new JSONObject(json);
            data.submitType = object.optInt("submitType");
            data.roleId = object.optString("roleId");
            data.roleName = object.optString("roleName");
            data.serverId = object.optString("serverId");
            data.roleLevel = object.optString("roleLevel");
            data.ouid = object.optString("ouid");
        } catch (JSONException e) {
            // submitType stays 0
        }
        return data;
    }
}
