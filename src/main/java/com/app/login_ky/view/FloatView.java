package com.app.login_ky.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commom_ky.settings.SdkSettings;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.manager.LoginDialogManager;

/**
 * The float ball over the game's activity after login. A tap tells the listener and opens or
 * closes its menu: the account entry (upgrade page or user center) and customer service
 * (feedback). Left alone it fades to half; a touch on the game (resume) brings it back.
 */
public class FloatView {

    public interface FloatViewListener {
        void onClick();
    }

    private static final long FADE_DELAY = 3000;

    private final Context context;
    private final LinearLayout root;
    private final LinearLayout menu;
    private final Runnable fade = new Runnable() {
        @Override
        public void run() {
            root.setAlpha(0.5f);
        }
    };

    public FloatView(Context context, final FloatViewListener listener) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        TextView ball = new TextView(context);
        ball.setBackgroundResource(ResUtil.getDrawableId("ky_float_ball"));
        root.addView(ball, new LinearLayout.LayoutParams(dp(48), dp(48)));
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(ResUtil.getDrawableId("ky_panel_bg"));
        menu.setVisibility(View.GONE);
        menu.addView(menuEntry("ky_float_account", new Runnable() {
            @Override
            public void run() {
                LoginDialogManager.getInstance().showUpgradeDialog();
            }
        }));
        menu.addView(menuEntry("ky_float_service", new Runnable() {
            @Override
            public void run() {
                LoginDialogManager.getInstance().showLoginDialog(10009);
            }
        }));
        root.addView(menu);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resume();
                listener.onClick();
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    private TextView menuEntry(String text, final Runnable action) {
        TextView entry = new TextView(context);
        entry.setText(ResUtil.getString(text));
        entry.setTextColor(Color.BLACK);
        entry.setPadding(dp(8), dp(8), dp(8), dp(8));
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setVisibility(View.GONE);
                action.run();
            }
        });
        return entry;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds the ball to the top of the activity's window (only an activity has one): on the right
     * edge, its menu to its left, when the SDK config's float_ball_position is "right", else on the left.
     */
    public void show() {
        if (root.getParent() == null && context instanceof Activity) {
            boolean right = "right".equals(SdkSettings.getFloatBallPosition());
            root.removeView(menu);
            root.addView(menu, right ? 0 : 1);
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT)));
        }
        resume();
    }

    public void hide() {
        root.removeCallbacks(fade);
        menu.setVisibility(View.GONE);
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /** Back to full sight for a while. */
    public void resume() {
        root.setAlpha(1f);
        root.removeCallbacks(fade);
        root.postDelayed(fade, FADE_DELAY);
    }
}
