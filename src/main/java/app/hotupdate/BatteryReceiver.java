/*
 * Keeps the owning activity's battery fields current from battery-changed broadcasts and forwards
 * each reading to its callback channel as JSON. Other broadcast actions are ignored.
 */
package app.hotupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class BatteryReceiver extends BroadcastReceiver {

    final MainActivityAbstractBase activity;

    BatteryReceiver(MainActivityAbstractBase activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // Missing extras fall back to level 0 and scale 100, so a broadcast without data still
            // produces a valid reading.
            activity.intLevel = intent.getIntExtra("level", 0);
            activity.intScale = intent.getIntExtra("scale", 100);

            JSONObject object = new JSONObject();
            try {
                object.put("intLevel", activity.intLevel);
                object.put("intScale", activity.intScale);
                // The payload is a JSON string such as {"intLevel":57,"intScale":100}, sent under
                // the battery callback key.
                activity.sendCallback(MainActivityAbstractBase.CALLBACK_BATTERY, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
