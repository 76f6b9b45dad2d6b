package androidx.asynclayoutinflater;

public final class R {

    public static final class attr {
        public static int alpha = 2130903119;
        public static int font = 2130904082;
        public static int fontProviderAuthority = 2130904084;
        public static int fontProviderCerts = 2130904085;
        public static int fontProviderFetchStrategy = 2130904087;
        public static int fontProviderFetchTimeout = 2130904088;
        public static int fontProviderPackage = 2130904089;
        public static int fontProviderQuery = 2130904090;
        public static int fontStyle = 2130904092;
        public static int fontVariationSettings = 2130904093;
        public static int fontWeight = 2130904094;
        public static int ttcIndex = 2130906272;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131035532;
        public static int notification_icon_bg_color = 2131035533;
        public static int ripple_material_light = 2131035547;
        public static int secondary_text_default_material_light = 2131035549;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099798;
        public static int compat_button_inset_vertical_material = 2131099799;
        public static int compat_button_padding_horizontal_material = 2131099800;
        public static int compat_button_padding_vertical_material = 2131099801;
        public static int compat_control_corner_material = 2131099802;
        public static int compat_notification_large_icon_max_height = 2131099803;
        public static int compat_notification_large_icon_max_width = 2131099804;
        public static int notification_action_icon_size = 2131100165;
        public static int notification_action_text_size = 2131100166;
        public static int notification_big_circle_margin = 2131100167;
        public static int notification_content_margin_start = 2131100168;
        public static int notification_large_icon_height = 2131100169;
        public static int notification_large_icon_width = 2131100170;
        public static int notification_main_column_padding_top = 2131100171;
        public static int notification_media_narrow_margin = 2131100172;
        public static int notification_right_icon_size = 2131100173;
        public static int notification_right_side_padding_top = 2131100174;
        public static int notification_small_icon_background_padding = 2131100175;
        public static int notification_small_icon_size_as_large = 2131100176;
        public static int notification_subtext_size = 2131100177;
        public static int notification_top_pad = 2131100178;
        public static int notification_top_pad_large_text = 2131100179;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131165867;
        public static int notification_bg = 2131165868;
        public static int notification_bg_low = 2131165869;
        public static int notification_bg_low_normal = 2131165870;
        public static int notification_bg_low_pressed = 2131165871;
        public static int notification_bg_normal = 2131165872;
        public static int notification_bg_normal_pressed = 2131165873;
        public static int notification_icon_background = 2131165874;
        public static int notification_template_icon_bg = 2131165876;
        public static int notification_template_icon_low_bg = 2131165877;
        public static int notification_tile_bg = 2131165878;
        public static int notify_panel_notification_icon_bg = 2131165879;

        private drawable() {
        }
    }

    public static final class id_2 {
        public static int action_container = 2131361879;
        public static int action_divider = 2131361881;
        public static int action_image = 2131361882;
        public static int action_text = 2131361888;
        public static int actions = 2131361889;
        public static int async = 2131361918;
        public static int blocking = 2131361930;
        public static int chronometer = 2131361990;
        public static int forever = 2131362110;
        public static int icon = 2131362138;
        public static int icon_group = 2131362140;
        public static int info = 2131362154;
        public static int italic = 2131362159;
        public static int line1 = 2131362206;
        public static int line3 = 2131362207;
        public static int normal = 2131362640;
        public static int notification_background = 2131362642;
        public static int notification_main_column = 2131362643;
        public static int notification_main_column_container = 2131362644;
        public static int right_icon = 2131362697;
        public static int right_side = 2131362698;
        public static int tag_transition_group = 2131362805;
        public static int tag_unhandled_key_event_manager = 2131362806;
        public static int tag_unhandled_key_listeners = 2131362807;
        public static int text = 2131362813;
        public static int text2 = 2131362814;
        public static int time = 2131362830;
        public static int title = 2131362831;

        private id_2() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427371;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558654;
        public static int notification_action_tombstone = 2131558655;
        public static int notification_template_custom_big = 2131558662;
        public static int notification_template_icon_group = 2131558663;
        public static int notification_template_part_chronometer = 2131558667;
        public static int notification_template_part_time = 2131558668;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131822243;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886493;
        public static int TextAppearance_Compat_Notification_Info = 2131886494;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886496;
        public static int TextAppearance_Compat_Notification_Time = 2131886499;
        public static int TextAppearance_Compat_Notification_Title = 2131886501;
        public static int Widget_Compat_NotificationActionContainer = 2131886735;
        public static int Widget_Compat_NotificationActionText = 2131886736;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903119, 2130904182};
        public static int[] FontFamily = {2130904084, 2130904085, 2130904086, 2130904087, 2130904088, 2130904089, 2130904090, 2130904091};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130904082, 2130904092, 2130904093, 2130904094, 2130906272};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    private R() {
    }
}
