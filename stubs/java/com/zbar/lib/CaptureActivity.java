// Stand-in for ZBar's camera QR scanner screen com.zbar.lib.CaptureActivity, written for this project from its
// caller (JsSdkScanHandler, which starts it with "isFromJsSdk"). No camera scanning is rebuilt: the screen
// closes at once with RESULT_CANCELED, as if the user backed out without a code; opened from the JS bridge it
// tells the page so ({"method":"qrcodeScan","data":{"status":"cancel"}}, what 200 to CloudJsHandler.handler).
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

import com.drabetro.cloud.jssdk.CloudJsHandler;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isFromJsSdk", false)) {
            CloudJsHandler.handler.obtainMessage(200, "{\"method\":\"qrcodeScan\",\"data\":{\"status\":\"cancel\"}}")
                    .sendToTarget();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
