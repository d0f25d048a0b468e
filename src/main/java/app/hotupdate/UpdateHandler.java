/*
 * Shows an update prompt on the looper it was built with: each message's obj is turned into a
 * string and passed to promptUpdate on a new ApkUpdater for the owning activity.
 */
package app.hotupdate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.update.ApkUpdater;

class UpdateHandler extends Handler {
    final MainActivityAbstractBase activity;

    UpdateHandler(MainActivityAbstractBase activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        new ApkUpdater(this.activity).promptUpdate(message.obj.toString());
        super.handleMessage(message);
    }
}
