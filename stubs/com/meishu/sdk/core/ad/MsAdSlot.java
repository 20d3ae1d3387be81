// Stand-in for the Meishu ad SDK's ad slot (an ad service, not rebuilt here).
package com.meishu.sdk.core.ad;

public class MsAdSlot {
    private String pid;
    private int fetchCount;
    private int width;
    private int height;
    private boolean hideSkipBtn;

    public String getPid() {
        return pid;
    }

    public boolean isHideSkipBtn() {
        return hideSkipBtn;
    }

    public static class Builder {
        private final MsAdSlot slot = new MsAdSlot();

        public Builder setPid(String pid) {
            slot.pid = pid;
            return this;
        }

        public Builder setFetchCount(int fetchCount) {
            slot.fetchCount = fetchCount;
            return this;
        }

        public Builder setWidth(int width) {
            slot.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            slot.height = height;
            return this;
        }

        public Builder setIsHideSkipBtn(boolean hideSkipBtn) {
            slot.hideSkipBtn = hideSkipBtn;
            return this;
        }

        public MsAdSlot build() {
            return slot;
        }
    }
}
