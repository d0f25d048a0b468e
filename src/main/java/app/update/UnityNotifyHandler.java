/*
 * Handles the extractor's done (6) and error (8) messages on the handler's thread. It reports each
 * finished package to Unity, then starts the next package or retries the current one. It keeps
 * UpdateConfig.unzippedZipCount and the saved progress in step with the extractor's index.
 */
package app.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

class UnityNotifyHandler extends Handler {
    final ResourceExtractor owner;

    UnityNotifyHandler(ResourceExtractor extractor) {
        this.owner = extractor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                //单个资源包处理完毕
                try {
                    // The index sent is the one just finished, before it is advanced.
                    UnityPlayer.UnitySendMessage("(AndroidSDKCallback)", "", owner.index + "");
                } catch (Exception ex) {
                }

                try {
                    // Trace with three packages: index 0 becomes 1, the count is saved and package
                    // 1 starts. After package 2, index 3 equals the length and becomes -1, the
                    // final progress is saved and the worker is interrupted. A starting index of
                    // -2 becomes -1 and returns before the count is touched.
                    owner.index++;
                    owner.retries = 0;

                    if (owner.index < 0) return;

                    UpdateConfig.unzippedZipCount = owner.index;

                    if (owner.index < UpdateConfig.assetZipPaths.length) {
                        UpdateManager.getInstance().task.saveProgress();

                        owner.startExtraction(UpdateConfig.assetZipPaths[owner.index]);
                    }
                    if (owner.index == UpdateConfig.assetZipPaths.length) {
                        owner.index = -1;
                        UpdateManager.getInstance().task.saveProgress();
                        owner.stopThread();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 8:
                //解压出错，重试当前资源包 (twice; then the package is left failed)
                Log.e("", String.valueOf(owner.errorMsg));

                if (owner.index >= 0 && owner.index < UpdateConfig.assetZipPaths.length) {
                    // The increment happens after the comparison, so retries of 0 and 1 restart
                    // the package. It is tried three times in all before the status becomes
                    // MoveResFailed.
                    if (owner.retries++ < 2)
                        owner.startExtraction(UpdateConfig.assetZipPaths[this.owner.index]);
                    else
                        UpdateManager.getInstance().status = UpdateConfig.UpdateStep.MoveResFailed;
                }

                break;
        }
    }
}
