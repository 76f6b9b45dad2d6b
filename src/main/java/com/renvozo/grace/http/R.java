package com.renvozo.grace.http;

final public class R {
    private R() {}

    public static final class string {
        public static int app_name=0x7f1101ca;

        private string() {}
    }
}
