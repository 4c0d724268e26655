package fm.jiecao.jcvideoplayer_lib;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int banner_default_image = 2130903094;
        public static final int banner_layout = 2130903095;
        public static final int delay_time = 2130903155;
        public static final int image_scale_type = 2130903214;
        public static final int indicator_drawable_selected = 2130903216;
        public static final int indicator_drawable_unselected = 2130903217;
        public static final int indicator_height = 2130903218;
        public static final int indicator_margin = 2130903219;
        public static final int indicator_selected_height = 2130903220;
        public static final int indicator_selected_width = 2130903221;
        public static final int indicator_width = 2130903222;
        public static final int is_auto_play = 2130903237;
        public static final int scroll_time = 2130903356;
        public static final int title_background = 2130903510;
        public static final int title_height = 2130903511;
        public static final int title_textcolor = 2130903512;
        public static final int title_textsize = 2130903513;
    }

    public static final class string {
        public static final int app_name = 2131492901;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] Banner = {2130903094, 2130903095, 2130903155, 2130903214, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903221, 2130903222, 2130903237, 2130903356, 2130903510, 2130903511, 2130903512, 2130903513};
        public static final int Banner_banner_default_image = 0;
        public static final int Banner_banner_layout = 1;
        public static final int Banner_delay_time = 2;
        public static final int Banner_image_scale_type = 3;
        public static final int Banner_indicator_drawable_selected = 4;
        public static final int Banner_indicator_drawable_unselected = 5;
        public static final int Banner_indicator_height = 6;
        public static final int Banner_indicator_margin = 7;
        public static final int Banner_indicator_selected_height = 8;
        public static final int Banner_indicator_selected_width = 9;
        public static final int Banner_indicator_width = 10;
        public static final int Banner_is_auto_play = 11;
        public static final int Banner_scroll_time = 12;
        public static final int Banner_title_background = 13;
        public static final int Banner_title_height = 14;
        public static final int Banner_title_textcolor = 15;
        public static final int Banner_title_textsize = 16;

        private styleable() {
        }
    }

    public static final class animator {
        public static final int scale_with_alpha = 2130837505;

        private animator() {
        }
    }

    public static final class layout {
        public static final int banner = 2131361859;
        public static final int jc_activity_fullscreen = 2131361911;
        public static final int jc_layout_banner_standard = 2131361912;
        public static final int jc_layout_base = 2131361913;
        public static final int jc_layout_standard = 2131361914;

        private layout() {
        }
    }

    public static final class id {
        public static final int back = 2131230763;
        public static final int bannerContainer = 2131230765;
        public static final int bannerDefaultImage = 2131230766;
        public static final int bannerTitle = 2131230767;
        public static final int bannerViewPager = 2131230768;
        public static final int bottom_progressbar = 2131230773;
        public static final int center = 2131230779;
        public static final int center_crop = 2131230780;
        public static final int center_inside = 2131230782;
        public static final int circleIndicator = 2131230787;
        public static final int cover = 2131230794;
        public static final int current = 2131230795;
        public static final int fit_center = 2131230827;
        public static final int fit_end = 2131230828;
        public static final int fit_start = 2131230829;
        public static final int fit_xy = 2131230830;
        public static final int fullscreen = 2131230835;
        public static final int indicatorInside = 2131230847;
        public static final int jcvideoplayer = 2131230893;
        public static final int layout_bottom = 2131230895;
        public static final int layout_top = 2131230896;
        public static final int loading = 2131230970;
        public static final int matrix = 2131230978;
        public static final int numIndicator = 2131230991;
        public static final int numIndicatorInside = 2131230992;
        public static final int progress = 2131230999;
        public static final int start = 2131231070;
        public static final int surface_container = 2131231074;
        public static final int thumb = 2131231088;
        public static final int title = 2131231090;
        public static final int titleView = 2131231092;
        public static final int total = 2131231096;
        public static final int tv_recommend = 2131231210;

        private id() {
        }
    }

    public static final class drawable {
        public static final int black_background = 2131165297;
        public static final int gray_radius = 2131165314;
        public static final int hot_recom = 2131165317;
        public static final int icon_banner_green = 2131165319;
        public static final int icon_banner_white = 2131165320;
        public static final int jc_back = 2131165321;
        public static final int jc_click_error_selector = 2131165322;
        public static final int jc_click_pause_selector = 2131165323;
        public static final int jc_click_play_selector = 2131165324;
        public static final int jc_enlarge = 2131165325;
        public static final int jc_error_normal = 2131165326;
        public static final int jc_error_pressed = 2131165327;
        public static final int jc_loading = 2131165328;
        public static final int jc_loading_bg = 2131165329;
        public static final int jc_pause_normal = 2131165330;
        public static final int jc_pause_pressed = 2131165331;
        public static final int jc_play_normal = 2131165332;
        public static final int jc_play_pressed = 2131165333;
        public static final int jc_progress = 2131165334;
        public static final int jc_seek_progress = 2131165335;
        public static final int jc_seek_thumb = 2131165336;
        public static final int jc_seek_thumb_normal = 2131165337;
        public static final int jc_seek_thumb_pressed = 2131165338;
        public static final int jc_shrink = 2131165339;
        public static final int jc_title_bg = 2131165340;
        public static final int mouth_recom = 2131165350;
        public static final int no_banner = 2131165353;
        public static final int popular_recom = 2131165376;
        public static final int white_radius = 2131165398;

        private drawable() {
        }
    }
}
