package com.renvozo.library.analytics;

public final class R {

    @SuppressWarnings("all")
    private R() {
    }

    public static final class bool {

        public static int analytics_dtt;

        static {
            analytics_dtt = 0x7f040002;
        }

        @SuppressWarnings("all")
        private bool() {
        }
    }
}
