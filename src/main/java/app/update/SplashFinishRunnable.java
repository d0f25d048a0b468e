/*
 * Sets UpdateManager's stage to splashFinish before sending 12 to the owner's handler, so the
 * handler sees the new stage.
 */
package app.update;

/*
 * 闪屏完成
 */
class SplashFinishRunnable implements Runnable {
    final UpdateView owner;

    SplashFinishRunnable(UpdateView view) {
        owner = view;
    }

    @Override
    public void run() {
        UpdateManager.getInstance().stage = UpdateConfig.SplashStage.splashFinish;
        owner.handler.sendEmptyMessage(12);
    }
}
