/*
 * Checks a KyPayInfo before a payment starts. It tests the required fields in a fixed order and
 * reports only the first empty group, through the callback's onPayFailure with a code and a fixed
 * message.
 */
package com.app.common_mg.utils;

import android.text.TextUtils;

import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.inters.KyPayCallback;

public class CheckPayUtil {

    /**
     * Returns true only when every checked field is non-empty; otherwise it calls onPayFailure
     * once and returns false. TextUtils.isEmpty treats null and "" alike, and kyPayInfo must not
     * be null. The codes used are 100001 to 100005 and 100007. For example, with the product
     * fields set and app_name empty, the result is code 100002 and false, even if later fields are
     * also empty.
     */
    public static boolean checkPayInfo(KyPayInfo kyPayInfo, KyPayCallback payCallback) {
        String code = "";
        String msg = "";
        if (TextUtils.isEmpty(kyPayInfo.product_id) || TextUtils.isEmpty(kyPayInfo.product_name)) {
            code = "100001";
            msg = "\uc0c1\ud488id \ud639\uc740 \uc0c1\ud488\uba85\uc740 \ube44\uc6cc\ub458 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        }else if (TextUtils.isEmpty(kyPayInfo.app_name)) {
            code = "100002";
            msg = "\uc571 \uc774\ub984\uc740 \ube44\uc6cc\ub458 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        } else if (TextUtils.isEmpty(kyPayInfo.role_id) || TextUtils.isEmpty(kyPayInfo.role_name)) {
            code = "100003";
            msg = "\uc720\uc800id\ub294 \ube44\uc6cc\ub458 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        }  else if (TextUtils.isEmpty(kyPayInfo.app_order_id)) {
            code = "100004";
            msg = "\uc601\uc218\uc99d \ubc88\ud638\ub294 \ube44\uc6cc\ub458 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        } else if (TextUtils.isEmpty(kyPayInfo.pay_amount) || TextUtils.isEmpty(kyPayInfo.pay_id)) {
            code = "100005";
            msg = "\uacb0\uc81c \uae08\uc561\uc740 \ube44\uc6cc\ub458 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        } else {
            if (TextUtils.isEmpty(kyPayInfo.server_id)) {
                code = "100007";
                msg = "\uc11c\ubc84id\ub294 \ube44\uc6cc\ub458 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
            } else {
                return true;
            }
        }
        payCallback.onPayFailure(code, msg);
        return false;
    }

}
