package com.cyvolio.neoidphoto;

public final class R {
    public static final class anim {
        public static final int umeng_fb_slide_in_from_left=0x7f040000;
        public static final int umeng_fb_slide_in_from_right=0x7f040001;
        public static final int umeng_fb_slide_out_from_left=0x7f040002;
        public static final int umeng_fb_slide_out_from_right=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int activity_changebkg_gray_bkg=0x7f050001;
        public static final int activity_clip_clipborder_color=0x7f050000;
        public static final int umeng_fb_color_btn_normal=0x7f050003;
        public static final int umeng_fb_color_btn_pressed=0x7f050002;
    }
    public static final class dimen {
        /** Default screen margins.
         */
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int activity_caption_bkg=0x7f020000;
        public static final int activity_share_edit_bkg=0x7f020001;
        public static final int activity_share_path_bkg=0x7f020002;
        public static final int activity_share_type_bkg=0x7f020003;
        public static final int ani_waitting=0x7f020004;
        public static final int btn_back_bkg=0x7f020005;
        public static final int btn_back_bkg_down=0x7f020006;
        public static final int btn_back_bkg_normal=0x7f020007;
        public static final int btn_capture_bkg=0x7f020008;
        public static final int btn_capture_bkg_down=0x7f020009;
        public static final int btn_capture_bkg_normal=0x7f02000a;
        public static final int btn_changebkg_blue_bkg_down=0x7f02000b;
        public static final int btn_changebkg_blue_bkg_normal=0x7f02000c;
        public static final int btn_changebkg_red_bkg_down=0x7f02000d;
        public static final int btn_changebkg_red_bkg_normal=0x7f02000e;
        public static final int btn_changebkg_white_bkg_down=0x7f02000f;
        public static final int btn_changebkg_white_bkg_normal=0x7f020010;
        public static final int btn_close_bkg=0x7f020011;
        public static final int btn_close_bkg_down=0x7f020012;
        public static final int btn_close_bkg_normal=0x7f020013;
        public static final int btn_default=0x7f020014;
        public static final int btn_default_bkg_down=0x7f020015;
        public static final int btn_default_bkg_normal=0x7f020016;
        public static final int btn_photopool_bkg=0x7f020017;
        public static final int btn_photopool_bkg_down=0x7f020018;
        public static final int btn_photopool_bkg_normal=0x7f020019;
        public static final int btn_seekbar_thumb=0x7f02001a;
        public static final int btn_seekbar_thumb_down=0x7f02001b;
        public static final int btn_seekbar_thumb_normal=0x7f02001c;
        public static final int caption_btn_ok=0x7f02001d;
        public static final int caption_btn_ok_down=0x7f02001e;
        public static final int caption_btn_ok_normal=0x7f02001f;
        public static final int caption_btn_save=0x7f020020;
        public static final int caption_btn_save_down=0x7f020021;
        public static final int caption_btn_save_normal=0x7f020022;
        public static final int caption_icon=0x7f020023;
        public static final int caption_menu_bkg=0x7f020024;
        public static final int caption_menu_bkg_down=0x7f020025;
        public static final int caption_menu_bkg_normal=0x7f020026;
        public static final int drawable_getsrcimag_layout_spliter=0x7f020027;
        public static final int drawable_view_texture_bkg=0x7f020028;
        public static final int email_logo=0x7f020029;
        public static final int friend_logo=0x7f02002a;
        public static final int guide_dot_bkg=0x7f02002b;
        public static final int guide_dot_normal=0x7f02002c;
        public static final int guide_dot_sel=0x7f02002d;
        public static final int guide_page1=0x7f02002e;
        public static final int guide_page2=0x7f02002f;
        public static final int guide_page3=0x7f020030;
        public static final int guide_page4=0x7f020031;
        public static final int ic_launcher=0x7f020032;
        public static final int icon_save_complete=0x7f020033;
        public static final int list_item_bkg=0x7f020034;
        public static final int list_item_bkg_down=0x7f020035;
        public static final int list_item_bkg_normal=0x7f020036;
        public static final int mainactivity_startpage_bkg=0x7f020037;
        public static final int more_logo=0x7f020038;
        public static final int new_form_popwnd_bkg=0x7f020039;
        public static final int new_form_popwnd_item_back=0x7f02003a;
        public static final int new_form_unit_btn_bkg=0x7f02003b;
        public static final int new_form_unit_btn_bkg_down=0x7f02003c;
        public static final int new_form_unit_btn_bkg_normal=0x7f02003d;
        public static final int popupwnd_bkg=0x7f02003e;
        public static final int popupwnd_getimage_bottom_bkg=0x7f02003f;
        public static final int popupwnd_getimage_top_bkg=0x7f020040;
        public static final int popupwnd_savealert_bkg=0x7f020041;
        public static final int qzone_logo=0x7f020042;
        public static final int reg_list_new_item_btn_bkg=0x7f020043;
        public static final int reg_list_new_item_btn_bkg_down=0x7f020044;
        public static final int texture_getsrcimage_layout_spliter=0x7f020045;
        public static final int texture_seekbar_bkg=0x7f020046;
        public static final int texture_share_sina_bkg=0x7f020047;
        public static final int umeng_common_gradient_green=0x7f020048;
        public static final int umeng_common_gradient_orange=0x7f020049;
        public static final int umeng_common_gradient_red=0x7f02004a;
        public static final int umeng_fb_arrow_right=0x7f02004b;
        public static final int umeng_fb_back_normal=0x7f02004c;
        public static final int umeng_fb_back_selected=0x7f02004d;
        public static final int umeng_fb_back_selector=0x7f02004e;
        public static final int umeng_fb_bar_bg=0x7f02004f;
        public static final int umeng_fb_btn_bg_selector=0x7f020050;
        public static final int umeng_fb_conversation_bg=0x7f020051;
        public static final int umeng_fb_gradient_green=0x7f020052;
        public static final int umeng_fb_gradient_orange=0x7f020053;
        public static final int umeng_fb_gray_frame=0x7f020054;
        public static final int umeng_fb_list_item=0x7f020055;
        public static final int umeng_fb_list_item_pressed=0x7f020056;
        public static final int umeng_fb_list_item_selector=0x7f020057;
        public static final int umeng_fb_logo=0x7f020058;
        public static final int umeng_fb_point_new=0x7f020059;
        public static final int umeng_fb_point_normal=0x7f02005a;
        public static final int umeng_fb_reply_left_bg=0x7f02005b;
        public static final int umeng_fb_reply_right_bg=0x7f02005c;
        public static final int umeng_fb_see_list_normal=0x7f02005d;
        public static final int umeng_fb_see_list_pressed=0x7f02005e;
        public static final int umeng_fb_see_list_selector=0x7f02005f;
        public static final int umeng_fb_statusbar_icon=0x7f020060;
        public static final int umeng_fb_submit_selector=0x7f020061;
        public static final int umeng_fb_tick_normal=0x7f020062;
        public static final int umeng_fb_tick_selected=0x7f020063;
        public static final int umeng_fb_tick_selector=0x7f020064;
        public static final int umeng_fb_top_banner=0x7f020065;
        public static final int umeng_fb_user_bubble=0x7f020066;
        public static final int umeng_fb_write_normal=0x7f020067;
        public static final int umeng_fb_write_pressed=0x7f020068;
        public static final int umeng_fb_write_selector=0x7f020069;
        public static final int view_texture_bkg=0x7f02006a;
        public static final int waitani0=0x7f02006b;
        public static final int waitani1=0x7f02006c;
        public static final int waitani2=0x7f02006d;
        public static final int waitani3=0x7f02006e;
        public static final int waitani4=0x7f02006f;
        public static final int weibo_logo=0x7f020070;
        public static final int weixin_logo=0x7f020071;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0078;
        public static final int activity_about_btn_return=0x7f0a0001;
        public static final int activity_about_btn_share=0x7f0a0005;
        public static final int activity_about_btn_weibo=0x7f0a0006;
        public static final int activity_about_version=0x7f0a0004;
        public static final int activity_changebkg=0x7f0a000b;
        public static final int activity_changebkg_ImageView=0x7f0a0015;
        public static final int activity_changebkg_btn_return=0x7f0a000d;
        public static final int activity_changebkg_btn_share=0x7f0a000f;
        public static final int activity_changebkg_btn_toblue=0x7f0a0013;
        public static final int activity_changebkg_btn_toorigin=0x7f0a0011;
        public static final int activity_changebkg_btn_tored=0x7f0a0014;
        public static final int activity_changebkg_caption=0x7f0a000c;
        public static final int activity_changebkg_layout_bottom=0x7f0a0010;
        public static final int activity_changebkg_textView=0x7f0a000e;
        public static final int activity_changebkg_towhite=0x7f0a0012;
        public static final int activity_changebkg_waitpanel_bkg=0x7f0a0016;
        public static final int activity_changebkg_waitpanel_icon=0x7f0a0017;
        public static final int activity_clip_ImageView=0x7f0a001a;
        public static final int activity_clip_btn_confirm=0x7f0a0019;
        public static final int activity_clip_btn_return=0x7f0a0018;
        public static final int activity_guide_ll=0x7f0a001c;
        public static final int activity_guide_start=0x7f0a004b;
        public static final int activity_guy_list=0x7f0a001d;
        public static final int activity_share=0x7f0a0032;
        public static final int activity_share_btn_frontpage=0x7f0a0036;
        public static final int activity_share_btn_return=0x7f0a0034;
        public static final int activity_share_caption=0x7f0a0033;
        public static final int activity_share_gridView=0x7f0a003b;
        public static final int activity_share_savepath=0x7f0a0039;
        public static final int activity_share_textView=0x7f0a0035;
        public static final int activity_share_textView3=0x7f0a003a;
        public static final int activity_share_waitpanel_bkg=0x7f0a003c;
        public static final int activity_share_waitpanel_icon=0x7f0a003d;
        public static final int bottom_button=0x7f0a0021;
        public static final int bottom_layout=0x7f0a0020;
        public static final int btn_camero=0x7f0a0048;
        public static final int btn_cancel=0x7f0a004a;
        public static final int btn_photoalbum=0x7f0a0049;
        public static final int button_layer_list=0x7f0a0077;
        public static final int change_bkg_type_item_image=0x7f0a003e;
        public static final int change_bkg_type_item_text=0x7f0a003f;
        public static final int grid_item_imageView=0x7f0a005f;
        public static final int grid_item_textView=0x7f0a0060;
        public static final int guy_sales_list=0x7f0a0022;
        public static final int imageView1=0x7f0a0003;
        public static final int imageView2=0x7f0a0042;
        public static final int layout_capture_guide_iknow=0x7f0a0047;
        public static final int layout_savealert_desfilesize=0x7f0a004c;
        public static final int layout_savealert_filesize=0x7f0a004d;
        public static final int layout_savealert_seekbar=0x7f0a004e;
        public static final int layout_savealert_share=0x7f0a004f;
        public static final int linearLayout1=0x7f0a0000;
        public static final int list_item_about=0x7f0a005b;
        public static final int list_item_captureguide=0x7f0a0059;
        public static final int list_item_feedback=0x7f0a005a;
        public static final int list_item_fresh=0x7f0a0058;
        public static final int list_option_button=0x7f0a001f;
        public static final int list_text_1=0x7f0a0040;
        public static final int ll0=0x7f0a0041;
        public static final int ll1=0x7f0a0043;
        public static final int ll2=0x7f0a0044;
        public static final int ll3=0x7f0a0045;
        public static final int ll4=0x7f0a0046;
        public static final int main=0x7f0a0023;
        public static final int new_form_OK_button=0x7f0a0031;
        public static final int new_form_back_button=0x7f0a0026;
        public static final int new_form_dpi=0x7f0a0030;
        public static final int new_form_dpi_row=0x7f0a002f;
        public static final int new_form_height=0x7f0a002c;
        public static final int new_form_height_unit=0x7f0a002d;
        public static final int new_form_layout=0x7f0a0025;
        public static final int new_form_name=0x7f0a0028;
        public static final int new_form_size=0x7f0a002e;
        public static final int new_form_unit_button=0x7f0a0027;
        public static final int new_form_width=0x7f0a002a;
        public static final int new_form_width_text=0x7f0a0029;
        public static final int new_form_width_unit=0x7f0a002b;
        public static final int popwnd_unit_CM=0x7f0a005e;
        public static final int popwnd_unit_inch=0x7f0a005d;
        public static final int popwnd_unit_pixel=0x7f0a005c;
        public static final int relativeLayout1=0x7f0a0037;
        public static final int share_sinaweibo_pupwnd_cancel=0x7f0a0057;
        public static final int share_sinaweibo_pupwnd_edit=0x7f0a0054;
        public static final int share_sinaweibo_pupwnd_icon=0x7f0a0051;
        public static final int share_sinaweibo_pupwnd_image=0x7f0a0055;
        public static final int share_sinaweibo_pupwnd_share=0x7f0a0056;
        public static final int share_sinaweibo_pupwnd_switch=0x7f0a0053;
        public static final int share_sinaweibo_pupwnd_title=0x7f0a0050;
        public static final int share_sinaweibo_pupwnd_username=0x7f0a0052;
        public static final int startPage=0x7f0a0024;
        public static final int textView=0x7f0a0002;
        public static final int textView1=0x7f0a0038;
        public static final int textView2=0x7f0a000a;
        public static final int textView3=0x7f0a0009;
        public static final int textView4=0x7f0a0008;
        public static final int textView5=0x7f0a0007;
        public static final int top_bar=0x7f0a001e;
        public static final int umeng_common_notification=0x7f0a0065;
        public static final int umeng_common_notification_controller=0x7f0a0062;
        public static final int umeng_common_progress_bar=0x7f0a0067;
        public static final int umeng_common_progress_text=0x7f0a0061;
        public static final int umeng_common_rich_notification_cancel=0x7f0a0064;
        public static final int umeng_common_rich_notification_continue=0x7f0a0063;
        public static final int umeng_common_title=0x7f0a0066;
        public static final int umeng_fb_back=0x7f0a0069;
        public static final int umeng_fb_contact_header=0x7f0a0068;
        public static final int umeng_fb_contact_info=0x7f0a006b;
        public static final int umeng_fb_contact_update_at=0x7f0a006c;
        public static final int umeng_fb_conversation_contact_entry=0x7f0a006e;
        public static final int umeng_fb_conversation_header=0x7f0a006d;
        public static final int umeng_fb_conversation_list_wrapper=0x7f0a006f;
        public static final int umeng_fb_conversation_umeng_logo=0x7f0a0074;
        public static final int umeng_fb_list_reply_header=0x7f0a0075;
        public static final int umeng_fb_reply_content=0x7f0a0073;
        public static final int umeng_fb_reply_content_wrapper=0x7f0a0071;
        public static final int umeng_fb_reply_date=0x7f0a0076;
        public static final int umeng_fb_reply_list=0x7f0a0070;
        public static final int umeng_fb_save=0x7f0a006a;
        public static final int umeng_fb_send=0x7f0a0072;
        public static final int viewpager=0x7f0a001b;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_change_bkg=0x7f030001;
        public static final int activity_clip=0x7f030002;
        public static final int activity_guide=0x7f030003;
        public static final int activity_guy_list=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_new_form=0x7f030006;
        public static final int activity_share=0x7f030007;
        public static final int change_bkg_type_item=0x7f030008;
        public static final int guy_list_item=0x7f030009;
        public static final int layout_capture_guide=0x7f03000a;
        public static final int layout_getsrcimage_popupwnd=0x7f03000b;
        public static final int layout_guide_page1=0x7f03000c;
        public static final int layout_guide_page2=0x7f03000d;
        public static final int layout_guide_page3=0x7f03000e;
        public static final int layout_guide_page4=0x7f03000f;
        public static final int layout_savealert_popopwnd=0x7f030010;
        public static final int layout_share_sinaweibo_popupwnd=0x7f030011;
        public static final int list_page_popupwnd=0x7f030012;
        public static final int new_form_unit_popwnd=0x7f030013;
        public static final int share_grid_item=0x7f030014;
        public static final int umeng_common_download_notification=0x7f030015;
        public static final int umeng_fb_activity_contact=0x7f030016;
        public static final int umeng_fb_activity_conversation=0x7f030017;
        public static final int umeng_fb_list_header=0x7f030018;
        public static final int umeng_fb_list_item=0x7f030019;
        public static final int umeng_fb_new_reply_alert_dialog=0x7f03001a;
    }
    public static final class menu {
        public static final int about=0x7f090000;
        public static final int capture_guide_main=0x7f090001;
        public static final int change_bkg=0x7f090002;
        public static final int clip=0x7f090003;
        public static final int guide=0x7f090004;
        public static final int main=0x7f090005;
        public static final int share=0x7f090006;
    }
    public static final class string {
        public static final int action_settings=0x7f070004;
        public static final int app_name=0x7f070003;
        /**  neoid 自己的信息 
         */
        public static final int channelId=0x7f070000;
        public static final int channelName=0x7f070001;
        public static final int productId=0x7f070002;
        public static final int title_activity_about=0x7f070009;
        public static final int title_activity_change_bkg=0x7f070006;
        public static final int title_activity_clip=0x7f070005;
        public static final int title_activity_guide=0x7f070008;
        public static final int title_activity_share=0x7f070007;
        public static final int umeng_common_action_cancel=0x7f07000e;
        public static final int umeng_common_action_continue=0x7f07000d;
        public static final int umeng_common_action_info_exist=0x7f07000a;
        public static final int umeng_common_action_pause=0x7f07000c;
        public static final int umeng_common_download_failed=0x7f070013;
        public static final int umeng_common_download_finish=0x7f070014;
        public static final int umeng_common_download_notification_prefix=0x7f07000f;
        public static final int umeng_common_info_interrupt=0x7f07000b;
        public static final int umeng_common_network_break_alert=0x7f070012;
        public static final int umeng_common_patch_finish=0x7f070015;
        public static final int umeng_common_start_download_notification=0x7f070010;
        public static final int umeng_common_start_patch_notification=0x7f070011;
        /**  友盟 反馈 
         */
        public static final int umeng_fb_back=0x7f070018;
        public static final int umeng_fb_contact_info=0x7f07001b;
        public static final int umeng_fb_contact_info_hint=0x7f070016;
        public static final int umeng_fb_contact_title=0x7f07001a;
        public static final int umeng_fb_contact_update_at=0x7f070017;
        public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f070023;
        public static final int umeng_fb_notification_content_formatter_single_msg=0x7f070022;
        public static final int umeng_fb_notification_ticker_text=0x7f070021;
        public static final int umeng_fb_powered_by=0x7f070020;
        public static final int umeng_fb_reply_content_default=0x7f07001e;
        public static final int umeng_fb_reply_content_hint=0x7f07001c;
        public static final int umeng_fb_reply_date_default=0x7f07001f;
        public static final int umeng_fb_send=0x7f07001d;
        public static final int umeng_fb_title=0x7f070019;
    }
    public static final class style {
        /**
            Base application theme.
         */
        public static final int AppBaseTheme=0x7f080000;
        /**
            Application theme.
         */
        public static final int AppTheme=0x7f080001;
    }
}
