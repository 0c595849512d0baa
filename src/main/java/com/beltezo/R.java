package com.beltezo;

public final class R {

    public static final class drawable {
        public static int gullak_banner_dark = 2131230830;
        public static int gullak_logo = 2131230831;
        public static int gullak_logo_round = 2131230832;
        public static int gullak_wordmark_light = 2131230833;
        public static int ic_launcher_background = 2131230840;
        public static int ic_launcher_foreground = 2131230841;
        public static int original_logo_combined = 2131230855;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int app_short_name = 2131623965;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MyMoney = 2131689741;

        private style() {
        }
    }

    public static final class xml {
        public static int file_provider_paths = 2131820544;

        private xml() {
        }
    }

    private R() {
    }
}
