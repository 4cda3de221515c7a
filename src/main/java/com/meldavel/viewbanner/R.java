package com.meldavel.viewbanner;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
    }

    public static final class drawable {
        public static final int dot_focused = 2130837631;
        public static final int dot_normal = 2130837632;
    }

    public static final class id {
        public static final int indicateLayout = 2131296437;
        public static final int viewPage = 2131296436;
    }

    public static final class layout {
        public static final int activity_main = 2130903069;
        public static final int view_banner = 2130903102;
    }
}
