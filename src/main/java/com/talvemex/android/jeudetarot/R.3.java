package com.talvemex.android.jeudetarot;

public final class R {

    public static final class string {
        public static final int stats_libre4_button = 2131886964;
        public static final int stats_libre5_button = 2131886965;
        public static final int stats_reset = 2131886966;
        public static final int stats_title = 2131886967;
        public static final int statsduplicate_title = 2131886968;
        public static final int statslibre3_title = 2131886969;
        public static final int statslibre4_title = 2131886970;
        public static final int statslibre5_title = 2131886971;

        public static final int subscribe = 2131886973;
        public static final int subscription_autorenewinfo = 2131886974;
        public static final int subscription_help = 2131886975;
        public static final int subscription_helptitle = 2131886976;
        public static final int subscription_title = 2131886977;
        public static final int subscriptionabouttoexpirehelloredtext = 2131886978;
        public static final int subscriptionabouttoexpirehellotext = 2131886979;
        public static final int subscriptionauthenticityerror = 2131886980;
        public static final int subscriptionbuybutton = 2131886981;
        public static final int subscriptionconsumptionerror = 2131886982;
        public static final int subscriptionerror = 2131886983;
        public static final int subscriptionexpiredhelloredtext = 2131886984;
        public static final int subscriptionisvalidhellotext = 2131886985;
        public static final int subscriptionisvalidstatustext = 2131886986;
        public static final int subscriptionitemalreadyowned = 2131886987;
        public static final int subscriptionnotvalidstatustext = 2131886988;
        public static final int subscriptionpseudotext = 2131886989;
        public static final int subscriptionpurchasecancelled = 2131886990;
        public static final int subscriptionpurchaseerror = 2131886991;
        public static final int subscriptionpurchasepending = 2131886992;
        public static final int subscriptionpurchasestatusunknown = 2131886993;
        public static final int subscriptionresponse = 2131886994;
        public static final int tablefound = 2131886995;
        public static final int thankyoumsg = 2131886996;
        public static final int tiger = 2131886997;
        public static final int title_activity_boardview = 2131886998;
        public static final int title_activity_createaccount = 2131886999;
        public static final int title_activity_createtable = 2131887000;
        public static final int title_activity_deleteaccount = 2131887001;
        public static final int title_activity_dropdowngamemode = 2131887002;
        public static final int title_activity_dropdowntrainingmode = 2131887003;
        public static final int title_activity_game = 2131887004;
        public static final int title_activity_googlerankings = 2131887005;
        public static final int title_activity_help = 2131887006;
        public static final int title_activity_infos = 2131887007;
        public static final int title_activity_localnetwork = 2131887008;
        public static final int title_activity_login = 2131887009;
        public static final int title_activity_quickgamesubcribe = 2131887010;
        public static final int title_activity_requestwatchad = 2131887011;
        public static final int title_activity_settings = 2131887012;
        public static final int title_activity_statistics = 2131887013;
        public static final int title_activity_subscription = 2131887014;
        public static final int trainingmodeonly_msg = 2131887015;
        public static final int trainingmodetext = 2131887016;
        public static final int trumpsuit = 2131887017;
        public static final int twittermessage_msg = 2131887018;
        public static final int twitterpostmessageerroralert_msg = 2131887019;
        public static final int twitterpostmessagesuccessalert_msg = 2131887020;
        public static final int usefftsignaling = 2131887021;
        public static final int usefftsignalingtitle = 2131887022;
        public static final int usertimeouterroralert_msg = 2131887023;
        public static final int usertimeouterroralert_title = 2131887024;
        public static final int usertimeouttext = 2131887025;
        public static final int vulture = 2131887026;
        public static final int waitfornextround_text = 2131887027;
        public static final int waitingforad_text = 2131887028;
        public static final int waitingforclientstext = 2131887029;
        public static final int waitingfornextdonnetext = 2131887030;
        public static final int waitingforservertext = 2131887031;

        public static final int welldonemsg = 2131887033;
        public static final int westpositionshorttext = 2131887034;
        public static final int westpositiontext = 2131887035;
        public static final int whataluckmsg = 2131887036;
        public static final int yes = 2131887037;
        public static final int yourselfname = 2131887038;
        public static final int zebra = 2131887039;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131951625;
        public static final int BoardShuaButton = 2131951898;
        public static final int BoardShuaButton2 = 2131951899;
        public static final int RadioButton = 2131951937;
        public static final int ShuaButton = 2131952008;
        public static final int Theme_AppCompat_Translucent = 2131952151;
        public static final int Theme_AppCompat_Transparent_NoActionBar = 2131952152;
        public static final int Theme_Tarot = 2131952235;
        public static final int flatbutton_blue_text = 2131952719;
        public static final int flatbutton_green_text = 2131952720;
        public static final int flatbutton_text = 2131952721;
        public static final int selectbutton_text = 2131952722;

