package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int spa_icon=0x7f020001;
        public static final int spa_notify_icon=0x7f020002;
    }
    public static final class id {
        public static final int action_settings=0x7f090007;
        public static final int end_button=0x7f090004;
        public static final int item_description=0x7f090002;
        public static final int item_radio=0x7f090000;
        public static final int item_title=0x7f090001;
        public static final int scrollView1=0x7f090003;
        public static final int select_latency_list=0x7f090006;
        public static final int select_usb_list=0x7f090005;
    }
    public static final class layout {
        public static final int listview_item=0x7f030000;
        public static final int listview_item_landscape=0x7f030001;
        public static final int setting_main=0x7f030002;
        public static final int setting_not_support_main=0x7f030003;
    }
    public static final class menu {
        public static final int jam_monitor=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f050018;
        public static final int app_name=0x7f050019;
        public static final int enable_dummy_daemon=0x7f05001a;
        public static final int enable_dummy_daemon_description=0x7f05001b;
        public static final int jackd_running=0x7f05001c;
        public static final int jackd_stopped=0x7f05001d;
        public static final int latency_setting_description=0x7f050000;
        public static final int latency_setting_item_high_description=0x7f050001;
        public static final int latency_setting_item_high_title=0x7f050002;
        public static final int latency_setting_item_low_description=0x7f050003;
        public static final int latency_setting_item_low_title=0x7f050004;
        public static final int latency_setting_item_mid_description=0x7f050005;
        public static final int latency_setting_item_mid_title=0x7f050006;
        public static final int latency_setting_title=0x7f050007;
        public static final int not_support_settings=0x7f05001e;
        public static final int noti_message=0x7f050008;
        public static final int noti_title=0x7f050009;
        public static final int professionalaudio_client_status=0x7f05001f;
        public static final int professionalaudio_status=0x7f050020;
        public static final int s_professional_audio=0x7f05000a;
        public static final int service_permission_description=0x7f050021;
        public static final int service_permission_label=0x7f050022;
        public static final int service_stop_confirm_dialog_message=0x7f05000b;
        public static final int service_stop_confirm_dialog_negative=0x7f05000c;
        public static final int service_stop_confirm_dialog_positive=0x7f05000d;
        public static final int service_stop_confirm_dialog_title=0x7f05000e;
        public static final int setting_activity_name=0x7f05000f;
        public static final int settings_description=0x7f050010;
        public static final int stop=0x7f050023;
        public static final int stop_by_force_kill_all_of_client=0x7f050024;
        public static final int stop_daemon_button_text=0x7f050025;
        public static final int stop_service_button_text=0x7f050011;
        public static final int title_daemon_setting=0x7f050026;
        public static final int usb_audio_setting_description=0x7f050012;
        public static final int usb_audio_setting_title=0x7f050013;
        public static final int usb_setting_item_android_use_usb_description=0x7f050014;
        public static final int usb_setting_item_android_use_usb_title=0x7f050015;
        public static final int usb_setting_item_sapa_use_usb_description=0x7f050016;
        public static final int usb_setting_item_sapa_use_usb_title=0x7f050017;
        public static final int use_usb_noti_message=0x7f050027;
        public static final int use_usb_noti_title=0x7f050028;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class xml {
        public static final int list_item_selector=0x7f040000;
        public static final int list_selector=0x7f040001;
        public static final int usb_device_filter=0x7f040002;
    }
}
