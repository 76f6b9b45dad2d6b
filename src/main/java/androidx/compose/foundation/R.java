package androidx.compose.foundation;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int androidx_compose_foundation_autofill = 2131820999;
        public static int tooltip_description = 2131822270;
        public static int tooltip_label = 2131822271;
    }

    public static final class id {
        private id() {}

        public static int compose_prefetch_scheduler = 2131362011;
    }
}
