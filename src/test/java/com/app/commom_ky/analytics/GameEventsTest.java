package com.app.commom_ky.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.app.commom_ky.AppContext;
import com.dana.analytics.android.sdk.DanaDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    private static JSONObject waitForEvent(Application app, String name) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (JSONObject event : DanaDataAPI.sharedInstance(app).getTrackedEvents()) {
                if (name.equals(event.optString("event"))) {
                    return event;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void roleEventReachesDanaWithItsProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        GameEvents.init(app);

        GameEvents.reportCreateRole("r7", "Hero", "s2");

        JSONObject event = waitForEvent(app, "createrole");
        assertNotNull(event);
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("r7", properties.getString("roleid"));
        assertEquals("Hero", properties.getString("rolename"));
        assertEquals("s2", properties.getString("serverid"));
        assertEquals("mgsdk", properties.getString("channel"));
        assertEquals("-1", properties.getString("ouid"));
        assertEquals("Hero", com.app.commom_ky.storage.LoginCache.getGameRole().getRolename());
    }
}
