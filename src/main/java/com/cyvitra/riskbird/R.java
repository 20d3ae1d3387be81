package com.cyvitra.riskbird;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int white = 0x7f05010e;
    }
    public static final class drawable {
        private drawable() {}
        public static int icon = 0x7f070129;
        public static int push = 0x7f070285;
        public static int splash = 0x7f0702ac;
        public static int splash_background = 0x7f0702ad;
    }
    public static final class id {
        private id() {}
        public static int ad_container = 0x7f08003b;
    }
    public static final class layout {
        private layout() {}
        public static int splash_activity = 0x7f0b016e;
        public static int view_ad_overlay = 0x7f0b0178;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0f001d;
    }
    public static final class style {
        private style() {}
        public static int AppTheme_Splash = 0x7f10000a;
    }
}
