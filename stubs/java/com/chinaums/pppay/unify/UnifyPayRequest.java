// Stand-in for the ChinaUMS UnionPay SDK (com.chinaums.pppay): one payment request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    /** Channel code, e.g. "01" for WeChat Pay as PayTypeActivity sends it. */
    public String payChannel;
    /** The order data the app's server made for the channel. */
    public String payData;
}
