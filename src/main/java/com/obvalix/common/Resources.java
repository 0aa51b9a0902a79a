/*
 * Holds numeric Android resource identifiers, grouped in nested classes by resource type, for
 * lookups such as getString, findViewById, layout inflation, getDrawable, getDimension and
 * obtainStyledAttributes. Each field is a compile-time int constant rather than a reference to a
 * generated R class, so javac inlines the value into every caller, and changing one means
 * recompiling those callers. The numbers must also match the resource table packaged with the app,
 * because each lookup resolves an id only through that table. Nothing here holds state or runs
 * code; the classes only name numbers, plus index constants for styleable attribute arrays.
 */
package com.obvalix.common;

/**
 * Resource ids of the common library.
 */
public final class Resources {

    /**
     * String ids for lookups such as Context.getString; an id that is absent from the packaged
     * table makes that call throw Resources.NotFoundException rather than return null.
     */
    public static final class StringRes {
        /**
         * Declaration order does not follow numeric order: font_custom holds a smaller value than
         * font_system, just above it. No code may assume the two orders agree.
         */
        public static final int font_system = 2131165194;
        public static final int font_custom = 2131165193;
        public static final int select_font_file = 2131165195;
        public static final int set_font_failed = 2131165196;
        public static final int set_font_success = 2131165197;
        public static final int sp_lockscreen_touch_guide_MLINE = 2131165198;
        public static final int abbrev_wday_month_day_no_year = 2131165214;
        public static final int abbrev_wday_abbrev_month_day_no_year = 2131165212;
        public static final int abbrev_wday_day_abbrev_month_no_year = 2131165213;
        public static final int battery = 2131165205;
        public static final int battery_font_color = 2131165206;
        public static final int battery_font_size = 2131165207;
        public static final int choose_system_locker = 2131165203;
        /**
         * clock holds the lowest value in this block. The 38 string values are all distinct but
         * leave gaps, so no id may be computed by adding an offset to another.
         */
        public static final int clock = 2131165184;
        public static final int clock_color = 2131165185;
        public static final int clock_font = 2131165186;
        public static final int clock_size = 2131165187;
        public static final int date = 2131165188;
        public static final int date_color = 2131165189;
        public static final int date_display = 2131165190;
        public static final int date_font = 2131165191;
        public static final int date_size = 2131165192;
        public static final int default_clock_size_factor = 2131165215;
        public static final int default_date_size_factor = 2131165216;
        public static final int enable_battery = 2131165208;
        public static final int force_disable_system_locker = 2131165204;
        public static final int install = 2131165201;
        /**
         * These four textScaleX entries are string ids, not dimension ids, so they have to be read
         * with a string lookup; a dimension getter on them fails with a type error.
         */
        public static final int lge_keyguard_viewstub_digital_clock_a_land_timeDisplay_textScaleX = 2131165217;
        public static final int lge_keyguard_viewstub_digital_clock_a_land_week_textScaleX = 2131165218;
        public static final int lge_keyguard_viewstub_digital_clock_a_timeDisplay_textScaleX = 2131165219;
        public static final int lge_keyguard_viewstub_digital_clock_a_week_textScaleX = 2131165220;
        public static final int locker_app_name = 2131165210;
        public static final int locker_app_package = 2131165221;
        public static final int need_locker_app = 2131165202;
        public static final int tag_no_r2l_arab_farsi = 2131165222;
        public static final int tag_no_r2l_hebrew = 2131165223;
        public static final int vibrate = 2131165199;
        public static final int vibrate_when_unlock = 2131165200;
    }

    /**
     * XML resource ids, listed by their names. They share one numeric block that is separate from
     * the string block above.
     */
    public static final class XmlRes {
        /**
         * Ids of compiled XML files, which can be opened with Resources.getXml; that returns an
         * XmlResourceParser positioned before the first event of the file.
         */
        public static final int optimus_settings = 2130968577;
        public static final int third_party_clock_fonts = 2130968578;
        public static final int third_party_date_fonts = 2130968579;
    }

