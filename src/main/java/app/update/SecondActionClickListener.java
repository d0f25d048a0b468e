/*
 * On click, forwards owner.updateTipMsg to UpdateManager.sendEmptyMsg, reading the field at click
 * time.
 */
package app.update;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final UpdateView owner;

    SecondActionClickListener(UpdateView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        UpdateManager.getInstance().sendEmptyMsg(owner.updateTipMsg);
    }
}
