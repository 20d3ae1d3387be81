/*
 * Response wrapper carrying a status code, a success flag and the splash ad settings as its
 * payload.
 */
package com.cyvitra.riskbird.entity;

public class AdResult {
    private int code;
    private boolean success;
    private SplashAd data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public SplashAd getData() {
        return data;
    }
}
