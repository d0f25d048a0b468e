/*
 * Puts a fresh seconds timestamp under key t and the signature of the caller's params under key o.
 * Both use the same timestamp, and the returned map holds only these two entries, not the input
 * params.
 */
package com.app.commom_ky.sign;

import java.util.HashMap;
import java.util.Map;

public class SignParams {
    public static Map<String, String> buildSignedParams(Map<String, String> params) {
        String timestamp = SignUtils.currentTimestamp();
        String signature = SignUtils.sign(params, timestamp);
        HashMap<String, String> signedParams = new HashMap<>();
        signedParams.put("t", timestamp);
        signedParams.put("o", signature);
        return signedParams;
    }

}
