// Stand-in for the Meishu ad SDK's error report (an ad service, not rebuilt here).
package com.meishu.sdk.core.utils;

public class AdErrorInfo {
    private final String message;

    public AdErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
