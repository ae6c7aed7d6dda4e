// Stand-in for the ChinaUMS UnionPay SDK (com.chinaums.pppay): the result of a payment request.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