    /**
     * View ids matched against android:id when calling findViewById on an inflated tree. The call
     * returns null when no view in the searched tree carries the id, so an id declared by one
     * layout gives null when searched in a tree inflated from another.
     */
    public static final class Id {
        /**
         * The 51 view ids cover every value from color_picker_view's 2131558400 up to value's
         * 2131558450, each exactly once, so no two names here can resolve to the same view.
         */
        public static final int carrier = 2131558416;
        public static final int AdLinearLayout  = 2131558411;
        public static final int batteryinfostatus = 2131558417;
        public static final int wallpaper       = 2131558446;
        public static final int fragment_container = 2131558410;
        public static final int InfoArea        = 2131558415;
        public static final int TimeInfoArea    = 2131558412;
        public static final int stub_digitalclock = 2131558413;
        public static final int keyguard_missedEventView = 2131558414;

        public static final int shortcut_item_root = 2131558424;
        public static final int event_item = 2131558420;
        public static final int event_time = 2131558423;
        public static final int name_time = 2131558421;
        public static final int name = 2131558422;

        public static final int battery_level_view = 2131558426;
        public static final int clock_text = 2131558428;
        public static final int time = 2131558427;
        public static final int am_pm = 2131558429;
        public static final int am_pm_background = 2131558432;
        public static final int date2 = 2131558430;
        /**
         * Id.date and StringRes.date share a simple name but hold different numbers, so always
         * qualify it with its nested class; passing the view id to getString or the string id to
         * findViewById looks up the wrong resource.
         */
        public static final int date = 2131558431;
        public static final int day = 2131558433;
        public static final int week = 2131558434;
        public static final int month = 2131558436;
        public static final int year = 2131558435;
        public static final int digitalclock_clocka = 2131558425;

        public static final int alarm_status = 2131558418;
        public static final int propertyOf = 2131558419;

        public static final int unlock_widget = 2131558437;
        public static final int main = 2131558438;

        public static final int keyguard_shortcutview = 2131558443;
        public static final int emergencyCallButton = 2131558440;
        public static final int touchGuideText = 2131558439;
        public static final int unlock_handler = 2131558441;

        public static final int root_view = 2131558444;
        public static final int content_view = 2131558445;
        public static final int host_view = 2131558448;
        public static final int foreground_layer = 2131558449;
        public static final int background_layer = 2131558442;
        public static final int unlock_layer = 2131558447;
        public static final int value = 2131558450;

        public static final int color_picker_view = 2131558400;
        public static final int text_hex_wrapper  = 2131558401;
        public static final int hex_val           = 2131558402;
        public static final int old_color_panel   = 2131558403;
        public static final int new_color_panel   = 2131558404;
        public static final int message           = 2131558405;
        public static final int ok                = 2131558406;
        public static final int icon              = 2131558407;
        public static final int seekbar           = 2131558408;
        public static final int font_size         = 2131558409;
    }

    /**
     * Layout ids for LayoutInflater.inflate or Activity.setContentView. Each inflation builds a
     * new view tree, so views looked up by Id constants belong to that one tree only. The 15
     * values run without gaps from dialog_color_picker's 2130903040 to value_adjuster_dialog's
     * 2130903054.
     */
    public static final class Layout {
        public static final int lockscreen_lg = 2130903051;
        public static final int fragment_activity = 2130903043;
        public static final int keyguard_screen_tab_unlock_clock_a = 2130903044;
        public static final int preview = 2130903052;

        public static final int lg_shortcut_item = 2130903047;
        public static final int lg_event_item = 2130903046;
        public static final int lg_broadcast_item = 2130903045;

        public static final int lge_keyguard_viewstub_digital_clock_a_align_center = 2130903048;
        public static final int lge_keyguard_viewstub_digital_clock_a_align_right = 2130903049;

