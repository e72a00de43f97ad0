package androidx.swiperefreshlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 0x7f030131;
        public static final int fontProviderAuthority = 0x7f030133;
        public static final int fontProviderCerts = 0x7f030134;
        public static final int fontProviderFetchStrategy = 0x7f030135;
        public static final int fontProviderFetchTimeout = 0x7f030136;
        public static final int fontProviderPackage = 0x7f030137;
        public static final int fontProviderQuery = 0x7f030138;
        public static final int fontStyle = 0x7f030139;
        public static final int fontVariationSettings = 0x7f03013a;
        public static final int fontWeight = 0x7f03013b;
        public static final int ttcIndex = 0x7f0302ad;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f050080;
        public static final int notification_icon_bg_color = 0x7f050081;
        public static final int ripple_material_light = 0x7f05008b;
        public static final int secondary_text_default_material_light = 0x7f05008d;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060051;
        public static final int compat_button_inset_vertical_material = 0x7f060052;
        public static final int compat_button_padding_horizontal_material = 0x7f060053;
        public static final int compat_button_padding_vertical_material = 0x7f060054;
        public static final int compat_control_corner_material = 0x7f060055;
        public static final int compat_notification_large_icon_max_height = 0x7f060056;
        public static final int compat_notification_large_icon_max_width = 0x7f060057;
        public static final int notification_action_icon_size = 0x7f0600cb;
        public static final int notification_action_text_size = 0x7f0600cc;
        public static final int notification_big_circle_margin = 0x7f0600cd;
        public static final int notification_content_margin_start = 0x7f0600ce;
        public static final int notification_large_icon_height = 0x7f0600cf;
        public static final int notification_large_icon_width = 0x7f0600d0;
        public static final int notification_main_column_padding_top = 0x7f0600d1;
        public static final int notification_media_narrow_margin = 0x7f0600d2;
        public static final int notification_right_icon_size = 0x7f0600d3;
        public static final int notification_right_side_padding_top = 0x7f0600d4;
        public static final int notification_small_icon_background_padding = 0x7f0600d5;
        public static final int notification_small_icon_size_as_large = 0x7f0600d6;
        public static final int notification_subtext_size = 0x7f0600d7;
        public static final int notification_top_pad = 0x7f0600d8;
        public static final int notification_top_pad_large_text = 0x7f0600d9;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f070082;
        public static final int notification_bg = 0x7f070083;
        public static final int notification_bg_low = 0x7f070084;
        public static final int notification_bg_low_normal = 0x7f070085;
        public static final int notification_bg_low_pressed = 0x7f070086;
        public static final int notification_bg_normal = 0x7f070087;
        public static final int notification_bg_normal_pressed = 0x7f070088;
        public static final int notification_icon_background = 0x7f070089;
        public static final int notification_template_icon_bg = 0x7f07008a;
        public static final int notification_template_icon_low_bg = 0x7f07008b;
        public static final int notification_tile_bg = 0x7f07008c;
        public static final int notify_panel_notification_icon_bg = 0x7f07008d;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 0x7f080033;
        public static final int action_divider = 0x7f080035;
        public static final int action_image = 0x7f080036;
        public static final int action_text = 0x7f08003c;
        public static final int actions = 0x7f08003d;
        public static final int async = 0x7f080049;
        public static final int blocking = 0x7f080053;
        public static final int chronometer = 0x7f08006f;
        public static final int forever = 0x7f0800aa;
        public static final int icon = 0x7f0800b8;
        public static final int icon_group = 0x7f0800b9;
        public static final int info = 0x7f0800bf;
        public static final int italic = 0x7f0800c8;
        public static final int line1 = 0x7f0800d6;
        public static final int line3 = 0x7f0800d7;
        public static final int normal = 0x7f0800f1;
        public static final int notification_background = 0x7f0800f2;
        public static final int notification_main_column = 0x7f0800f3;
        public static final int notification_main_column_container = 0x7f0800f4;
        public static final int right_icon = 0x7f08010f;
        public static final int right_side = 0x7f080110;
        public static final int tag_transition_group = 0x7f08014b;
        public static final int text = 0x7f08014e;
        public static final int text2 = 0x7f08014f;
        public static final int time = 0x7f080156;
        public static final int title = 0x7f080157;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f09000e;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0b0038;
        public static final int notification_action_tombstone = 0x7f0b0039;
        public static final int notification_template_custom_big = 0x7f0b003a;
        public static final int notification_template_icon_group = 0x7f0b003b;
        public static final int notification_template_part_chronometer = 0x7f0b003c;
        public static final int notification_template_part_time = 0x7f0b003d;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0f003a;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f10010d;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10010e;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10010f;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100110;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100111;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001b8;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001b9;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {0x7f030133, 0x7f030134, 0x7f030135, 0x7f030136, 0x7f030137, 0x7f030138};
        public static final int[] FontFamilyFont = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030131, 0x7f030139, 0x7f03013a, 0x7f03013b, 0x7f0302ad};

        private styleable() {
        }
    }
}
