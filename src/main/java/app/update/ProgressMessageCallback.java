package app.update;

import android.os.Handler;
import android.os.Message;

class ProgressMessageCallback implements Handler.Callback {
    final ApkUpdater owner;

    ProgressMessageCallback(ApkUpdater u) {
        this.owner = u;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                owner.progressBar.setProgress((int) owner.progress);
                float percent = Math.round(owner.progress * 100) / 100f;
                owner.progressText.setText(percent + "%");
                if (!owner.progressDialog.isShowing()) owner.progressDialog.show();
                break;
            case 8:
                if (owner.progressDialog.isShowing()) owner.progressDialog.dismiss();
                break;
            case 16://线程检测版本
                if (owner.versionCheckThread != null) owner.versionCheckThread.interrupt();
                owner.versionCheckThread = owner.new VersionCheckThread();
                owner.versionCheckThread.start();
                break;
        }
        return false;
    }
}
