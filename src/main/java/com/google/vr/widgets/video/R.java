package com.google.vr.widgets.video;

public final class R {
    public static final class style {
        public static final int ControlButton = 2131361983;
        public static final int GvrDialogTheme = 2131361915;
        public static final int NoSystemUI = 2131362000;
        public static final int UiButton = 2131362081;
        public static final int VrActivityTheme = 2131362082;
    }

    public static final class string {
        public static final int back_button_content_description = 2131165240;
        public static final int cancel_button = 2131165241;
        public static final int dialog_button_got_it = 2131165242;
        public static final int dialog_button_open_help_center = 2131165243;
        public static final int dialog_message_incompatible_phone = 2131165244;
        public static final int dialog_message_no_cardboard = 2131165245;
        public static final int dialog_title = 2131165246;
        public static final int dialog_title_incompatible_phone = 2131165247;
        public static final int dialog_title_vr_core_not_enabled = 2131165248;
        public static final int dialog_title_vr_core_not_installed = 2131165249;
        public static final int dialog_title_warning = 2131165250;
        public static final int dialog_vr_core_not_enabled = 2131165251;
        public static final int dialog_vr_core_not_installed = 2131165252;
        public static final int go_to_playstore_button = 2131165253;
        public static final int go_to_vr_listeners_settings_button = 2131165254;
        public static final int gvr_vr_mode_component = 2131165455;
        public static final int no_browser_text = 2131165255;
        public static final int place_your_phone_into_cardboard = 2131165256;
        public static final int place_your_viewer_into_viewer_format = 2131165257;
        public static final int settings_button_content_description = 2131165258;
        public static final int setup_button = 2131165259;
        public static final int switch_viewer_action = 2131165260;
        public static final int switch_viewer_prompt = 2131165261;
    }

    public static final class layout {
        public static final int back_button = 2130968604;
        public static final int settings_button = 2130968713;
        public static final int transition_view = 2130968720;
        public static final int ui_layer = 2130968721;
        public static final int ui_layer_with_portrait_support = 2130968722;
        public static final int ui_view_embed = 2130968723;
    }

    public static final class id {
        public static final int back_button = 2131624382;
        public static final int control_layout = 2131624395;
        public static final int divider = 2131624388;
        public static final int fullscreen_back_button = 2131624393;
        public static final int fullscreen_button = 2131624397;
        public static final int info_button = 2131624394;
        public static final int transition_bottom_frame = 2131624386;
        public static final int transition_frame = 2131624381;
        public static final int transition_icon = 2131624384;
        public static final int transition_question_text = 2131624387;
        public static final int transition_switch_action = 2131624389;
        public static final int transition_text = 2131624385;
        public static final int transition_top_frame = 2131624383;
        public static final int ui_alignment_marker = 2131624391;
        public static final int ui_back_button = 2131624390;
        public static final int ui_settings_button = 2131624392;
        public static final int vr_mode_button = 2131624396;
        public static final int vrwidget_inner_view = 2131623949;
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2130837730;
        public static final int quantum_ic_close_white_24 = 2130837731;
        public static final int quantum_ic_fullscreen_white_24 = 2130837732;
        public static final int quantum_ic_info_white_24 = 2130837733;
        public static final int quantum_ic_settings_white_24 = 2130837734;
        public static final int rippleable = 2130837737;
        public static final int transition = 2130837757;
    }

    public static final class dimen {
        public static final int alignment_marker_height = 2131296334;
        public static final int alignment_marker_thickness = 2131296335;
        public static final int button_padding = 2131296336;
        public static final int transition_bottom_bar_height = 2131296281;
    }

    public static final class color {
        public static final int alignment_marker_color = 2131558408;
        public static final int white_transparent = 2131558558;
    }
}
