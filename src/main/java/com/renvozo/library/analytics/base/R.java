package com.renvozo.library.analytics.base;

public final class R {

    private R() {
    }

    public static final class integer {

        public static int teemo_ab_aes_version = 2131427372;

        public static int teemo_et_version = 2131427373;

        public static int teemo_test_ab_aes_version = 2131427374;

        public static int teemo_test_et_version = 2131427375;

        private integer() {
        }
    }

    public static final class string {

        public static int meitu_ci_variant_id = 2131821595;

        public static int teemo_ab_aes_key = 2131822257;

        public static int teemo_app_key = 2131822258;

        public static int teemo_app_password = 2131822259;

        public static int teemo_rsa_key = 2131822260;

        public static int teemo_test_ab_aes_key = 2131822261;

        public static int teemo_test_app_key = 2131822262;

        public static int teemo_test_app_password = 2131822263;

        public static int teemo_test_rsa_key = 2131822264;

        private string() {
        }
    }

}
