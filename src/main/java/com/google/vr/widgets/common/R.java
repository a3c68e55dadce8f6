package com.google.vr.widgets.common;

public final class R {
    public static final class style {
        public static final int ControlButton = 2131361983;
    }

    public static final class layout {
        public static final int ui_view_embed = 2130968723;
    }

    public static final class id {
        public static final int control_layout = 2131624395;
        public static final int fullscreen_back_button = 2131624393;
        public static final int fullscreen_button = 2131624397;
        public static final int info_button = 2131624394;
        public static final int vr_mode_button = 2131624396;
        public static final int vrwidget_inner_view = 2131623949;
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 2130837730;
        public static final int quantum_ic_close_white_24 = 2130837731;
        public static final int quantum_ic_fullscreen_white_24 = 2130837732;
        public static final int quantum_ic_info_white_24 = 2130837733;
    }

    public static final class dimen {
        public static final int button_padding = 2131296336;
    }
}
