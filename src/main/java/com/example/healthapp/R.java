package com.example.healthapp;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int gray=0x7f050001;
        public static final int setting_bg_color=0x7f050002;
        public static final int transparent=0x7f050003;
        public static final int blue=0x7f050004;
        public static final int sports=0x7f050005;
        public static final int green=0x7f050006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int cancel=0x7f020000;
        public static final int default_h=0x7f020001;
        public static final int entity=0x7f020002;
        public static final int exam_icon=0x7f020003;
        public static final int exam_icon_pr=0x7f020004;
        public static final int health_icon=0x7f020005;
        public static final int health_icon_pr=0x7f020006;
        public static final int healthmass=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int kcal=0x7f020009;
        public static final int logo=0x7f02000a;
        public static final int main_bg=0x7f02000b;
        public static final int mass=0x7f02000c;
        public static final int me_icon=0x7f02000d;
        public static final int me_icon_pr=0x7f02000e;
        public static final int menu_sports=0x7f02000f;
        public static final int menu_sports_pr=0x7f020010;
        public static final int order_icon=0x7f020011;
        public static final int order_icon_pr=0x7f020012;
        public static final int rate=0x7f020013;
        public static final int register_icon=0x7f020014;
        public static final int register_icon_pr=0x7f020015;
        public static final int search_dev_icon=0x7f020016;
        public static final int search_dev_normal=0x7f020017;
        public static final int search_dev_press=0x7f020018;
        public static final int seting=0x7f020019;
        public static final int sort=0x7f02001a;
        public static final int sort_pr=0x7f02001b;
        public static final int sports=0x7f02001c;
        public static final int starlevel=0x7f02001d;
        public static final int start=0x7f02001e;
        public static final int test=0x7f02001f;
        public static final int textview_style=0x7f020020;
        public static final int textview_style1=0x7f020021;
        public static final int textview_style2=0x7f020022;
        public static final int textview_style3=0x7f020023;
    }
    public static final class id {
        public static final int action_settings=0x7f0a004a;
        public static final int btn_cancel=0x7f0a0041;
        public static final int btn_enter=0x7f0a0040;
        public static final int btn_natives=0x7f0a0043;
        public static final int btn_pai=0x7f0a0044;
        public static final int btn_photo_cancel=0x7f0a0045;
        public static final int btn_set=0x7f0a000d;
        public static final int container=0x7f0a0004;
        public static final int device_address=0x7f0a0048;
        public static final int device_list=0x7f0a0003;
        public static final int device_name=0x7f0a0047;
        public static final int device_rssi=0x7f0a0049;
        public static final int health=0x7f0a0009;
        public static final int img_heartbeat=0x7f0a0020;
        public static final int img_heartbeat_mass=0x7f0a0023;
        public static final int img_kcal=0x7f0a0016;
        public static final int img_mass=0x7f0a001d;
        public static final int img_photo=0x7f0a0027;
        public static final int img_sports=0x7f0a0012;
        public static final int img_star1=0x7f0a001a;
        public static final int layout_titlebar=0x7f0a0000;
        public static final int linearLayout1=0x7f0a000e;
        public static final int menuLayout=0x7f0a0006;
        public static final int person=0x7f0a000a;
        public static final int photo=0x7f0a0042;
        public static final int radioGroupSex=0x7f0a002d;
        public static final int rbMan=0x7f0a002e;
        public static final int rbWoman=0x7f0a002f;
        public static final int sort=0x7f0a0008;
        public static final int sports=0x7f0a0007;
        public static final int table2=0x7f0a000f;
        public static final int tableRow1=0x7f0a0028;
        public static final int tableRow2=0x7f0a002b;
        public static final int tableRow3=0x7f0a0030;
        public static final int tableRow4=0x7f0a0033;
        public static final int tableRow5=0x7f0a0036;
        public static final int tableRow6=0x7f0a0039;
        public static final int tableRow7=0x7f0a003c;
        public static final int tableRow8=0x7f0a003f;
        public static final int text_link=0x7f0a000c;
        public static final int text_title=0x7f0a0002;
        public static final int txt_born1=0x7f0a0031;
        public static final int txt_born2=0x7f0a0032;
        public static final int txt_current=0x7f0a0010;
        public static final int txt_heartbeat1=0x7f0a0021;
        public static final int txt_heartbeat2=0x7f0a0022;
        public static final int txt_heartbeat_mass1=0x7f0a0024;
        public static final int txt_heartbeat_mass2=0x7f0a0025;
        public static final int txt_height1=0x7f0a0034;
        public static final int txt_height2=0x7f0a0035;
        public static final int txt_kcal1=0x7f0a0017;
        public static final int txt_kcal2=0x7f0a0018;
        public static final int txt_kcal3=0x7f0a0019;
        public static final int txt_mass1=0x7f0a001e;
        public static final int txt_mass2=0x7f0a001f;
        public static final int txt_mobile1=0x7f0a003d;
        public static final int txt_mobile2=0x7f0a003e;
        public static final int txt_name=0x7f0a0029;
        public static final int txt_name2=0x7f0a002a;
        public static final int txt_return=0x7f0a0001;
        public static final int txt_sex1=0x7f0a002c;
        public static final int txt_sports1=0x7f0a0013;
        public static final int txt_sports2=0x7f0a0014;
        public static final int txt_sports3=0x7f0a0015;
        public static final int txt_star1=0x7f0a001b;
        public static final int txt_star2=0x7f0a001c;
        public static final int txt_target=0x7f0a0011;
        public static final int txt_target1=0x7f0a003a;
        public static final int txt_target2=0x7f0a003b;
        public static final int txt_weight1=0x7f0a0037;
        public static final int txt_weight2=0x7f0a0038;
        public static final int web_health=0x7f0a000b;
        public static final int web_person=0x7f0a0026;
        public static final int web_sort=0x7f0a0046;
        public static final int wb_team=0x7f0a0005;
    }
    public static final class layout {
        public static final int activity_device=0x7f030000;
        public static final int activity_health=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_person=0x7f030003;
        public static final int activity_set_team=0x7f030004;
        public static final int activity_set_user=0x7f030005;
        public static final int activity_sort=0x7f030006;
        public static final int activity_start=0x7f030007;
        public static final int fragment_health=0x7f030008;
        public static final int fragment_main=0x7f030009;
        public static final int fragment_person=0x7f03000a;
        public static final int fragment_set_user=0x7f03000b;
        public static final int fragment_sort=0x7f03000c;
        public static final int listitem_device=0x7f03000d;
    }
    public static final class menu {
        public static final int device=0x7f090000;
        public static final int health=0x7f090002;
        public static final int main=0x7f090003;
        public static final int main1=0x7f090004;
        public static final int main_activity1=0x7f090005;
        public static final int person=0x7f090006;
        public static final int set_team=0x7f090008;
        public static final int set_user=0x7f090009;
        public static final int share=0x7f09000a;
        public static final int sort=0x7f09000b;
        public static final int start=0x7f09000c;
        public static final int test=0x7f09000d;
        public static final int device_scan=0x7f090001;
        public static final int photo=0x7f090007;
    }
    public static final class string {
        public static final int unknown_device=0x7f070006;
        public static final int title_activity_health=0x7f070003;
        public static final int menu_person=0x7f07000a;
        public static final int title_activity_set_user=0x7f07001e;
        public static final int setTeamActivity_title=0x7f070022;
        public static final int title_activity_set_team=0x7f070021;
        public static final int setuserActivity_title=0x7f07001f;
        public static final int mainActivity_Linked=0x7f070017;
        public static final int app_name=0x7f070000;
        public static final int title_activity_person=0x7f070004;
        public static final int menu_health=0x7f070009;
        public static final int title_activity_start=0x7f070025;
        public static final int title_activity_sort=0x7f070002;
        public static final int menu_return=0x7f07001c;
        public static final int personActivity_title=0x7f07001b;
        public static final int hello_world=0x7f070026;
        public static final int mainActivity_title=0x7f070018;
        public static final int mainActivity_notLink=0x7f070016;
        public static final int mainActivity_set=0x7f070015;
        public static final int mainActivity_rate=0x7f070014;
        public static final int mainActivity_kcal2=0x7f07000e;
        public static final int sortActivity_title=0x7f070019;
        public static final int mainActivity_mass1=0x7f070012;
        public static final int mainActivity_kcal1=0x7f07000d;
        public static final int healthActivity_title=0x7f07001a;
        public static final int mainActivity_mass=0x7f07000f;
        public static final int action_settings=0x7f070001;
        public static final int mainActivity_start1=0x7f070010;
        public static final int deviceActivity_title=0x7f07001d;
        public static final int menu_sports=0x7f070007;
        public static final int mainActivity_start2=0x7f070011;
        public static final int mainActivity_heartbeat_mass1=0x7f070013;
        public static final int mainActivity_distance1=0x7f07000b;
        public static final int mainActivity_distance2=0x7f07000c;
        public static final int version=0x7f070024;
        public static final int title_activity_photo=0x7f070023;
        public static final int title_activity_test=0x7f070020;
        public static final int menu_sort=0x7f070008;
        public static final int title_activity_device=0x7f070005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class raw {
        public static final int dlbz=0x7f040000;
        public static final int jb=0x7f040001;
        public static final int jb120=0x7f040002;
    }
}
