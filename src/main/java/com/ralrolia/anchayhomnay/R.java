package com.ralrolia.anchayhomnay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent=0x7f020004;
        public static int colorPrimary=0x7f020005;
        public static int colorPrimaryDark=0x7f020006;
        public static int darkgreen=0x7f020007;
        public static int green=0x7f020008;
        public static int grey=0x7f020009;
        public static int transparent=0x7f02000c;
        private color() {}
    }

    public static final class dimen {
        public static int padding_large=0x7f030016;
        public static int padding_medium=0x7f030017;
        public static int padding_small=0x7f030018;
        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher=0x7f040006;
        public static int image_1=0x7f040007;
        public static int image_2=0x7f040008;
        private drawable() {}
    }

    public static final class id {
        public static int btnTurnAlarm=0x7f050029;
        public static int imageView1=0x7f050035;
        public static int tvLaNgayChay=0x7f050057;
        private id() {}
    }

    public static final class layout {
        public static int activity_notification_anchay=0x7f070000;
        private layout() {}
    }

    public static final class raw {
        public static int music=0x7f080000;
        private raw() {}
    }

    public static final class string {
        public static int app_name=0x7f090001;
        public static int btCancel=0x7f090002;
        public static int btOneTime=0x7f090003;
        public static int btStart=0x7f090004;
        public static int imageview1=0x7f090011;
        public static int menu_settings=0x7f09004d;
        public static int nhacAnChay=0x7f09004f;
        public static int nhacLichAnChay=0x7f090050;
        public static int title_activity_alarm_manager=0x7f09005c;
        private string() {}
    }

    public static final class style {
        public static int AppBaseTheme=0x7f0a0000;
        public static int AppTheme=0x7f0a0001;
        public static int Theme_AnChayHomNay=0x7f0a000c;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules=0x7f0c0000;
        public static int data_extraction_rules=0x7f0c0001;
        private xml() {}
    }

}