        public static final int lockscreen_drag_layer_effect = 2130903050;

        public static final int dialog_color_picker = 2130903040;
        public static final int seekbar_dialog = 2130903053;
        public static final int font_size_dialog = 2130903042;
        public static final int download_dialog = 2130903041;
        public static final int value_adjuster_dialog = 2130903054;

    }

    /**
     * Drawable ids for Context.getDrawable. Drawables loaded from the same id can share constant
     * state, so call mutate() on a result before changing its alpha or color filter if other loads
     * must keep the original look.
     */
    public static final class DrawableRes {
        public static final int default_wallpaper = 2130837506;

        public static final int shortcut_icon_cutter  = 2130837521;
        public static final int shortcut_icon_frame = 2130837522;
        public static final int shortcut_icon_frame_bg = 2130837523;
        public static final int lg_ic_broadcast = 2130837512;
        public static final int lg_ic_missed_call = 2130837513;
        public static final int lg_ic_msg = 2130837514;

        public static final int lockscreen_ping_cicle = 2130837520;
      
		public static final int app_avator = 2130837504;

        public static final int download_button_bg = 2130837509;
		
        public static final int lockscreen_ic_charging = 2130837515;
        public static final int homescreen_ic_alarm = 2130837511;
        public static final int lockscreen_ic_owner = 2130837516;
        public static final int lockscreen_ic_schedule = 2130837517;
        public static final int lockscreen_ic_sim = 2130837518;

        public static final int unlock_default = 2130837527;
        public static final int unlock_halo = 2130837528;

        public static final int download_dialog_bg = 2130837510;

        public static final int lockscreen_icon_emergencycall = 2130837519;
    }

    /**
     * Dimension ids. getDimension returns a float in pixels, getDimensionPixelOffset truncates it,
     * and getDimensionPixelSize rounds and keeps any non-zero value at least 1. A 10.6 px value
     * thus gives 10.6, 10 and 11, and a 0.4 px value gives 0.4, 0 and 1.
     */
    public static final class Dimen {
        public static final int lge_keyguard_viewstub_digital_clock_a_month_textSize = 2131230724;
        public static final int lge_keyguard_viewstub_digital_clock_a_day_textSize = 2131230722;
        public static final int lge_keyguard_viewstub_digital_clock_a_day_marginTop = 2131230721;
        public static final int lge_keyguard_viewstub_digital_clock_a_month_marginTop = 2131230723;
        public static final int lge_keyguard_viewstub_digital_clock_a_timeDisplay_textSize = 2131230725;
        public static final int lge_keyguard_viewstub_digital_clock_a_week_textSize = 2131230727;
        public static final int lge_keyguard_viewstub_digital_clock_a_week_marginTop = 2131230726;
        public static final int lge_keyguard_viewstub_digital_clock_a_year_textSize = 2131230729;
        public static final int lge_keyguard_viewstub_digital_clock_a_year_marginTop = 2131230728;
        public static final int lge_keyguard_viewstub_digital_clock_a_am_pm_textSize = 2131230720;
        public static final int keyguard_lockscreen_application_shortcut_padding_width = 2131230737;
        public static final int keyguard_lockscreen_application_shortcut_icon_height = 2131230735;
        public static final int keyguard_lockscreen_application_shortcut_icon_width = 2131230736;

        public static final int action_bar_switch_padding = 2131230730;

        public static final int config_minScalingTouchMajor = 2131230731;
        public static final int touch_guide_text_margin_top = 2131230757;
        public static final int touch_guide_text_font_size = 2131230756;
        /**
         * The id of the max entry is one below that of the min entry; the order of ids says
         * nothing about the sizes they resolve to.
         */
        public static final int unlock_handler_radius_max = 2131230758;
        public static final int unlock_handler_radius_min = 2131230759;

