// Stand-in for the Alipay SDK's com.alipay.sdk.util.H5PayResultModel, written for this project from its caller
// (X5LinkFragment), which reads only the page to go to after paying ("" when unpaid).
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
