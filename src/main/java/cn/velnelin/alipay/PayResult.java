/*
 * Copies two entries out of the result map. A null map or a missing key leaves the matching field
 * null, so compare with "9000".equals(status).
 */
package cn.velnelin.alipay;

import java.util.Map;

/** Alipay's answer: its status ("9000" is paid) and result text. */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
