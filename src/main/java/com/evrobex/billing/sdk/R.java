package com.evrobex.billing.sdk;

public final class R {
    private R() {}

    public static final class layout {
        public static final int install_dialog_activity = 2131296313;
        public static final int wallet_install_dialog = 2131296314;

        private layout() {}
    }

    public static final class drawable {
        public static final int dialog_wallet_install_parent_background = 2131099811;
        public static final int dialog_wallet_install_download_button_background = 2131099807;
        public static final int dialog_wallet_install_graphic = 2131099809;
        public static final int dialog_wallet_install_icon = 2131099810;
        public static final int dialog_wallet_install_shape_color_normal = 2131099812;
        public static final int dialog_wallet_install_empty_image = 2131099808;
        public static final int dialog_wallet_install_shape_color_pressed = 2131099813;

        private drawable() {}
    }

    public static final class id {
        public static final int dialog_wallet_install_text_message = 2131165355;
        public static final int dialog_wallet_install_image_icon = 2131165354;
        public static final int dialog_wallet_install_image_graphic = 2131165353;
        public static final int dialog_wallet_install_button_download = 2131165352;
        public static final int dialog_wallet_install_button_cancel = 2131165351;

        private id() {}
    }

    public static final class color {
        public static final int dialog_wallet_install_download_button_text_color = 2130968696;

        private color() {}
    }

    public static final class bool {
        public static final int dialog_wallet_install_has_image = 2130903044;

        private bool() {}
    }

    public static final class string {
        public static final int app_wallet_install = 2131427449;
        public static final int app_wallet_install_wallet_from_iab = 2131427451;
        public static final int app_wallet_skip = 2131427452;
        public static final int app_wallet_wallet_missing = 2131427453;
        public static final int app_wallet_install_wallet_from_ads = 2131427450;

        private string() {}
    }
}
