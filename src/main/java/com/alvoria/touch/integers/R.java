package com.alvoria.touch.integers;

/**
 * Wrapper class for access to resources defined in your project. The R class is generated during the build
 * of your project based on resources that you include in the android/res directory. For information on
 * working with resources, read the Resources and Assets developer guide.
 */
public final class R {
    /***
     * Not to be instantiated.
     */
    private R() {}

    public static final class color {


        /***
         * Not to be instantiated.
         */
        private color() {}


        public static final int black = 0x7f050021;

        public static final int colorAccent = 0x7f05002f;

        public static final int colorPrimary = 0x7f050030;

        public static final int colorPrimaryDark = 0x7f050031;


        public static final int purple_200 = 0x7f05023e;

        public static final int purple_500 = 0x7f05023f;

        public static final int purple_700 = 0x7f050240;

        public static final int teal_200 = 0x7f05024e;

        public static final int teal_700 = 0x7f05024f;

        public static final int white = 0x7f050255;
    }


    public static final class dimen {


        /***
         * Not to be instantiated.
         */
        private dimen() {}


        public static final int fab_margin = 0x7f060092;
    }


    public static final class drawable {


        /***
         * Not to be instantiated.
         */
        private drawable() {}


        public static final int ic_launcher_background = 0x7f070067;

        public static final int ic_launcher_foreground = 0x7f070068;
    }


    public static final class id {


        /***
         * Not to be instantiated.
         */
        private id() {}


        public static final int FirstFragment = 0x7f080005;

        public static final int SecondFragment = 0x7f08000d;

        public static final int action_FirstFragment_to_SecondFragment = 0x7f080032;

        public static final int action_SecondFragment_to_FirstFragment = 0x7f080033;

        public static final int action_alvoria = 0x7f080044;

        public static final int action_privacy_policy = 0x7f080045;

        public static final int action_separator = 0x7f080046;

        public static final int button_first = 0x7f080061;

        public static final int button_second = 0x7f080062;

        public static final int nav_graph = 0x7f08010f;

        public static final int refresh_all = 0x7f080136;

        public static final int refresh_lower_chart = 0x7f080137;

        public static final int refresh_upper_chart = 0x7f080138;

        public static final int show_last_prime = 0x7f08015c;

        public static final int textview_first = 0x7f08019d;

        public static final int textview_second = 0x7f08019e;

        public static final int toolbar = 0x7f0801a4;
    }


    public static final class layout {


        /***
         * Not to be instantiated.
         */
        private layout() {}


        public static final int activity_main = 0x7f0b001c;

        public static final int content_main = 0x7f0b001d;

        public static final int fragment_first = 0x7f0b002e;

        public static final int fragment_second = 0x7f0b002f;
    }


    public static final class menu {


        /***
         * Not to be instantiated.
         */
        private menu() {}


        public static final int menu_main = 0x7f0c0000;
    }


    public static final class mipmap {


        /***
         * Not to be instantiated.
         */
        private mipmap() {}


        public static final int ic_launcher = 0x7f0d0000;

        public static final int ic_launcher_foreground = 0x7f0d0001;

        public static final int ic_launcher_round = 0x7f0d0002;
    }


    public static final class navigation {


        /***
         * Not to be instantiated.
         */
        private navigation() {}


        public static final int nav_graph = 0x7f0e0000;
    }


    public static final class string {


        /***
         * Not to be instantiated.
         */
        private string() {}


        public static final int action_automated_behavior = 0x7f10001b;

        public static final int action_behavior = 0x7f10001c;

        public static final int action_none_behavior = 0x7f10001d;

        public static final int action_normal_behavior = 0x7f10001e;

        public static final int action_nothing = 0x7f10001f;

        public static final int action_settings = 0x7f100020;

        public static final int app_name = 0x7f100022;

        public static final int bepatient = 0x7f100024;

        public static final int first_fragment_label = 0x7f100030;

        public static final int hello_first_fragment = 0x7f100031;

        public static final int hello_second_fragment = 0x7f100032;

        public static final int hello_world = 0x7f100033;

        public static final int loadall = 0x7f100037;

        public static final int maintitle = 0x7f100051;

        public static final int next = 0x7f10008c;

        public static final int previous = 0x7f100092;

        public static final int primesloaded = 0x7f100093;

        public static final int refresh_chart = 0x7f100094;

        public static final int refresh_lower_chart = 0x7f100095;

        public static final int refresh_upper_chart = 0x7f100096;

        public static final int second_fragment_label = 0x7f100098;

        public static final int show_last_prime = 0x7f100099;

        public static final int stoploading = 0x7f10009b;

        public static final int string_alvoria = 0x7f10009c;

        public static final int string_privacy_policy = 0x7f10009d;

        public static final int upper_available = 0x7f10009e;

        public static final int warning = 0x7f10009f;

        public static final int warningtoobig = 0x7f1000a0;

        public static final int warningtoobigbut = 0x7f1000a1;

        public static final int warningtoobigcurrent = 0x7f1000a2;
    }


    public static final class style {


        /***
         * Not to be instantiated.
         */
        private style() {}


        public static final int Theme_TouchIntegers = 0x7f11023d;

        public static final int Theme_TouchIntegers_AppBarOverlay = 0x7f11023e;

        public static final int Theme_TouchIntegers_NoActionBar = 0x7f11023f;

        public static final int Theme_TouchIntegers_PopupOverlay = 0x7f110240;
    }
}
