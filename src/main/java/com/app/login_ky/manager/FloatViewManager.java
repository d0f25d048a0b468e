/*
 * Keeps at most one FloatView in a static field behind a lazily created singleton. Showing
 * replaces any existing button with a new one, while hiding and resuming act on the current button
 * if there is one.
 */
package com.app.login_ky.manager;

import android.content.Context;

import com.app.commom_ky.utils.FloatBallManager;
import com.app.login_ky.view.FloatView;

/**
 * 浮标按钮管理类 单例模式
 */
public class FloatViewManager {

    private static FloatViewManager instance;
    /**
     * Static and null until the first show; hideFloatView keeps the reference.
     */
    private static FloatView floatView;

    private FloatViewManager(){}

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * 创建浮标按钮
     */
    private void createFloatView(Context context, FloatView.FloatViewListener listener) {
        floatView = new FloatView(context, listener);
        floatView.show();
    }

    /**
     * 隐藏浮标按钮
     */
    public synchronized void hideFloatView(Context context) {
        if (floatView == null) {
            return;
        }
        floatView.hide();
    }

    /**
     * 显示浮标按钮
     */
    public synchronized void showFloatView(Context context, FloatView.FloatViewListener listener) {
        // If FloatBallManager reports a ball already showing for this context, nothing is replaced
        // and the given listener is not used.
        if(FloatBallManager.getInstance().isShowing(context)){
            return;
        }
        // The old view is hidden and dropped before a new one is made, so this manager never has
        // two buttons shown.
        if (floatView != null) {
            floatView.hide();
            floatView = null;
        }
        createFloatView(context, listener);
    }


    public synchronized void resumeFloatView() {
        if (floatView != null) {
            floatView.resume();
        }
    }

}