        public static final int unlock_handler_stroke = 2131230760;
        public static final int shortcut_handler_radius_max = 2131230754;
        public static final int shortcut_bottom_margin = 2131230753;
        public static final int shortcut_margin = 2131230755;

        public static final int keyguard_screen_unlock_landscape_InfoArea_paddingRight = 2131230739;
        public static final int keyguard_screen_tab_unlock_timeInfoArea_margin_top = 2131230738;
        public static final int keyguard_screen_unlock_portrait_InfoArea_marginBottom = 2131230740;

        public static final int deco_ring_radius_inner = 2131230732;
        public static final int deco_ring_radius_outer = 2131230733;
        public static final int default_battery_font_size = 2131230734;

        public static final int kg_status_clock_font_size = 2131230741;

        public static final int lge_keyguard_viewstub_digital_clock_a_timeDisplay_paddingBottom
                = 2131230749;
        public static final int lge_keyguard_viewstub_digital_clock_a_timeDisplay_paddingLeft
                = 2131230750;
        public static final int lge_keyguard_viewstub_digital_clock_a_timeDisplay_paddingRight
                = 2131230751;
        public static final int lge_keyguard_viewstub_digital_clock_a_timeDisplay_paddingTop
                = 2131230752;

        public static final int lge_keyguard_viewstub_digital_clock_a_align_center_am_pm_textSize
                = 2131230742;
        public static final int lge_keyguard_viewstub_digital_clock_a_am_pm_marginTop
                = 2131230747;
        public static final int lge_keyguard_viewstub_digital_clock_a_date2_marginTop
                = 2131230748;

        public static final int lge_keyguard_viewstub_digital_clock_a_align_center_date_textSize
                = 2131230744;
        public static final int lge_keyguard_viewstub_digital_clock_a_align_center_date2_marginTop
                = 2131230743;
        public static final int lge_keyguard_viewstub_digital_clock_a_align_center_timeDisplay_textSize
                = 2131230746;
        public static final int lge_keyguard_viewstub_digital_clock_a_align_center_timeDisplay_paddingTop
                = 2131230745;
    }

    /**
     * Attribute id arrays for obtainStyledAttributes, each kept in ascending order as that call
     * requires. The matching int constants are positions in the array, not attribute ids, and
     * TypedArray getters take the position. A TypedArray obtained with these arrays must be
     * recycled once it has been read.
     */
    public static final class Styleable {
        /**
         * Font has three attributes. Font_displayName, Font_assetPath and Font_preferenceValue are
         * positions 0 to 2, so getString(Font_assetPath) on the TypedArray reads the attribute
         * whose id is 2130771969.
         */
        public static final int[] Font = new int[]{2130771968, 2130771969, 2130771970};
        public static final int Font_displayName = 0;
        public static final int Font_assetPath = 1;
        public static final int Font_preferenceValue = 2;

        /**
         * The index constants below are declared out of numeric order: outerRingRadius is 0 and
         * bgAlphaOutOfBound is 3, so a getter called with LockDragLayer_bgAlphaOutOfBound reads
         * the fourth entry, 2130771974. Reordering this array without renumbering all eight index
         * constants would make every getter read another attribute.
         */
        public static final int[] LockDragLayer = new int[]{2130771971, 2130771972, 2130771973, 2130771974,
                2130771975, 2130771976, 2130771977, 2130771978};
        public static final int LockDragLayer_bgAlphaOutOfBound = 3;
        public static final int LockDragLayer_outerRingRadius = 0;
        public static final int LockDragLayer_outerRingWidth = 1;
        public static final int LockDragLayer_statusBarHeight = 2;
        public static final int LockDragLayer_innerRingStartRadius = 5;
        public static final int LockDragLayer_thresholdRingWidth = 4;
        public static final int LockDragLayer_unlockDefaultDrawable = 6;
        public static final int LockDragLayer_pingCircleDrawable = 7;
    }

}
