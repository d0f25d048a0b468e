/*
 * Moves the update flow forward by reacting to numbered status messages posted by the version, DLL
 * and resource workers. Most cases record an UpdateStep in manager.status, stop or restart a
 * worker, and call manager.advance(), which runs the manager's chain of checks again. Failure
 * cases retry only while manager.canRetry() allows, and each retry raises retryCount. Returning
 * false lets the Handler's own handleMessage run afterwards.
 */
package app.update;

import android.os.Handler;
import android.os.Message;

import app.update.download.ThreadRegistry;
import app.util.Logger;

class StateMessageCallback implements Handler.Callback {

    final UpdateManager manager;

    StateMessageCallback(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Forwards a progress update to the view: two numbers in arg1 and arg2, plus text
                // in obj.
                UpdateView.getInstance().handleUpdateState(msg.arg1, msg.arg2, (String) msg.obj);
                break;
            case 2:
                //检查完更新文件
                manager.status = UpdateConfig.UpdateStep.LoadVersionFinish;
                manager.task.interruptUpdateThread();
                manager.versionLoaded = true;
                // The retry counter is reset here so the steps after the version check start with
                // their own two retries.
                manager.resetRetry();
                manager.advance();
                break;
            case 3:
                //版本文件下载失败
                manager.status = UpdateConfig.UpdateStep.LoadVersionFailed;
                // canRetry returns true while retryCount is 0 or 1, so the version file is fetched
                // at most two more times. After that an error dialog is shown, or at the first
                // splash stage the flow silently stops.
                if (manager.canRetry()) {
                    //重新下载
                    manager.retryCount++;
                    manager.task.startLoading();
                }
                break;
            case 11:
                //检查dll更新文件
                manager.startDllLoad();
                break;
            case 12:
                // The flag must be set before advance, because advance returns early while
                // splashFinished is false.
                UpdateConfig.splashFinished = true;
                UpdateView.getInstance().showFirstWnd();
                manager.advance();
                manager.canRetry();
                break;
            case 4:
                // The local config takes the remote DLL version and is saved before the main
                // activity starts, so the next launch sees the DLL as current.
                manager.task.localConfig.dllVersion = manager.task.remoteConfig.dllVersion;
                manager.status = UpdateConfig.UpdateStep.LoadDLLFinish;
                manager.loader.cancel();
                manager.writeConfigFile();
                manager.gotoMainActivity();
                break;
            case 5:
                //dll下载失败
                manager.status = UpdateConfig.UpdateStep.LoadDLLFailed;
                if (manager.canRetry()) {
                    //重新下载
                    manager.retryCount++;
                    manager.loader.restart();
                }
                break;
            case 14:
                manager.status = UpdateConfig.UpdateStep.MoveResFinish;
                UpdateConfig.specialResReady = true;
                manager.resPatcher.stopThreads();
                // resLoaded is one of the checks advance must pass before it reaches the restart
                // and DLL steps.
                manager.resLoaded = true;
                manager.advance();
                break;
            case 15:
                //asset解压失败
                manager.status = UpdateConfig.UpdateStep.MoveResFailed;
                if (manager.canRetry()) {
                    manager.retryCount++;
                    if (manager.resPatcher != null) {
                        // The resource updater may not exist yet, so the retry is skipped when it
                        // is null.
                        manager.resPatcher.startAssetExtract();
                    }
                }
                break;
            case 17:
                manager.status = UpdateConfig.UpdateStep.DownResFailed;
                if (manager.canRetry()) {
                    manager.retryCount++;
                    if (manager.resPatcher != null)
                        manager.resPatcher.beginUpdate();
                }
                break;
            case 9:
                manager.status = UpdateConfig.UpdateStep.MoveDLLFinish;
                manager.loader.cancel();
                manager.task.writeConfigFile();
                manager.advance();
                break;
            case 10:
                manager.status = UpdateConfig.UpdateStep.MoveDLLFailed;
                // A failed DLL move is not retried; advance is still called so the flow continues.
                manager.advance();
                break;
            case 18:
                Logger.logDebug("");
                manager.gotoMainActivity();
                break;
            case 100:
                Logger.logDebug("捕获到异常，终止所有子线程,错误码：" + msg.arg1);
                // Every registered worker thread is stopped before the error code from arg1 is
                // shown.
                ThreadRegistry.stopAll();
                UpdateView.getInstance().showErrorTip(msg.arg1);
                break;
            case 20:
                manager.status = UpdateConfig.UpdateStep.androidAssest_Success;
                manager.advance();
                break;
            case 21:
                manager.status = UpdateConfig.UpdateStep.androidAssest_failed;
                break;
            case 22:
                manager.status = UpdateConfig.UpdateStep.sourceAPK_Unzip_Success;
                // advance waits on originalApkUnzipped after it starts the asset engine, so
                // setting it here lets the flow move on.
                UpdateConfig.originalApkUnzipped = true;
                manager.advance();
                break;
            case 23:
                manager.status = UpdateConfig.UpdateStep.sourceAPK_Unzip_Failed;
                break;
            case 24:
            case 26:
            case 27:
                manager.advance();
                break;
        }
        return false;
    }
}
