/*
 * Drives the update screens of an Android app through one shared instance: bindViews finds every
 * view by resource name, and the other methods then show or hide the splash logo, loading spinner,
 * update prompt, progress bar, restart tip and error tip as the update flow reaches each step.
 * bindViews must run before any other method, because they all read the view fields it fills.
 * Progress reports from several tasks go through handleUpdateState, which queues task indexes so a
 * queued task does not move the bar until it becomes current. Error dialogs read the step from
 * UpdateManager to pick their message and cannot be cancelled. Button clicks and the delayed
 * splash end go to listener and runnable classes that receive this instance.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hotupdate.resources.ResourceIds;
import app.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class UpdateView {

    /**
     * Created on the first getInstance call; being private, only this class can replace it.
     */
    private static UpdateView instance = null;

    /**
     * Task indexes in arrival order, each added at most once; the head is promoted to current when
     * the current task finishes.
     */
    private List<Integer> pendingIds = new LinkedList<Integer>();
    /**
     * Index of the task whose progress is shown, or -1 when no task is current.
     */
    private Integer curId = -1;

    Context context;
    Activity activity;

    /**
     * Lazily creates the instance on first call and hands the same object to every later caller,
     * so views bound once are shared by all of them.
     */
    public static UpdateView getInstance() {
        if (instance == null) {
            instance = new UpdateView();
        }
        return instance;
    }

    Handler handler;

    public ImageView logoView;
    public RelativeLayout firstWnd;
    public RelativeLayout restartTipWnd;
    public RelativeLayout errorTipWnd;
    public RelativeLayout updateLoadingWnd;
    public ImageView loadingRotate;
    public ImageView loadingBg;
    public RelativeLayout updateTipWnd;
    public ProgressBar progressBar;
    public TextView progressLabel;
    public TextView descLabel;
    public ImageView arrowImage;
    public TextView updateDesc;
    public TextView errorCode;
    public Button updateButton;
    public Button restartButton;
    public Button restartLaterButton;
    public Button errorButton;

    private int arrowLeft;
    /** What the update tip's button sends: 27 (go on) after the size prompt, 11 (fetch the DLL) after the DLL tip. */
    int updateTipMsg = 27;

    public void hideLoading() {
        // Clearing the animation stops the endless rotation started by startLoadingAnim before the
        // spinner is hidden.
        loadingRotate.clearAnimation();
        loadingRotate.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
    }

    public void setProgress(float percent) {
        // Rounds to two decimals: 45.678 becomes 4568 / 100 = 45.68; the float numerator keeps the
        // division from truncating.
        float percent_round = (float) Math.round(percent * 100) / 100;
        // Values above 100 are ignored, leaving bar, label and arrow as they were.
        if (percent_round <= 100) {
            // The bar takes the truncated integer (45), while the label shows both decimals
            // ("45.68%").
            this.progressBar.setProgress((int) percent_round);
            this.progressLabel.setText(String.format("%.2f", percent_round) + "%");
            RelativeLayout.LayoutParams lap = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
            // Moves the arrow along the bar from the fixed 26 px start set in bindViews; with a
            // 500 px bar at 45.68%, 26 + 228.4 rounds up to 255.
            lap.leftMargin = (int) Math.ceil(26 + this.progressBar.getWidth() * percent_round / 100);
            arrowImage.setLayoutParams(lap);
        }
    }

    public void showErrorTip(int code) {
        // Guards against a second error appending another code to the text already shown.
        if (errorTipWnd.getVisibility() == View.VISIBLE) {
            return;
        }
        this.hideLoading();
        this.errorTipWnd.setVisibility(View.VISIBLE);
        // Appends the code to the current text, so "Error" with code 5 becomes "Error (5)".
        this.errorCode.setText(String.format("%s (%d)", errorCode.getText(), code));
        // Grows the window from its centre while fading it in over 300 ms; the true flag makes
        // both animations share one interpolator.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(sa);
        animSet.addAnimation(aa);
        animSet.setDuration(300);
        errorTipWnd.startAnimation(animSet);
    }

    public void handleUpdateState(int index, int n, String msg) {
        // A value of 100 marks the task at index as finished; any other value is a progress
        // report.
        if (n == 100) {
            if (!pendingIds.contains(index)) { // finished, not in list
                return;
            }
            // Drops the finished index and promotes the head of the queue.
            pendingIds.remove((Integer) index);
            // With the queue empty, nothing is drawn and the finished task's message is dropped.
            if (pendingIds.size() <= 0) {
                curId = -1;
                return;
            }
            // The finished task's 100 and message are still shown below, after the next queued
            // index becomes current.
            curId = pendingIds.get(0);
        } else {
            // A new index is queued. It becomes current only when there is no current task
            // (curId -1, as once the queue has drained).
            if (curId != index) {
                if (pendingIds.contains(index)) { // pending, not current
                    return;
                }
                pendingIds.add(index); // not yet queued
                // Another task is current, so this report is only queued and not drawn.
                if (curId >= 0) {
                    return;
                }
                curId = index;
            }
        }
        // Trace: with curId -1, (3, 40) queues 3, makes it current and draws 40; (5, 10) queues 5
        // but draws nothing; (3, 100) removes 3, makes 5 current and draws 100.
        updateProgress(n, msg);
    }

    public void updateProgress(int value, String msg) {
        // The int percentage widens to float, so setProgress's rounding leaves whole values
        // unchanged.
        this.setProgress(value);
        this.setDesc(msg);
    }

    public void bindViews(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // The context passed in must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        // Views are resolved by name at run time, so these strings must match the ids in the
        // loaded layout.
        logoView = (ImageView) this.activity.findViewById(this.context.getResources().
                getIdentifier("wzcqlogo", "id", this.context.getPackageName()));
        firstWnd = (RelativeLayout) this.activity.findViewById(this.context.getResources().
                getIdentifier("FirstActivityWnd", "id", this.context.getPackageName()));
        updateLoadingWnd = (RelativeLayout) this.activity.findViewById(this.context.getResources().
                getIdentifier("updateloadingWnd", "id", this.context.getPackageName()));
        progressBar = (ProgressBar) this.activity.findViewById(this.context.getResources().
                getIdentifier("downProgressBar", "id", this.context.getPackageName()));
        progressLabel = (TextView) this.activity.findViewById(this.context.getResources().
                getIdentifier("downProgressLabel", "id", this.context.getPackageName()));
        descLabel = (TextView) this.activity.findViewById(this.context.getResources().
                getIdentifier("downDescLabel", "id", this.context.getPackageName()));
        arrowImage = (ImageView) this.activity.findViewById(this.context.getResources().
                getIdentifier("arrowImgId", "id", this.context.getPackageName()));
        RelativeLayout.LayoutParams lap = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        // Starts the arrow at the same 26 px offset that setProgress uses for 0%.
        lap.leftMargin = 26;
        arrowImage.setLayoutParams(lap);
        arrowLeft = arrowImage.getLeft();
        loadingRotate = (ImageView) this.activity.findViewById(this.context.getResources().
                getIdentifier("loading_rotate", "id", this.context.getPackageName()));
        loadingBg = (ImageView) this.activity.findViewById(this.context.getResources().
                getIdentifier("loading_bg", "id", this.context.getPackageName()));
        updateTipWnd = (RelativeLayout) this.activity.findViewById(this.context.getResources().
                getIdentifier("updateTipWnd", "id", this.context.getPackageName()));

        restartTipWnd = (RelativeLayout) this.activity.findViewById(ResourceIds.getResourceId(
                context, "restartTipWnd", ResourceIds.ResourceType.id));

        errorTipWnd = (RelativeLayout) this.activity.findViewById(ResourceIds.getResourceId(
                context, "errorTipWnd", ResourceIds.ResourceType.id));
        errorCode = (TextView) this.activity.findViewById(ResourceIds.getResourceId(
                context, "errorTip_code", ResourceIds.ResourceType.id));
        errorButton = (Button) this.activity.findViewById(ResourceIds.getResourceId(
                context, "errorTip_btn", ResourceIds.ResourceType.id));
        // Each listener is handed this instance so it can reach the views and state held here.
        errorButton.setOnClickListener(new KillAppClickListener(this));

        restartLaterButton = (Button) this.activity.findViewById(ResourceIds.getResourceId(
                context, "btnrestartlater", ResourceIds.ResourceType.id));
        restartButton = (Button) this.activity.findViewById(ResourceIds.getResourceId(
                context, "btnrestart", ResourceIds.ResourceType.id));
        restartButton.setOnClickListener(new ExitAppClickListener(this));
        restartLaterButton.setOnClickListener(new SplashActionClickListener(this));

        updateDesc = (TextView) this.activity.findViewById(ResourceIds.getResourceId(
                this.context, "updateDesc", ResourceIds.ResourceType.id));
        updateButton = (Button) this.activity.findViewById(ResourceIds.getResourceId(
                context, "btnupdate", ResourceIds.ResourceType.id));
        updateButton.setOnClickListener(new SecondActionClickListener(this));

        // Every window starts hidden until the flow asks for one.
        hideAllWnds();
    }

    public void setDesc(String txt) {
        // Null or empty text is ignored, so the previous description stays on screen.
        if (this.descLabel != null && txt != null && !txt.isEmpty()) {
            this.descLabel.setText(txt);
        }
    }

    public void showRestartTip(boolean restartOnly) {
        if (this.restartTipWnd == null) {
            Log.e("Android", "界面未加载");
        }
        // The spinner is hidden but its background is left as is.
        loadingRotate.setVisibility(View.INVISIBLE);
        this.restartTipWnd.setVisibility(View.VISIBLE);
        // When the server asks for a restart after the update, only the restart button is offered.
        restartLaterButton.setVisibility(restartOnly ? View.INVISIBLE : View.VISIBLE);
        // The centering rule is added to the button's own layout params and is not removed here,
        // so it remains for later calls with false.
        if (restartOnly) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.restartButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.restartButton.setLayoutParams(layoutParams);
        }
        // Same centred grow-and-fade entrance as the error tip.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(sa);
        animSet.addAnimation(aa);
        animSet.setDuration(300);
        this.restartTipWnd.startAnimation(animSet);
    }

    /**
     * Starts the splash: the logo fades in, and its end (msg 12) lets the update flow go on.
     */
    public void initViews() {
        showLogoFade();
    }

    public void showFirstWnd() {
        // The spinner started here appears only once the splash stage has finished.
        this.logoView.setVisibility(View.INVISIBLE);
        this.firstWnd.setVisibility(View.VISIBLE);
        this.startLoadingAnim();
    }

    public void showDllSize(float size) {
        Logger.logDebug("提示dll更新");
        // Marks the tip as the size prompt for its update button.
        updateTipMsg = 27;
        if (this.loadingRotate == null) {
            Log.e("Android", "界面未加载");
        }
        loadingRotate.setVisibility(View.INVISIBLE);
        this.updateTipWnd.setVisibility(View.VISIBLE);
        // Appends the size to whatever text the label holds, e.g. 3.456 adds "(3.46MB)"; each call
        // appends again.
        this.updateDesc.setText(String.format("%s(%.2fMB)",
                this.updateDesc.getText(),
                size));
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(sa);
        animSet.addAnimation(aa);
        animSet.setDuration(300);
        this.updateTipWnd.startAnimation(animSet);
    }

    public void hideAllWnds() {
        // Unlike resetViews, this also hides the restart and error tips but leaves the logo
        // untouched.
        this.firstWnd.setVisibility(View.INVISIBLE);
        this.updateTipWnd.setVisibility(View.INVISIBLE);
        this.updateLoadingWnd.setVisibility(View.INVISIBLE);
        loadingRotate.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
        this.restartTipWnd.setVisibility(View.INVISIBLE);
        this.errorTipWnd.setVisibility(View.INVISIBLE);
    }

    /**
     * 重置启动界面
     */
    public void resetViews() {
        // Scaling the logo to zero hides it without changing its visibility; the restart and error
        // tips keep their state.
        this.logoView.setScaleX(0);
        this.logoView.setScaleY(0);
        this.firstWnd.setVisibility(View.INVISIBLE);
        this.updateTipWnd.setVisibility(View.INVISIBLE);
        this.updateLoadingWnd.setVisibility(View.INVISIBLE);
        loadingRotate.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
    }

    public void showNoExitDialog() {
        try {
            // Message and button texts are string resources looked up by name in the app's
            // package.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(
                    this.context.getString(this.context.getResources().
                            getIdentifier("config_file_no_exit", "string",
                                    this.context.getPackageName())));
            builder.setPositiveButton(this.context.getString(this.context.getResources().
                            getIdentifier("confirm", "string", this.context.getPackageName())),
                    new ExitDialogListener(this));
            Dialog dialog = builder.create();
            // The user has to press the button; back or an outside touch does not dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void showIoErrorDialog() {
        loadingRotate.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // The message is also stored in the shared UpdateConfig.errorText before it is shown.
        UpdateConfig.errorText = this.context.getString(this.context.getResources().
                getIdentifier("error_iodata", "string", this.context.getPackageName()));
        builder.setMessage(UpdateConfig.errorText);
        builder.setPositiveButton(this.context.getString(this.context.getResources().
                        getIdentifier("soft_update_cancel", "string", this.context.getPackageName())),
                new ExitConfirmDialogListener(this));
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showNetworkErrorDialog() {
        try {
            loadingRotate.setVisibility(View.INVISIBLE);
            loadingBg.setVisibility(View.INVISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            UpdateConfig.errorText = this.context.getString(this.context.getResources().
                    getIdentifier("error_iodata", "string", this.context.getPackageName()));
            // Chooses the message by the step that failed: version info, DLL, resource move or
            // download, with a general network text for every other status.
            if (UpdateManager.getInstance().status == UpdateConfig.UpdateStep.LoadVersionFailed) {
                builder.setMessage(this.context.getString(this.context.getResources().
                        getIdentifier("versionInfo_network", "string", this.context.getPackageName())));
            } else if (UpdateManager.getInstance().status == UpdateConfig.UpdateStep.LoadDLLFailed) {
                builder.setMessage(this.context.getString(this.context.getResources().
                        getIdentifier("dllInfo_network", "string", this.context.getPackageName())));
            } else if (UpdateManager.getInstance().status == UpdateConfig.UpdateStep.MoveResFailed ||
                    UpdateManager.getInstance().status == UpdateConfig.UpdateStep.DownResFailed) {
                builder.setMessage(this.context.getString(this.context.getResources().
                        getIdentifier("specialInfo_network", "string", this.context.getPackageName())));
            } else {
                builder.setMessage(this.context.getString(this.context.getResources().
                        getIdentifier("version_network", "string", this.context.getPackageName())));
            }
            // The button goes to a listener given this instance; the dialog cannot be cancelled.
            builder.setPositiveButton(this.context.getString(this.context.getResources().
                            getIdentifier("confirm", "string", this.context.getPackageName())),
                    new RetryErrorDialogListener(this));
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void startLoadingAnim() {
        // Does nothing until UpdateManager reports that the splash has finished.
        if (UpdateManager.getInstance().stage != UpdateConfig.SplashStage.splashFinish) {
            return;
        }
        loadingRotate.setVisibility(View.VISIBLE);
        loadingBg.setVisibility(View.VISIBLE);
        Animation an = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        an.setRepeatMode(Animation.RESTART);
        an.setDuration(1000);
        // A repeat count of -1 is Animation.INFINITE, so the spinner turns once per second until
        // hideLoading clears it.
        an.setRepeatCount(-1);
        // 匀速旋转
        LinearInterpolator lir = new LinearInterpolator();
        an.setInterpolator(lir);
        // 保持结束状态
        an.setFillAfter(true);
        loadingRotate.startAnimation(an);
    }

    /**
     * The fade length comes from UpdateManager.logoFadeMs, but the splash end is posted after a
     * fixed 4000 ms regardless of that value.
     */
    void showLogoFade() {
        this.logoView.setVisibility(View.VISIBLE);
        // The logo fades in with no scale part, unlike the tip windows.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(aa);
        animSet.setDuration(UpdateManager.getInstance().logoFadeMs);
        this.logoView.startAnimation(animSet);

        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one, such as the UI thread.
        Handler mhandler = new Handler();
        mhandler.postDelayed(new SplashFinishRunnable(this), 4000L);
    }

    public void showUpdateTip() {
        // Marks the tip as the DLL prompt, changing what its update button sends.
        updateTipMsg = 11;
        if (this.loadingRotate == null) {
            Log.e("Android", "界面未加载");
        }
        loadingRotate.setVisibility(View.INVISIBLE);
        // Both spinner and background are hidden, whereas showDllSize hides only the spinner.
        loadingBg.setVisibility(View.INVISIBLE);
        this.updateTipWnd.setVisibility(View.VISIBLE);
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(sa);
        animSet.addAnimation(aa);
        animSet.setDuration(300);
        this.updateTipWnd.startAnimation(animSet);
    }

    public void showUpdating() {
        loadingRotate.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
        this.updateTipWnd.setVisibility(View.INVISIBLE);
        this.updateLoadingWnd.setVisibility(View.VISIBLE);
        // Resets bar and label to zero and shows the updating text before the first report
        // arrives.
        this.progressBar.setProgress(0);
        this.progressLabel.setText("0%");
        this.descLabel.setText(this.context.getString(this.context.getResources().
                getIdentifier("soft_updating", "string", this.context.getPackageName())));
    }

    public void showLoadingWnd() {
        Logger.logDebug("显示加载界面");
        // When the loading window is already visible, nothing changes; unlike showUpdating,
        // progress and description are kept.
        if (this.updateLoadingWnd.getVisibility() != View.VISIBLE) {
            loadingRotate.setVisibility(View.INVISIBLE);
            this.updateTipWnd.setVisibility(View.INVISIBLE);
            this.updateLoadingWnd.setVisibility(View.VISIBLE);
        }
    }
}
