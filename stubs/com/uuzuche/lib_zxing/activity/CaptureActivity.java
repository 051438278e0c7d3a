// Stand-in for lib_zxing's CaptureActivity (com.uuzuche, not served): the camera scanner is a device, so this
// activity has no camera frames and finishes at once without a result (RESULT_CANCELED).
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/** QR code scanner screen. */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
