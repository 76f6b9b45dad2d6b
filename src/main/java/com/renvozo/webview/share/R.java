package com.renvozo.webview.share;

public final class R {
  private R() {
  }

  public static final class anim {
    private anim() {
    }

    public static int webview_share_slide_in_from_bottom = 2130772023;

    public static int webview_share_slide_out_to_bottom = 2130772024;
  }

  public static final class attr {
    private attr() {
    }

    public static int colorContentBackground = 2130903305;

    public static int colorContentShareItem = 2130903306;

    public static int colorContentTitle = 2130903307;
  }

  public static final class color {
    private color() {
    }

    public static int color_121212 = 2131034236;

    public static int color_2c2e47 = 2131034237;

    public static int color_a2a7ae = 2131034238;
  }

  public static final class drawable {
    private drawable() {
    }

    public static int btn_share_twitter_normal = 2131165468;

    public static int icon_share_more_recent_contract = 2131165652;

    public static int meitu_share_instagram_story = 2131165664;

    public static int meitu_share_messenger = 2131165665;

    public static int meitu_share_whats = 2131165666;

    public static int meitu_share_xhs = 2131165667;

    public static int save_and_share__btn_douyin_selector = 2131165887;

    public static int save_and_share__btn_facebook_selector = 2131165888;

    public static int save_and_share__btn_ins_story_selector = 2131165889;

    public static int save_and_share__btn_instagram_selector = 2131165890;

    public static int save_and_share__btn_line_selector = 2131165891;

    public static int save_and_share__btn_meipai_selector = 2131165892;

    public static int save_and_share__btn_messenger_selector = 2131165893;

    public static int save_and_share__btn_more1_selector = 2131165894;

    public static int save_and_share__btn_more_selector = 2131165895;

    public static int save_and_share__btn_qq_selector = 2131165896;

    public static int save_and_share__btn_qzone_selector = 2131165897;

    public static int save_and_share__btn_sms_selector = 2131165898;

    public static int save_and_share__btn_tiktok_selector = 2131165899;

    public static int save_and_share__btn_twitter_selector = 2131165900;

    public static int save_and_share__btn_weibo_selector = 2131165901;

    public static int save_and_share__btn_weixin_circle_selector = 2131165902;

    public static int save_and_share__btn_weixin_selector = 2131165903;

    public static int save_and_share__btn_whats_selector = 2131165904;

    public static int save_and_share__btn_xhs_selector = 2131165905;

    public static int save_and_share__douyin_released = 2131165906;

    public static int save_and_share__facebook_released = 2131165907;

    public static int save_and_share__instagram_released = 2131165908;

    public static int save_and_share__line_released = 2131165909;

    public static int save_and_share__meipai_released = 2131165910;

    public static int save_and_share__more_released = 2131165911;

    public static int save_and_share__qq_released = 2131165912;

    public static int save_and_share__qzone_released = 2131165913;

    public static int save_and_share__tiktok_released = 2131165914;

    public static int save_and_share__weibo_released = 2131165915;

    public static int save_and_share__weixin_circle_released = 2131165916;

    public static int save_and_share__weixin_released = 2131165917;

    public static int save_and_share_instagram_story_white = 2131165918;

    public static int save_and_share_sms = 2131165919;

    public static int share_to_xhs = 2131165921;

    public static int webview_close_icon = 2131165941;

    public static int webview_share_background = 2131165946;
  }

  public static final class id {
    private id() {
    }

    public static int cly_content = 2131361999;

    public static int iv_share_icon = 2131362189;

    public static int mask = 2131362230;

    public static int recycler_view = 2131362684;

    public static int shareCloseIv = 2131362739;

    public static int shareImageIv = 2131362740;

    public static int tv_share_title = 2131362948;
  }

  public static final class layout {
    private layout() {
    }

    public static int fragment_dialog_share_image = 2131558543;

    public static int item_webview_share = 2131558548;
  }

  public static final class string {
    private string() {
    }

    public static int install_facebook_tips = 2131821492;

    public static int install_line_tips = 2131821493;

    public static int install_tiktop_tips = 2131821494;

    public static int meitu_app__share_image_fail = 2131821593;

    public static int meitu_beauty__cooperation_share_title = 2131821594;

    public static int meitu_share_uninstalled_tips = 2131821597;

    public static int more_short = 2131821604;

    public static int share_douyin = 2131822144;

    public static int share_facebook = 2131822146;

    public static int share_instagram = 2131822150;

    public static int share_instagram_story = 2131822151;

    public static int share_line = 2131822153;

    public static int share_meipai = 2131822156;

    public static int share_messenger = 2131822157;

    public static int share_qq = 2131822158;

    public static int share_qq_platforms = 2131822159;

    public static int share_qzone = 2131822160;

    public static int share_sina_weibo = 2131822161;

    public static int share_sms = 2131822162;

    public static int share_tiktok = 2131822164;

    public static int share_tiktok_hashtag_form_magic = 2131822165;

    public static int share_tiktok_hashtag_form_pintu = 2131822166;

    public static int share_tiktok_hashtag_form_videoedit = 2131822167;

    public static int share_tiktok_hashtag_form_videoedit_same = 2131822168;

    public static int share_timeline = 2131822169;

    public static int share_twitter = 2131822171;

    public static int share_uninstalled_instagram = 2131822172;

    public static int share_uninstalled_messenger = 2131822173;

    public static int share_uninstalled_qq = 2131822174;

    public static int share_uninstalled_sina = 2131822175;

    public static int share_uninstalled_weixin = 2131822176;

    public static int share_uninstalled_whatsapp = 2131822177;

    public static int share_weixin = 2131822178;

    public static int share_whats_app = 2131822179;

    public static int share_xiaohongshu = 2131822180;
  }

  public static final class style {
    private style() {
    }

    public static int WebViewShareDarkTheme = 2131886660;

    public static int WebViewShareTheme = 2131886661;

    public static int webview_share_dialog_show_bottom_style = 2131886894;
  }

  public static final class styleable {
    private styleable() {
    }

    public static int[] webview_share_styleable = {
      2130903305, 2130903306, 2130903307
    };

    public static int webview_share_styleable_colorContentBackground = 0;

    public static int webview_share_styleable_colorContentShareItem = 1;

    public static int webview_share_styleable_colorContentTitle = 2;
  }
}
