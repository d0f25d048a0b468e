/*
 * On any click of the view, sends message 18 to UpdateManager through sendEmptyMsg.
 */
package app.update;

import android.view.View;

class SplashActionClickListener implements View.OnClickListener {
    final UpdateView owner;

    SplashActionClickListener(UpdateView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        UpdateManager.getInstance().sendEmptyMsg(18);
    }
}
