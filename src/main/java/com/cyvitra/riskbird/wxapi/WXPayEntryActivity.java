/*
 * Empty subclass that inherits all of its payment callback behavior from AbsWXPayCallbackActivity.
 */
package com.cyvitra.riskbird.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