        private style() {}
    }

    public static final class styleable {
        public static final int[] ArcLayout = { 2130903208, 2130903631, 2130904270 };
        public static final int ArcLayout_childSize = 0;
        public static final int ArcLayout_fromDegrees = 1;
        public static final int ArcLayout_toDegrees = 2;
        public static final int[] ArcMenu = { 2130903208, 2130903631, 2130904270 };
        public static final int ArcMenu_childSize = 0;
        public static final int ArcMenu_fromDegrees = 1;
        public static final int ArcMenu_toDegrees = 2;
        public static final int[] CircleProgressView = {
                2130903360, 2130903361, 2130903362, 2130903363, 2130903364,
                2130903365, 2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372,
                2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380,
                2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388,
                2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396,
                2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903404,
                2130903405, 2130903406, 2130903407, 2130903408, 2130903409
        };
        public static final int CircleProgressView_cpv_autoTextColor = 0;
        public static final int CircleProgressView_cpv_autoTextSize = 1;
        public static final int CircleProgressView_cpv_barColor = 2;
        public static final int CircleProgressView_cpv_barColor1 = 3;
        public static final int CircleProgressView_cpv_barColor2 = 4;
        public static final int CircleProgressView_cpv_barColor3 = 5;
        public static final int CircleProgressView_cpv_barStartEndLine = 6;
        public static final int CircleProgressView_cpv_barStartEndLineColor = 7;
        public static final int CircleProgressView_cpv_barStartEndLineSweep = 8;
        public static final int CircleProgressView_cpv_barStartEndLineWidth = 9;
        public static final int CircleProgressView_cpv_barStrokeCap = 10;
        public static final int CircleProgressView_cpv_barWidth = 11;
        public static final int CircleProgressView_cpv_blockCount = 12;
        public static final int CircleProgressView_cpv_blockScale = 13;
        public static final int CircleProgressView_cpv_decimalFormat = 14;
        public static final int CircleProgressView_cpv_direction = 15;
        public static final int CircleProgressView_cpv_fillColor = 16;
        public static final int CircleProgressView_cpv_innerContourColor = 17;
        public static final int CircleProgressView_cpv_innerContourSize = 18;
        public static final int CircleProgressView_cpv_maxValue = 19;
        public static final int CircleProgressView_cpv_maxValueAllowed = 20;
        public static final int CircleProgressView_cpv_minValueAllowed = 21;
        public static final int CircleProgressView_cpv_outerContourColor = 22;
        public static final int CircleProgressView_cpv_outerContourSize = 23;
        public static final int CircleProgressView_cpv_rimColor = 24;
        public static final int CircleProgressView_cpv_rimWidth = 25;
        public static final int CircleProgressView_cpv_roundToBlock = 26;
        public static final int CircleProgressView_cpv_roundToWholeNumber = 27;
        public static final int CircleProgressView_cpv_seekMode = 28;
        public static final int CircleProgressView_cpv_showTextInSpinningMode = 29;
        public static final int CircleProgressView_cpv_showUnit = 30;
        public static final int CircleProgressView_cpv_spin = 31;
        public static final int CircleProgressView_cpv_spinBarLength = 32;
        public static final int CircleProgressView_cpv_spinColor = 33;
        public static final int CircleProgressView_cpv_spinSpeed = 34;
        public static final int CircleProgressView_cpv_startAngle = 35;
        public static final int CircleProgressView_cpv_text = 36;
        public static final int CircleProgressView_cpv_textColor = 37;
        public static final int CircleProgressView_cpv_textMode = 38;
        public static final int CircleProgressView_cpv_textScale = 39;
        public static final int CircleProgressView_cpv_textSize = 40;
        public static final int CircleProgressView_cpv_textTypeface = 41;
        public static final int CircleProgressView_cpv_unit = 42;
        public static final int CircleProgressView_cpv_unitColor = 43;
        public static final int CircleProgressView_cpv_unitPosition = 44;
        public static final int CircleProgressView_cpv_unitScale = 45;
        public static final int CircleProgressView_cpv_unitSize = 46;
        public static final int CircleProgressView_cpv_unitToTextScale = 47;
        public static final int CircleProgressView_cpv_unitTypeface = 48;
        public static final int CircleProgressView_cpv_value = 49;
        public static final int[] CircularImageView = {
                2130904314, 2130904315, 2130904316,
                2130904317, 2130904318, 2130904319
        };
        public static final int CircularImageView_w_border = 0;
        public static final int CircularImageView_w_border_color = 1;
        public static final int CircularImageView_w_border_width = 2;
        public static final int CircularImageView_w_shadow = 3;
        public static final int CircularImageView_w_shadow_color = 4;
        public static final int CircularImageView_w_shadow_radius = 5;
        public static final int[] CircularProgressBar = {
                2130903344, 2130903345, 2130903346, 2130903347, 2130903348,
                2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356,
                2130903357, 2130903358, 2130903359
        };
        public static final int CircularProgressBar_cpb_background_progressbar_color = 0;
        public static final int CircularProgressBar_cpb_background_progressbar_color_direction = 1;
        public static final int CircularProgressBar_cpb_background_progressbar_color_end = 2;
        public static final int CircularProgressBar_cpb_background_progressbar_color_start = 3;
        public static final int CircularProgressBar_cpb_background_progressbar_width = 4;
        public static final int CircularProgressBar_cpb_indeterminate_mode = 5;
        public static final int CircularProgressBar_cpb_progress = 6;
        public static final int CircularProgressBar_cpb_progress_direction = 7;
        public static final int CircularProgressBar_cpb_progress_max = 8;
        public static final int CircularProgressBar_cpb_progressbar_color = 9;
        public static final int CircularProgressBar_cpb_progressbar_color_direction = 10;
        public static final int CircularProgressBar_cpb_progressbar_color_end = 11;
        public static final int CircularProgressBar_cpb_progressbar_color_start = 12;
        public static final int CircularProgressBar_cpb_progressbar_width = 13;
        public static final int CircularProgressBar_cpb_round_border = 14;
        public static final int CircularProgressBar_cpb_start_angle = 15;
        public static final int[] DonutProgress = {
                2130903446, 2130903447, 2130903448, 2130903449, 2130903450,
                2130903451, 2130903452, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458,
                2130903459, 2130903460
        };
        public static final int DonutProgress_donut_background_color = 0;
        public static final int DonutProgress_donut_finished_color = 1;
        public static final int DonutProgress_donut_finished_stroke_width = 2;
        public static final int DonutProgress_donut_inner_bottom_text = 3;
        public static final int DonutProgress_donut_inner_bottom_text_color = 4;
        public static final int DonutProgress_donut_inner_bottom_text_size = 5;
        public static final int DonutProgress_donut_max = 6;
        public static final int DonutProgress_donut_prefix_text = 7;
        public static final int DonutProgress_donut_progress = 8;
        public static final int DonutProgress_donut_suffix_text = 9;
        public static final int DonutProgress_donut_text = 10;
        public static final int DonutProgress_donut_text_color = 11;
        public static final int DonutProgress_donut_text_size = 12;
        public static final int DonutProgress_donut_unfinished_color = 13;
        public static final int DonutProgress_donut_unfinished_stroke_width = 14;
        public static final int[] FancyButtonsAttrs = {
                16842766, 16842901, 16842903, 16843087, 16843660, 16843692,
                2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552,
                2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560,
                2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568,
                2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576
        };
        public static final int FancyButtonsAttrs_android_enabled = 0;
        public static final int FancyButtonsAttrs_android_fontFamily = 5;
        public static final int FancyButtonsAttrs_android_text = 3;
        public static final int FancyButtonsAttrs_android_textAllCaps = 4;
        public static final int FancyButtonsAttrs_android_textSize = 1;
        public static final int FancyButtonsAttrs_android_textStyle = 2;
        public static final int FancyButtonsAttrs_fb_borderColor = 6;
        public static final int FancyButtonsAttrs_fb_borderWidth = 7;
        public static final int FancyButtonsAttrs_fb_defaultColor = 8;
        public static final int FancyButtonsAttrs_fb_disabledBorderColor = 9;
        public static final int FancyButtonsAttrs_fb_disabledColor = 10;
        public static final int FancyButtonsAttrs_fb_disabledTextColor = 11;
        public static final int FancyButtonsAttrs_fb_focusColor = 12;
        public static final int FancyButtonsAttrs_fb_fontIconResource = 13;
        public static final int FancyButtonsAttrs_fb_fontIconSize = 14;
        public static final int FancyButtonsAttrs_fb_ghost = 15;
        public static final int FancyButtonsAttrs_fb_iconColor = 16;
        public static final int FancyButtonsAttrs_fb_iconFont = 17;
        public static final int FancyButtonsAttrs_fb_iconPaddingBottom = 18;
        public static final int FancyButtonsAttrs_fb_iconPaddingLeft = 19;
        public static final int FancyButtonsAttrs_fb_iconPaddingRight = 20;
        public static final int FancyButtonsAttrs_fb_iconPaddingTop = 21;
        public static final int FancyButtonsAttrs_fb_iconPosition = 22;
        public static final int FancyButtonsAttrs_fb_iconResource = 23;
        public static final int FancyButtonsAttrs_fb_radius = 24;
        public static final int FancyButtonsAttrs_fb_radiusBottomLeft = 25;
        public static final int FancyButtonsAttrs_fb_radiusBottomRight = 26;
        public static final int FancyButtonsAttrs_fb_radiusTopLeft = 27;
        public static final int FancyButtonsAttrs_fb_radiusTopRight = 28;
        public static final int FancyButtonsAttrs_fb_text = 29;
        public static final int FancyButtonsAttrs_fb_textAllCaps = 30;
        public static final int FancyButtonsAttrs_fb_textColor = 31;
        public static final int FancyButtonsAttrs_fb_textFont = 32;
        public static final int FancyButtonsAttrs_fb_textFontRes = 33;
        public static final int FancyButtonsAttrs_fb_textGravity = 34;
        public static final int FancyButtonsAttrs_fb_textPosition = 35;
        public static final int FancyButtonsAttrs_fb_textSize = 36;
        public static final int FancyButtonsAttrs_fb_useSystemFont = 37;
        public static final int[] LuckyWheelView = {
                2130903812, 2130903813,
                2130903814, 2130903815
        };
        public static final int LuckyWheelView_lkwBackgroundColor = 0;
        public static final int LuckyWheelView_lkwCenterImage = 1;
        public static final int LuckyWheelView_lkwCursor = 2;
        public static final int LuckyWheelView_lkwTextColor = 3;
        public static final int[] RayLayout = { 2130903789 };
        public static final int RayLayout_leftHolderWidth = 0;
        public static final int[] RippleView = { 2130903087, 2130903656, 2130904026 };
        public static final int RippleView_alphaFactor = 0;
        public static final int RippleView_hover = 1;
        public static final int RippleView_rippleColor = 2;
        public static final int[] RoundedImageView = {
                16843037, 2130904027, 2130904028, 2130904029, 2130904030,
                2130904031, 2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int[] SegmentedGroup = {
                2130903145, 2130903207,
                2130903337, 2130904254
        };
        public static final int SegmentedGroup_border_width = 0;
        public static final int SegmentedGroup_checked_text_color = 1;
        public static final int SegmentedGroup_corner_radius = 2;
        public static final int SegmentedGroup_tint_color = 3;
        public static final int[] ShimmerFrameLayout = {
                2130903090, 2130903109, 2130903131, 2130903479, 2130903480,
                2130903578, 2130903579, 2130903679, 2130904019, 2130904020, 2130904022, 2130904023, 2130904024,
                2130904067, 2130904250
        };
        public static final int ShimmerFrameLayout_angle = 0;
        public static final int ShimmerFrameLayout_auto_start = 1;
        public static final int ShimmerFrameLayout_base_alpha = 2;
        public static final int ShimmerFrameLayout_dropoff = 3;
        public static final int ShimmerFrameLayout_duration = 4;
        public static final int ShimmerFrameLayout_fixed_height = 5;
        public static final int ShimmerFrameLayout_fixed_width = 6;
        public static final int ShimmerFrameLayout_intensity = 7;
        public static final int ShimmerFrameLayout_relative_height = 8;
        public static final int ShimmerFrameLayout_relative_width = 9;
        public static final int ShimmerFrameLayout_repeat_count = 10;
        public static final int ShimmerFrameLayout_repeat_delay = 11;
        public static final int ShimmerFrameLayout_repeat_mode = 12;
        public static final int ShimmerFrameLayout_shimmershape = 13;
        public static final int ShimmerFrameLayout_tilt = 14;
        public static final int[] SlideSwitch = { 2130903684, 2130904055, 2130904226 };
        public static final int SlideSwitch_isOpen = 0;
        public static final int SlideSwitch_shape = 1;
        public static final int SlideSwitch_themeColor = 2;
        public static final int[] TickerView = {
                16842804, 16842901,
                16842903, 16842904,
                16842927, 16843087,
                16843105, 16843106,
                16843107, 16843108,
                2130904246, 2130904247,
                2130904248, 2130904249
        };
        public static final int TickerView_android_gravity = 4;
        public static final int TickerView_android_shadowColor = 6;
        public static final int TickerView_android_shadowDx = 7;
        public static final int TickerView_android_shadowDy = 8;
        public static final int TickerView_android_shadowRadius = 9;
        public static final int TickerView_android_text = 5;
        public static final int TickerView_android_textAppearance = 0;
        public static final int TickerView_android_textColor = 3;
        public static final int TickerView_android_textSize = 1;
        public static final int TickerView_android_textStyle = 2;
        public static final int TickerView_ticker_animateMeasurementChange = 10;
        public static final int TickerView_ticker_animationDuration = 11;
        public static final int TickerView_ticker_defaultCharacterList = 12;
        public static final int TickerView_ticker_defaultPreferredScrollingDirection = 13;

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;

        public static final int data_extraction_rules = 2132082690;

        private xml() {}
    }
}
