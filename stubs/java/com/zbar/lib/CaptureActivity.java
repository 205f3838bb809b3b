// Stand-in for ZBar's camera QR scanner screen com.zbar.lib.CaptureActivity, written for this project from its
// caller (JsSdkScanHandler, which starts it with "isFromJsSdk"). No camera scanning is rebuilt: the screen
// closes at once with RESULT_CANCELED, as if the user backed out without a code.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
