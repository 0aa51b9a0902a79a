/*
 * Integer resource ids of the support library, grouped into nested classes by resource kind:
 * colors, dimensions, view ids, layouts, strings, font arrays and a font styleable. Every field is
 * a static final int or int array. The int constants are compile-time constants, so Java inlines
 * them into the classes that read them, and changing one only takes effect once those classes are
 * recompiled.
 */
package com.velvavex.support;

/**
 * Resource ids of the support library.
 */
public final class ResourceIds {
    /**
     * Color ids; each value must match the id of the packaged color resource, or lookups resolve
     * to the wrong resource or fail.
     */
    public static final class Colors {
        public static final int download_bg_pressed = 0x7f0b0001;
        public static final int download_bg_normal = 0x7f0b0000;
        public static final int font_color_default = 0x7f0b0002;
    }
    /**
     * Dimension ids, looked up like the color ids and bound by the same matching rule.
     */
    public static final class Dimens {
        public static final int default_battery_font_size = 0x7f08000e;
        public static final int action_bar_switch_padding = 0x7f08000a;
    }
    /**
     * View ids, passed to view lookups in layouts. Every value here is distinct, so no two names
     * resolve to the same view.
     */
    public static final class Ids {
        public static final int host_view = 0x7f0d0030;
        public static final int root_view = 0x7f0d002c;
        public static final int unlock_layer = 0x7f0d002f;
        public static final int ok = 0x7f0d0006;
        public static final int foreground_layer = 0x7f0d0031;
        public static final int new_color_panel = 0x7f0d0004;
        public static final int old_color_panel = 0x7f0d0003;
        public static final int color_picker_view = 0x7f0d0000;
        public static final int fragment_container = 0x7f0d000a;
        public static final int hex_val = 0x7f0d0002;
        public static final int content_view = 0x7f0d002d;
        public static final int text_hex_wrapper = 0x7f0d0001;
        public static final int AdLinearLayout = 0x7f0d000b;
        public static final int wallpaper = 0x7f0d002e;
        public static final int seekbar = 0x7f0d0008;
        public static final int message = 0x7f0d0005;
        public static final int font_size = 0x7f0d0009;
        public static final int icon = 0x7f0d0007;
        public static final int value = 0x7f0d0032;
    }
    /**
     * Layout ids for the dialogs, the preview and the fragment activity.
     */
    public static final class Layouts {
        public static final int value_adjuster_dialog = 0x7f03000e;
        public static final int preview = 0x7f03000c;
        public static final int fragment_activity = 0x7f030003;
        public static final int font_size_dialog = 0x7f030002;
        public static final int download_dialog = 0x7f030001;
        public static final int seekbar_dialog = 0x7f03000d;
        public static final int dialog_color_picker = 0x7f030000;
    }
    /**
     * String ids; the two size-factor entries are stored as strings, so callers parse them
     * themselves.
     */
    public static final class Strings {
        public static final int select_font_file = 0x7f07000b;
        public static final int battery_font_color = 0x7f070016;
        public static final int date = 0x7f070004;
        public static final int enable_battery = 0x7f070018;
        public static final int default_date_size_factor = 0x7f070020;
        public static final int date_font = 0x7f070007;
        public static final int date_size = 0x7f070008;
        public static final int battery = 0x7f070015;
        public static final int font_system = 0x7f07000a;
        public static final int font_custom = 0x7f070009;
        public static final int set_font_success = 0x7f07000d;
        public static final int default_clock_size_factor = 0x7f07001f;
        public static final int clock = 0x7f070000;
        public static final int clock_font = 0x7f070002;
        public static final int install = 0x7f070011;
        public static final int date_color = 0x7f070005;
        public static final int need_locker_app = 0x7f070012;
        public static final int set_font_failed = 0x7f07000c;
        public static final int battery_font_size = 0x7f070017;
        public static final int clock_size = 0x7f070003;
        public static final int clock_color = 0x7f070001;
        public static final int locker_app_name = 0x7f07001a;
        public static final int locker_app_package = 0x7f070025;
    }
    /**
     * Styleable for font entries: Font lists three attribute ids.
     */
    public static final class FontStyleable {
        /**
         * Each index selects a slot both in Font and in any TypedArray obtained with Font:
         * displayName 0, assetPath 1, preferenceValue 2. Reordering Font without updating these
         * indexes shifts every lookup.
         */
        public static final int Font_assetPath = 0x1;
        public static final int Font_preferenceValue = 0x2;
        public static final int Font_displayName = 0x0;
        public static final int[] Font = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
    }
    /**
     * Ids of the two third-party font lists, one for the clock and one for the date.
     */
    public static final class Fonts {
        public static final int third_party_date_fonts = 0x7f040003;
        public static final int third_party_clock_fonts = 0x7f040002;
    }
}
