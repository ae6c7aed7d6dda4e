// Stand-in for the ZJ ad SDK (com.zj.zjsdk): the error an ad reports; here every ad reports one, none can be had.
package com.zj.zjsdk.ad;

public class ZjAdError {

    /** No ad service is reachable here, so no position ever gets an ad. */
    static final int NO_AD = 40001;
    /** show was called while no ad had been loaded. */
    static final int NOT_LOADED = 40002;

    private final int errorCode;
    private final String errorMsg;

    public ZjAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    static ZjAdError noAd(String posId) {
        return new ZjAdError(NO_AD, "无可用广告: " + posId);
    }

    static ZjAdError notLoaded(String posId) {
        return new ZjAdError(NOT_LOADED, "广告未加载: " + posId);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
