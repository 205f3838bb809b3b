// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, written for this project from its caller
// (X5LinkFragment). Billing is not rebuilt: no page URL is taken for an Alipay order and nothing is ever paid,
// unless a test's own call to setTestPayment says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static String testPayUrl;
    private static String testReturnUrl;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: from now on payUrl counts as an Alipay order; paying it answers paid with returnUrl,
     * or unpaid when returnUrl is null. A null payUrl goes back to no orders.
     */
    public static void setTestPayment(String payUrl, String returnUrl) {
        testPayUrl = payUrl;
        testReturnUrl = returnUrl;
    }

    /** The order in the URL, or "" when the URL holds none. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (testPayUrl != null && testPayUrl.equals(url)) {
            return url;
        }
        return "";
    }

    /** Unpaid answers with no return URL. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        if (testPayUrl != null && testPayUrl.equals(orderInfo) && testReturnUrl != null) {
            return new H5PayResultModel(testReturnUrl);
        }
        return new H5PayResultModel("");
    }
}
