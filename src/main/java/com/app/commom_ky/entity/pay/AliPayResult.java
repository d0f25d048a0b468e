/*
 * Collects a payment result's resultStatus, result and memo values, either parsed from a string of
 * key={value} segments or picked from a map. Any key that is absent leaves its field null, and
 * toString writes the three fields back in the same key={value} form.
 */
package com.app.commom_ky.entity.pay;

import android.text.TextUtils;

import java.util.Map;

public class AliPayResult {

    private String memo;
    private String result;
    private String resultStatus;

    /**
     * 解析形如 key={value};key={value} 的结果字符串
     */
    public AliPayResult(String rawResult) {

        if (TextUtils.isEmpty(rawResult))
            return;

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            // resultStatus must be tested before result because "resultStatus" also starts with
            // "result"; in the other order the status text would land in result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");

            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");

            }
        }
    }

    /**
     * A null map leaves all three fields null; keys must match exactly, and any other key is
     * ignored.
     */
    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    /**
     * Takes the text between the first "key={" and the last "}" in the segment. For "memo={ok}"
     * the start is 0 + 6 = 6 and the end is 8, giving "ok".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
