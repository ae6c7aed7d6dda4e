// Stand-in for the ChinaUMS UnionPay SDK (com.chinaums.pppay), a billing service: no payment client can be reached
// here, so every request answers unpaid ("1003", no payment client). Only a test's own call to setTestAnswer may make
// it answer otherwise (e.g. "0000", paid).
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {

    /** Answer code when the payment client is not installed. */
    private static final String NO_CLIENT = "1003";

    private static final UnifyPayPlugin INSTANCE = new UnifyPayPlugin();
    private static String answerCode = NO_CLIENT;
    private static String answerInfo = "支付客户端未安装";

    private UnifyPayListener listener;

    public static UnifyPayPlugin getInstance(Context context) {
        return INSTANCE;
    }

    /** Test hook: the code and text every following request answers with. */
    public static void setTestAnswer(String code, String info) {
        answerCode = code;
        answerInfo = info;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored and the fixed code comes back at once; the SDK instead hands the
     * request to a payment client.
     */
    public void sendPayRequest(UnifyPayRequest request) {
        if (listener != null) {
            listener.onResult(answerCode, answerInfo);
        }
    }
}
