/*
 * Tracks when and how often an ad was shown, so a caller can decide whether to show it again. The
 * state round-trips through a pipe-separated string of day, minute timestamp and count: the
 * constructor parses it and toShareString writes it back in the same order. verify applies a daily
 * limit and a minimum interval to that state, and updateTimes records one more showing.
 * updateTimes only changes this object, so the new count survives only if toShareString is stored
 * afterward.
 */
package com.cyvitra.riskbird.entity;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdState {
    private final static String TAG = "AdState";

    private String lastDate;
    private String lastDateTime;
    private Integer lastTimes;

    public AdState(String shareString) {
        boolean isValidate = false;
        if (shareString != null && !shareString.isEmpty()) {
            // A limit of -1 keeps trailing empty fields, so "a|b|" still yields three parts; any
            // other number of parts falls back to the empty state below.
            String[] arr = shareString.split("\\|", -1);
            isValidate = arr.length == 3;
            if (isValidate) {
                lastDate = arr[0];
                lastDateTime = arr[1];
                // The count goes to parseInt, so an empty or non-numeric third field throws
                // NumberFormatException out of the constructor.
                lastTimes = Integer.parseInt(arr[2] == null ? "0" : arr[2]);
            }
        }

        // Missing or malformed input leaves empty strings and a zero count, which verify treats as
        // no cache.
        if (!isValidate) {
            lastDate = "";
            lastDateTime = "";
            lastTimes = 0;
        }
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastDateTime() {
        return lastDateTime;
    }

    public void setLastDateTime(String lastDateTime) {
        this.lastDateTime = lastDateTime;
    }

    public Number getLastTimes() {
        return this.lastTimes;
    }

    public void setLastTimes(Integer lastTimes) {
        this.lastTimes = lastTimes;
    }

    public String toShareString() {
        StringBuilder sb = new StringBuilder();
        sb.append((lastDate == null ? "" : lastDate)).append("|");

        sb.append((lastDateTime == null ? "" : lastDateTime)).append("|");

        sb.append(lastTimes != null ? lastTimes : "");

        return sb.toString();
    }

    private String getCurrentTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(new Date());
    }

    private String getCurrentTodayDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * Both strings must be in yyyyMMddHHmm form; the millisecond difference is divided down to
     * whole minutes, e.g. 1230 to 1415 on the same day gives 105. Returns -1 if either fails to
     * parse, and a negative count if end precedes start.
     */
    public long getMinutesBetween(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());

        long ms;
        try {
            Date dateStart = format.parse(start);
            Date dateEnd = format.parse(end);
            ms = dateEnd.getTime() - dateStart.getTime();
        } catch (Exception ex) {
            return -1;
        }

        return ms / 60000;
    }

    /**
     * Checks run in order: a zero daily limit always refuses, then missing state or a new day
     * always allows, and only on the same day are the interval and the count both enforced.
     */
    public boolean verify(String currentToDayDate, Integer dayTimes, Integer intervalMinutes) {
        // 0次表示不需要展示广告
        if (dayTimes == 0) {
            Log.d(TAG, "后台配置广告展示次数：0，跳过");
            return false;
        }

        // 本地没有缓存
        if (lastDate.isEmpty() || lastDateTime.isEmpty()) {
            Log.d(TAG, "广告缓存：无");
            return true;
        }

        // 跨天了
        if (!lastDate.equals(currentToDayDate)) {
            Log.d(TAG, "广告缓存已经跨天");
            return true;
        }

        // 检测两次间隔时间
        long minutes = this.getMinutesBetween(lastDateTime, getCurrentTodayDateTime());
        if (minutes < intervalMinutes) {
            Log.d(TAG, "广告展示间隔时间不满足");
        }

        // 检测是否有展示次数
        if (this.lastTimes >= dayTimes) {
            Log.d(TAG, "当天广告展示次数达到上限");
        }
        // Both failing conditions are logged above before this combined result, e.g. limit 3,
        // interval 30, count 2, last shown 45 minutes ago gives 45 >= 30 and 2 < 3, so true.
        return minutes >= intervalMinutes && this.lastTimes < dayTimes;
    }

    /**
     * A day different from lastDate restarts the count at 1 for this showing; the timestamp always
     * moves to now and becomes the start of the next interval check.
     */
    public void updateTimes(String currentToDayDate) {
        // 更新当天的展示次数，跨天则重新计数
        if (!currentToDayDate.equals(lastDate)) {
            lastDate = currentToDayDate;
            lastTimes = 1;
        } else {
            lastTimes = lastTimes + 1;
        }

        lastDateTime = getCurrentTodayDateTime();
    }
}
