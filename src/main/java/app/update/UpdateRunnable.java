/*
 * Runnable that, when run, calls gotoMainActivity on its UpdateManager.
 */
package app.update;

class UpdateRunnable implements Runnable{

    final UpdateManager owner;

    UpdateRunnable(UpdateManager updateManager) {
        owner = updateManager;
    }

    @Override
    public void run() {
        owner.gotoMainActivity();
    }
}
