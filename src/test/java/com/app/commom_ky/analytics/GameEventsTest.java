/*
 * Checks GameEvents by reading the events that DanaDataAPI keeps in its tracked-events list. Each
 * test first sets AppContext.context and calls GameEvents.init. The first test reports a role
 * creation and looks up the matching event and its properties. The second counts heartbeat events
 * to show that a timer started a second time, from another thread, does not add a parallel beat.
 */
package com.app.commom_ky.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.commom_ky.AppContext;
import com.dana.analytics.android.sdk.DanaDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    private static JSONObject waitForEvent(Application app, String name) throws InterruptedException {
        // The event can appear after the report returns, so the list is polled up to 250 times at
        // 20 ms, about 5 s. The first event with that name is returned, or null when none arrives.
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
        // Reporting the role also stores it in LoginCache.
        assertEquals("Hero", com.app.commom_ky.storage.LoginCache.getGameRole().getRolename());
    }

    private static int heartbeats(Application app) {
        int count = 0;
        for (JSONObject event : DanaDataAPI.sharedInstance(app).getTrackedEvents()) {
            // Only events named "heartbeat" count; the count taken before the timer starts is
            // subtracted out through the before value.
            count += "heartbeat".equals(event.optString("event")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aHeartbeatStartedAgainFromAnotherThreadKeepsOneBeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        GameEvents.init(app);
        int before = heartbeats(app);

        // The expected total is before + 2: one beat in the first five looper minutes and one more
        // in the next five. A second timer left running beside the first would push the count to
        // three.
        new HeartbeatTimer().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the first beat; the next one is due
        Thread login = new Thread(() -> new HeartbeatTimer().start());
        login.start();
        login.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

        // Waits up to about 5 s for the two beats.
        for (int i = 0; i < 250 && heartbeats(app) < before + 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200); // a third beat would be recorded by now
        assertEquals(before + 2, heartbeats(app));
    }
}
