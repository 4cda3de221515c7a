package com.jalderia.wflib;

public final class R {
    public static final class attr {
        public static final int border_color = 2130772076;
        public static final int border_width = 2130772075;
        public static final int corner_radius = 2130772074;
        public static final int is_oval = 2130772078;
        public static final int round_background = 2130772077;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837637;
    }

    public static final class string {
        public static final int app_name = 2131361805;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427459;
        public static final int AppTheme = 2131427460;
    }

    public static final class styleable {
        public static final int[] RoundedImageView = new int[]{16843037, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078};
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_is_oval = 5;
        public static final int RoundedImageView_round_background = 4;
    }
}
