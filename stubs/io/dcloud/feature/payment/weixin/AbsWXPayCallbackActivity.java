// Stand-in for the uni-app runtime's WeChat-pay callback screen (a payment service, not rebuilt
// here). It always answers unpaid: it ends with RESULT_CANCELED and finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
