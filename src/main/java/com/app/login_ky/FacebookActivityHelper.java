/*
 * Asks FloatBallManager to close the Facebook SDK's FacebookActivity by passing it that class.
 */
package com.app.login_ky;

import com.app.commom_ky.utils.FloatBallManager;
import com.facebook.FacebookActivity;

public class FacebookActivityHelper {

    /**
     *    关闭Facebook的登录界面
     */
    public static void closeFacebookActivity(){
        FloatBallManager.getInstance().close(FacebookActivity.class);
    }
}
