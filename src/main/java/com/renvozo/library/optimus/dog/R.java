package com.renvozo.library.optimus.dog;

public final class R {

    private R() {
    }

    public static final class string {
        public static int app_name = 2131821002;

        private string() {
        }
    }
}
