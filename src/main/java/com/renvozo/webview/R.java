package com.renvozo.webview;

public final class R {
    private R() {
    }

    public static final class color {
        public static int color2C2E47 = 2131034214;
        public static int color333333 = 2131034215;
        public static int color6187C6 = 2131034220;
        public static int colorAEAFB7 = 2131034226;
        public static int colorE6E6E9 = 2131034230;
        public static int web_view_dialog_bg_color = 2131035564;
        public static int web_view_dialog_cancel_button_color = 2131035565;
        public static int web_view_dialog_confirm_button_color = 2131035566;
        public static int web_view_dialog_title_text_color = 2131035567;
        public static int web_view_loading_progress_bg_color = 2131035568;
        public static int web_view_loading_progress_color = 2131035569;
        public static int web_view_loading_text_color = 2131035570;
        public static int web_view_toast_background_color = 2131035571;
        public static int web_view_toast_text_color = 2131035572;
        public static int white = 2131035573;

        private color() {
        }
    }

    public static final class drawable {
        public static int web_view_chooser_bg = 2131165932;
        public static int web_view_chooser_cancel_bg = 2131165933;
        public static int web_view_dialog_bg = 2131165934;
        public static int web_view_dialog_cancel_bg = 2131165935;
        public static int web_view_dialog_confirm_bg = 2131165936;
        public static int web_view_go_to_setting_bg = 2131165937;
        public static int web_view_loading_bg = 2131165938;
        public static int web_view_toast_bg = 2131165939;
        public static int web_view_toast_mutil_line_bg = 2131165940;
        public static int webview_permission_tip_bg = 2131165942;
        public static int webview_shape_rect_bg_f7f7f8_radius_8 = 2131165943;
        public static int webview_shape_rect_bg_fd3960_radius_8 = 2131165944;
        public static int webview_shape_white_radius_12dp = 2131165945;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_negative = 2131361956;
        public static int btn_positive = 2131361958;
        public static int iv_icon = 2131362174;
        public static int rl_root = 2131362702;
        public static int space_btn = 2131362759;
        public static int tv_camera = 2131362872;
        public static int tv_cancel = 2131362873;
        public static int tv_confirm = 2131362880;
        public static int tv_content = 2131362881;
        public static int tv_desc = 2131362884;
        public static int tv_dialog_message = 2131362888;
        public static int tv_gallery = 2131362901;
        public static int tv_icon = 2131362905;
        public static int tv_settings = 2131362947;
        public static int tv_title = 2131362953;
        public static int web_view_coroutine_scope_job_key = 2131362989;

        private id() {
        }
    }

    public static final class layout {
        public static int web_view_fragment_chooser = 2131558705;
        public static int webvew_toast_with_icon = 2131558706;
        public static int webvew_toast_with_image = 2131558707;
        public static int webview_common_confirm_framgent = 2131558708;
        public static int webview_confirm_dialog = 2131558709;
        public static int webview_fragment_permission = 2131558710;
        public static int webview_loading_dialog = 2131558711;
        public static int webview_request_permission_tips = 2131558712;
        public static int webview_single_confirm_dialog = 2131558713;
        public static int webview_toast = 2131558714;
        public static int webview_toast_with_icon_vertical = 2131558715;
        public static int webview_toast_with_image_vertical = 2131558716;

        private layout() {
        }
    }

    public static final class raw {
        public static int lang_639_1 = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static int cancel = 2131821148;
        public static int confirm = 2131821198;
        public static int meitu_webview_choose_file = 2131821598;
        public static int meitu_webview_download_failed = 2131821599;
        public static int meitu_webview_pic_save_at = 2131821600;
        public static int meitu_webview_pic_save_pop = 2131821601;
        public static int meitu_webview_saving = 2131821602;
        public static int meitu_webview_start_download = 2131821603;
        public static int web_view_add_image = 2131822284;
        public static int web_view_add_image_or_video = 2131822285;
        public static int web_view_add_video = 2131822286;
        public static int web_view_camera_permission_desc = 2131822287;
        public static int web_view_camera_permission_title = 2131822288;
        public static int web_view_go_to_settings = 2131822289;
        public static int web_view_select_from_album = 2131822290;
        public static int web_view_storage_permission_desc = 2131822291;
        public static int web_view_storage_permission_title = 2131822292;
        public static int web_view_turn_on_album_permission = 2131822293;
        public static int web_view_turn_on_album_permission_desc = 2131822294;
        public static int web_view_turn_on_camera_permission = 2131822295;
        public static int web_view_turn_on_camera_permission_desc = 2131822296;
        public static int webivew_goto_upgrade = 2131822297;
        public static int webivew_not_upgrade = 2131822298;
        public static int webivew_upgrade_content = 2131822299;
        public static int webview_camera = 2131822300;

        private string() {
        }
    }
}
