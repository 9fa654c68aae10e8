package com.galsaria.dungeon;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2130837519;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2130968605;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int banner = 2131230720;
        public static int ic_launcher = 2131230721;
        public static int ic_launcher_foreground = 2131230722;
        public static int ic_launcher_round = 2131230723;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int elfsecret = 2131296256;
        public static int elftodie = 2131296257;
        public static int femouch = 2131296258;
        public static int femouch2 = 2131296259;
        public static int fxachieve = 2131296260;
        public static int fxbat = 2131296261;
        public static int fxblip = 2131296262;
        public static int fxchat = 2131296263;
        public static int fxchat1 = 2131296264;
        public static int fxchat2 = 2131296265;
        public static int fxcoin = 2131296266;
        public static int fxexplode = 2131296267;
        public static int fxexplode2 = 2131296268;
        public static int fxfire = 2131296269;
        public static int fxfuelempty = 2131296270;
        public static int fxghost = 2131296271;
        public static int fxghoulshoot = 2131296272;
        public static int fxghoulshoot2 = 2131296273;
        public static int fxhit2 = 2131296274;
        public static int fxlevelup = 2131296275;
        public static int fxlightning = 2131296276;
        public static int fxorb = 2131296277;
        public static int fxpickup = 2131296278;
        public static int fxpickup2 = 2131296279;
        public static int fxpickup3 = 2131296280;
        public static int fxpotion = 2131296281;
        public static int fxquest = 2131296282;
        public static int fxsecret = 2131296283;
        public static int fxshine = 2131296284;
        public static int fxshoot = 2131296285;
        public static int fxspawn = 2131296286;
        public static int fxsplash = 2131296287;
        public static int fxstatue = 2131296288;
        public static int fxswitch = 2131296289;
        public static int fxteleport = 2131296290;
        public static int fxvanish = 2131296291;
        public static int key = 2131296292;
        public static int ouch = 2131296293;
        public static int ouch2 = 2131296294;
        public static int tune1 = 2131296295;
        public static int tune2 = 2131296296;
        public static int tune3 = 2131296297;
        public static int valkyriedie = 2131296298;
        public static int valsecret = 2131296299;
        public static int warriordie = 2131296300;
        public static int warsecret = 2131296301;
        public static int wizarddie = 2131296302;
        public static int wizsecret = 2131296303;

        private raw() {
        }
    }

    public static final class string {
        public static int app_id = 2131361793;
        public static int app_name = 2131361794;
        public static int buy_button = 2131361795;
        public static int gamehelper_app_misconfigured = 2131361821;
        public static int gamehelper_license_failed = 2131361822;
        public static int gamehelper_sign_in_failed = 2131361823;
        public static int gamehelper_unknown_error = 2131361824;
        public static int quit_button = 2131361826;
        public static int unlicensed_dialog_body = 2131361828;
        public static int unlicensed_dialog_title = 2131361829;
        public static int versioninfo = 2131361830;
        public static int versionupdate = 2131361831;
        public static int xperiaplayoptimized_content = 2131361832;

        private string() {
        }
    }

    public static final class style {
        public static int GdxTheme = 2131427328;

        private style() {
        }
    }
}
