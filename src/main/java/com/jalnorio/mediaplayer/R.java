package com.jalnorio.mediaplayer;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int audio_view_background = 2131034143;

    public static final int bg_color = 2131034154;

    public static final int black = 2131034159;

    public static final int blue_color = 2131034163;

    public static final int blue_color_light = 2131034164;

    public static final int colorBike = 2131034209;

    public static final int colorBus = 2131034211;

    public static final int colorDefult = 2131034214;

    public static final int colorPrimary_light_trsp = 2131034235;

    public static final int colorRed = 2131034236;

    public static final int colorRun = 2131034237;

    public static final int colorUnBike = 2131034257;

    public static final int colorUnBus = 2131034258;

    public static final int colorUnRun = 2131034259;

    public static final int color_VtProgressBar = 2131034274;

    public static final int color_dialogbutton = 2131034282;

    public static final int color_line = 2131034288;

    public static final int grey = 2131034364;

    public static final int guidance_text_color = 2131034365;

    public static final int half_black_new = 2131034367;

    public static final int half_transparent = 2131034368;

    public static final int home_bg = 2131034373;

    public static final int home_card_color = 2131034374;

    public static final int home_item_bg = 2131034375;

    public static final int home_more = 2131034376;

    public static final int paint_color = 2131034418;

    public static final int popwindowbg = 2131034428;

    public static final int progress_seek_color = 2131034440;

    public static final int sdcard_space_bg_color = 2131034463;

    public static final int select_color = 2131034471;

    public static final int select_gray = 2131034472;

    public static final int shimmer_background_color = 2131034475;

    public static final int shimmer_color = 2131034476;

    public static final int text_color = 2131034502;

    public static final int text_color444 = 2131034503;

    public static final int text_color999 = 2131034504;

    public static final int text_color_dark = 2131034506;

    public static final int text_small_colorDefult = 2131034513;

    public static final int themeColor = 2131034515;

    public static final int theme_color = 2131034516;

    public static final int title_small_colorDefult = 2131034520;

    public static final int transparent = 2131034525;

    public static final int white = 2131034561;
  }

  public static final class drawable {
    private drawable() {}

    public static final int jalnorio_mediaplayer_buffering = 2131166276;

    public static final int jalnorio_mediaplayer_buffering_anim = 2131166278;

    public static final int jalnorio_mediaplayer_contract = 2131166279;

    public static final int jalnorio_mediaplayer_default_bg = 2131166280;

    public static final int jalnorio_mediaplayer_fullscreen = 2131166281;

    public static final int jalnorio_mediaplayer_pause = 2131166284;

    public static final int jalnorio_mediaplayer_play = 2131166286;

    public static final int jalnorio_meidaplayer_seekbar_progress = 2131166292;

    public static final int jalnorio_meidaplayer_seekbar_thumb = 2131166293;
  }

  public static final class id {
    private id() {}

    public static final int backgroundView = 2131230809;

    public static final int download_speed = 2131231115;

    public static final int loadingView = 2131231575;

    public static final int mediacontroller = 2131231614;

    public static final int mediacontroller_fullscreen = 2131231616;

    public static final int mediacontroller_play_pause = 2131231619;

    public static final int mediacontroller_quality_level = 2131231620;

    public static final int mediacontroller_seekbar = 2131231621;

    public static final int mediacontroller_time_current = 2131231622;

    public static final int mediacontroller_time_total = 2131231623;

    public static final int network_info = 2131231677;

    public static final int prepare_failed = 2131231805;

    public static final int seekInfo = 2131232040;

    public static final int subtitle = 2131232154;

    public static final int surfaceView = 2131232162;

    public static final int surfaceViewContainer = 2131232163;
  }

  public static final class layout {
    private layout() {}

    public static final int jalnorio_video_player_fragment = 2131362175;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131558476;
  }
}
