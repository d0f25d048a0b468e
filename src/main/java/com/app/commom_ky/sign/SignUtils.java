/*
 * Signs a parameter map by hashing it and encrypting that hash with a key, then returning the
 * result as Base64, or null if encryption fails. The key is the hash of the fixed salt joined with
 * the timestamp.
 */
package com.app.commom_ky.sign;

import java.util.Map;

public class SignUtils {

    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    private static String saltedHash(String timestamp) {
        String base = SALT + timestamp;
        return HashUtil.hash(base);
    }

    private static String hashParams(Map<String, String> params) {
        return HashUtil.hash(params);
    }

    public static String sign(Map<String, String> params, String timestamp) {
        String hashedParams = hashParams(params);
        return TeaCipher.encryptToBase64(hashedParams, saltedHash(timestamp));
    }
}
