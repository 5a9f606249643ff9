package com.jalvimex.screenhot;

/**
 * Automatically generated file. DO NOT MODIFY OR COMMIT CHANGE.
 */

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int bg = 0x7f020000;
        public static final int btn_help = 0x7f020001;
        public static final int btn_help_d = 0x7f020002;
        public static final int btn_help_p = 0x7f020003;
        public static final int btn_scan = 0x7f020004;
        public static final int btn_scan_d = 0x7f020005;
        public static final int btn_scan_p = 0x7f020006;
        public static final int btn_set = 0x7f020007;
        public static final int btn_set_d = 0x7f020008;
        public static final int btn_set_p = 0x7f020009;
        public static final int btn_spinner = 0x7f02000a;
        public static final int btn_spinner_d = 0x7f02000b;
        public static final int btn_spinner_p = 0x7f02000c;
        public static final int btn_switch = 0x7f02000d;
        public static final int btn_switch_d = 0x7f02000e;
        public static final int btn_switch_disable = 0x7f02000f;
        public static final int btn_switch_p = 0x7f020010;
        public static final int help_bg = 0x7f020011;
        public static final int ic_launcher = 0x7f020012;
        public static final int loading_bg = 0x7f020013;
    }

    public static final class id {
        public static final int btn_help = 0x7f050001;
        public static final int btn_scan = 0x7f050004;
        public static final int btn_setser = 0x7f050006;
        public static final int btn_switch = 0x7f050002;
        public static final int edt_ip = 0x7f050007;
        public static final int radio0 = 0x7f050008;
        public static final int radio1 = 0x7f050009;
        public static final int relayout_middle = 0x7f050003;
        public static final int spinner = 0x7f050005;
        public static final int tv_back = 0x7f050000;
    }

    public static final class layout {
        public static final int helpactivity = 0x7f030000;
        public static final int loadingactivity = 0x7f030001;
        public static final int mainactivity = 0x7f030002;
        public static final int setserver_dialog = 0x7f030003;
    }

    public static final class string {
        public static final int about = 0x7f040003;
        public static final int app_name = 0x7f040000;
        public static final int back = 0x7f040004;
        public static final int cancel = 0x7f04000d;
        public static final int confirm = 0x7f04000c;
        public static final int exit = 0x7f040002;
        public static final int hint_connect_fail = 0x7f040013;
        public static final int hint_editip_error = 0x7f04000b;
        public static final int hint_exit = 0x7f040010;
        public static final int hint_no_search_to_the_server = 0x7f040008;
        public static final int hint_please_editip = 0x7f04000a;
        public static final int hint_please_select_ser = 0x7f040009;
        public static final int hint_repeatip = 0x7f040012;
        public static final int hint_root = 0x7f040011;
        public static final int loading = 0x7f040001;
        public static final int scaning_server = 0x7f040005;
        public static final int screen1 = 0x7f040006;
        public static final int screen2 = 0x7f040007;
        public static final int server_ip = 0x7f04000e;
        public static final int server_ip_null = 0x7f04000f;
    }
}
