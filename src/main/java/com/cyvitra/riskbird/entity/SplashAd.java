/*
 * Holds splash ad settings configured on the backend: visibility flags for the normal and
 * hot-start ad, the ad unit id, a daily showing limit and a minimum interval in minutes. The
 * settings round-trip through a six-field pipe-separated string, with the parsing constructor
 * reading fields by position and toShareString writing them in the same order. Both constructors
 * fall back to the same all-off defaults when no usable input is given.
 */
package com.cyvitra.riskbird.entity;

/**
 * 代表启屏广告信息，可以在后台进行配置
 */
public class SplashAd {
    private String dateStr;
    private Integer androidShow;
    private Integer hotAdvertisementShow;
    private String androidAdvertisementId;
    private Integer dayTimes;
    private Integer intervalMinutes;

    /**
     * With both flags at zero, isVisible and isHotVisible report false until real settings are
     * applied.
     */
    public SplashAd() {
        dateStr = "";
        androidShow = 0;
        hotAdvertisementShow = 0;
        androidAdvertisementId = "";
        dayTimes = 0;
        intervalMinutes = 0;
    }

    public SplashAd(String shareString) {
        boolean isValidate = false;

        if (shareString != null && !shareString.isEmpty()) {
            // The -1 limit keeps empty trailing fields; exactly six parts are required, in the
            // order date, show flag, hot flag, ad id, daily limit, interval minutes.
            String[] arr = shareString.split("\\|", -1);
            isValidate = arr.length == 6;

            if (isValidate) {
                dateStr = arr[0];
                // Numeric fields go through parseInt, so an empty or non-numeric field throws
                // NumberFormatException from the constructor.
                androidShow = Integer.parseInt(arr[1] == null ? "0" : arr[1]);
                hotAdvertisementShow = Integer.parseInt(arr[2] == null ? "0" : arr[2]);
                androidAdvertisementId = arr[3];
                dayTimes = Integer.parseInt(arr[4] == null ? "0" : arr[4]);
                intervalMinutes = arr[5] == null ? 60 : Integer.parseInt(arr[5]);
            }
        }

        // Malformed input resets every field to the same values the no-argument constructor sets.
        if (!isValidate) {
            dateStr = "";
            androidShow = 0;
            hotAdvertisementShow = 0;
            androidAdvertisementId = "";
            dayTimes = 0;
            intervalMinutes = 0;
        }
    }

    /**
     * The field order here must stay in step with the indices read by the parsing constructor, or
     * a stored string will load into the wrong fields.
     */
    public String toShareString() {
        StringBuilder sb = new StringBuilder();
        sb.append((dateStr == null ? "" : dateStr)).append("|");

        sb.append((androidShow == null ? "" : androidShow)).append("|");

        sb.append((hotAdvertisementShow == null ? "" : hotAdvertisementShow)).append("|");

        sb.append((androidAdvertisementId == null ? "" : androidAdvertisementId)).append("|");

        sb.append(dayTimes).append("|");

        sb.append(intervalMinutes);

        return sb.toString();
    }


    public boolean isVisible() {
        // Comparing an Integer with an int literal unboxes it, so this is a value check: only
        // exactly 1 counts as visible.
        return androidShow == 1;
    }

    public boolean isHotVisible() {
        return hotAdvertisementShow == 1;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public Integer getAndroidShow() {
        return androidShow;
    }

    public void setAndroidShow(Integer androidShow) {
        this.androidShow = androidShow;
    }

    public String getAndroidAdvertisementId() {
        return androidAdvertisementId;
    }

    public void setAndroidAdvertisementId(String androidAdvertisementId) {
        this.androidAdvertisementId = androidAdvertisementId;
    }

    public Integer getDayTimes() {
        return dayTimes;
    }

    public void setDayTimes(Integer dayTimes) {
        this.dayTimes = dayTimes;
    }

    public Integer getIntervalMinutes() {
        return intervalMinutes;
    }

    public void setIntervalMinutes(Integer intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public Integer getHotAdvertisementShow() {return hotAdvertisementShow;}

    public void setHotAdvertisementShow(Integer hotAdvertisementShow) {this.hotAdvertisementShow = hotAdvertisementShow;}
}
