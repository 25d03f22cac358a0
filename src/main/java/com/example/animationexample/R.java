package com.example.animationexample;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int oran=0x7f060000;
        public static final int red=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040005;
        public static final int activity_vertical_margin=0x7f040006;
        public static final int card_height=0x7f040003;
        public static final int card_width=0x7f040004;
        public static final int width_percent_40=0x7f040000;
        public static final int width_percent_80=0x7f040001;
        public static final int width_percent_90=0x7f040002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_settings=0x7f090005;
        public static final int btn_refresh=0x7f090004;
        public static final int card_list=0x7f090003;
        public static final int rl_main=0x7f090000;
        public static final int tv_time=0x7f090002;
        public static final int tv_title=0x7f090001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int card_item=0x7f030001;
        public static final int example_layout=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f050000;

        public static final int AppTheme=0x7f050001;
    }
}
