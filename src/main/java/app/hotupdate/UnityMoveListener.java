/*
 * Reports the result of a file move to Unity through UnitySendMessage on the shared callback game
 * object and method. Failure sends "0", and success sends the moved file's size.
 */
package app.hotupdate;

import com.unity3d.player.UnityPlayer;

import app.util.FileUtils;

class UnityMoveListener implements FileUtils.MoveListener {

    final MainActivityAbstractBase activity;
    final String filePath;

    UnityMoveListener(MainActivityAbstractBase activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onError(String info) {
        UnityPlayer.UnitySendMessage(MainActivityAbstractBase.CALLBACK_GAMEOBJECT_NAME,
                MainActivityAbstractBase.CALLBACK_MOVESUCCESS, "0");
    }

    @Override
    public void onSuccess() {
        // 发送消息给unity
        long size = activity.GetFileSize(filePath);
        UnityPlayer.UnitySendMessage(MainActivityAbstractBase.CALLBACK_GAMEOBJECT_NAME,
                MainActivityAbstractBase.CALLBACK_MOVESUCCESS, String.valueOf(size));

    }
}
