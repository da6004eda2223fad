package com.baidu.translate.ocr;

public final class R {

    public static final class color {
        public static final int bdtrans_color_divider = 2131099945;
        public static final int bdtrans_ocr_back_press = 2131099946;
        public static final int bdtrans_ocr_btn_text_color_selector = 2131099947;
        public static final int bdtrans_ocr_btn_text_press = 2131099948;
        public static final int bdtrans_ocr_color_blue = 2131099949;
        public static final int bdtrans_ocr_color_press = 2131099950;
        public static final int bdtrans_ocr_help_back_press = 2131099951;
        public static final int bdtrans_ocr_lang_text_color_selector = 2131099952;
        public static final int bdtrans_ocr_result_detect_lang_text_color_selector = 2131099953;

        public static final int bdtrans_ocr_result_dst_text = 2131099954;

        public static final int bdtrans_ocr_result_src_text = 2131099956;

        public static final int bdtrans_ocr_result_item_text_color_selector = 2131099955;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bdtrans_ocr_bottom_bar_height = 2131165618;
        public static final int bdtrans_ocr_result_search_divider_padding = 2131165619;
        public static final int bdtrans_ocr_result_search_icon_padding_left = 2131165620;
        public static final int bdtrans_ocr_result_search_icon_padding_right = 2131165621;
        public static final int bdtrans_ocr_top_bar_height = 2131165622;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bdtrans_ocr_back_btn_bg_selector = 2131231589;
        public static final int bdtrans_ocr_back_btn_selector = 2131231590;
        public static final int bdtrans_ocr_back_icon = 2131231591;
        public static final int bdtrans_ocr_back_icon_press = 2131231592;
        public static final int bdtrans_ocr_back_icon_white = 2131231593;
        public static final int bdtrans_ocr_dialog_reminder_background_shape = 2131231594;
        public static final int bdtrans_ocr_dialog_reminder_cancel_btn_selector = 2131231595;
        public static final int bdtrans_ocr_dialog_reminder_ok_btn_selector = 2131231596;
        public static final int bdtrans_ocr_error_help_reload_btn_selector = 2131231597;

        public static final int bdtrans_ocr_flag_ara = 2131231598;

        public static final int bdtrans_ocr_flag_de = 2131231599;

        public static final int bdtrans_ocr_flag_el = 2131231600;

        public static final int bdtrans_ocr_flag_en = 2131231601;

        public static final int bdtrans_ocr_flag_fra = 2131231602;

        public static final int bdtrans_ocr_flag_it = 2131231603;

        public static final int bdtrans_ocr_flag_jp = 2131231604;

        public static final int bdtrans_ocr_flag_kor = 2131231605;

        public static final int bdtrans_ocr_flag_nl = 2131231606;

        public static final int bdtrans_ocr_flag_pt = 2131231607;

        public static final int bdtrans_ocr_flag_ru = 2131231608;

        public static final int bdtrans_ocr_flag_spa = 2131231609;

        public static final int bdtrans_ocr_flag_th = 2131231610;

        public static final int bdtrans_ocr_flag_wyw = 2131231611;

        public static final int bdtrans_ocr_flag_yue = 2131231612;

        public static final int bdtrans_ocr_flag_zh = 2131231613;
        public static final int bdtrans_ocr_focusing_anim_1 = 2131231614;
        public static final int bdtrans_ocr_gesture_double_touch = 2131231615;
        public static final int bdtrans_ocr_gesture_single_touch = 2131231616;
        public static final int bdtrans_ocr_guide_bottom = 2131231617;
        public static final int bdtrans_ocr_guide_mid = 2131231618;
        public static final int bdtrans_ocr_guide_top = 2131231619;
        public static final int bdtrans_ocr_help_back_btn_bg_selector = 2131231620;
        public static final int bdtrans_ocr_help_back_btn_selector = 2131231621;
        public static final int bdtrans_ocr_icon_album_clicked = 2131231622;
        public static final int bdtrans_ocr_icon_album_normal = 2131231623;
        public static final int bdtrans_ocr_icon_album_selector = 2131231624;
        public static final int bdtrans_ocr_icon_camera_search_normal = 2131231625;
        public static final int bdtrans_ocr_icon_camera_search_press = 2131231626;
        public static final int bdtrans_ocr_icon_camera_search_selector = 2131231627;
        public static final int bdtrans_ocr_icon_commit_clicked = 2131231628;
        public static final int bdtrans_ocr_icon_commit_disable = 2131231629;
        public static final int bdtrans_ocr_icon_commit_normal = 2131231630;
        public static final int bdtrans_ocr_icon_commit_selector = 2131231631;
        public static final int bdtrans_ocr_icon_rephoto_clicked = 2131231632;
        public static final int bdtrans_ocr_icon_rephoto_normal = 2131231633;
        public static final int bdtrans_ocr_icon_rephoto_selector = 2131231634;
        public static final int bdtrans_ocr_icon_rescind_clicked = 2131231635;
        public static final int bdtrans_ocr_icon_rescind_normal = 2131231636;
        public static final int bdtrans_ocr_icon_rescind_selector = 2131231637;
        public static final int bdtrans_ocr_icon_take_picture_click = 2131231638;
        public static final int bdtrans_ocr_icon_take_picture_enable = 2131231639;
        public static final int bdtrans_ocr_icon_take_picture_normal = 2131231640;
        public static final int bdtrans_ocr_icon_take_picture_selector = 2131231641;
        public static final int bdtrans_ocr_lang_exchange_btn = 2131231642;
        public static final int bdtrans_ocr_lang_fold_normal = 2131231643;
        public static final int bdtrans_ocr_lang_fold_press = 2131231644;
        public static final int bdtrans_ocr_lang_fold_selector = 2131231645;
        public static final int bdtrans_ocr_lang_wheel_bg_shape = 2131231646;
        public static final int bdtrans_ocr_lang_wheel_val_shape = 2131231647;
        public static final int bdtrans_ocr_net_error = 2131231648;
        public static final int bdtrans_ocr_result_bg_shape = 2131231649;
        public static final int bdtrans_ocr_result_bottom_bg_shape = 2131231650;
        public static final int bdtrans_ocr_result_copy_normal = 2131231651;
        public static final int bdtrans_ocr_result_drag = 2131231652;
        public static final int bdtrans_ocr_result_icon_bg_shape = 2131231653;
        public static final int bdtrans_ocr_result_merge_icon = 2131231654;
        public static final int bdtrans_ocr_result_narrow_icon = 2131231655;
        public static final int bdtrans_ocr_result_right_arrow = 2131231656;
        public static final int bdtrans_ocr_result_scrollbar = 2131231657;
        public static final int bdtrans_ocr_result_search_normal = 2131231658;
        public static final int bdtrans_ocr_result_separate_icon = 2131231659;
        public static final int bdtrans_ocr_result_tts_normal = 2131231660;
        public static final int bdtrans_ocr_result_tts_playing = 2131231661;
        public static final int bdtrans_ocr_result_zoom_icon = 2131231662;
        public static final int bdtrans_ocr_scan_line_down = 2131231663;
        public static final int bdtrans_ocr_scan_line_up = 2131231664;
        public static final int bdtrans_ocr_toast_text_view_shape = 2131231665;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bdtrans_mask_view = 2131296934;
        public static final int bdtrans_ocr_album_btn = 2131296935;
        public static final int bdtrans_ocr_back_btn = 2131296936;
        public static final int bdtrans_ocr_bottom_layout = 2131296937;
        public static final int bdtrans_ocr_camera_ok_btn = 2131296938;
        public static final int bdtrans_ocr_camera_rephoto_btn = 2131296939;
        public static final int bdtrans_ocr_camera_rescrawl_btn = 2131296940;
        public static final int bdtrans_ocr_camera_view = 2131296941;
        public static final int bdtrans_ocr_commit_btn = 2131296942;
        public static final int bdtrans_ocr_container = 2131296943;
        public static final int bdtrans_ocr_dialog_reminder_cancel_btn = 2131296944;
        public static final int bdtrans_ocr_dialog_reminder_mid_btn = 2131296945;
        public static final int bdtrans_ocr_dialog_reminder_msg_text = 2131296946;
        public static final int bdtrans_ocr_dialog_reminder_ok_btn = 2131296947;
        public static final int bdtrans_ocr_dialog_reminder_title_text = 2131296948;
        public static final int bdtrans_ocr_focus_view = 2131296949;
        public static final int bdtrans_ocr_help_back = 2131296950;
        public static final int bdtrans_ocr_help_no_network = 2131296951;
        public static final int bdtrans_ocr_help_webview = 2131296952;
        public static final int bdtrans_ocr_lang_cancel_btn = 2131296953;
        public static final int bdtrans_ocr_lang_commit_btn = 2131296954;
        public static final int bdtrans_ocr_lang_done_btn = 2131296955;
        public static final int bdtrans_ocr_lang_exchange_btn = 2131296956;
        public static final int bdtrans_ocr_lang_flag = 2131296957;
        public static final int bdtrans_ocr_lang_from_text = 2131296958;
        public static final int bdtrans_ocr_lang_left_wheelview = 2131296959;
        public static final int bdtrans_ocr_lang_pop_empty_view = 2131296960;
        public static final int bdtrans_ocr_lang_remind_icon = 2131296961;
        public static final int bdtrans_ocr_lang_right_wheelview = 2131296962;
        public static final int bdtrans_ocr_lang_show_btn = 2131296963;
        public static final int bdtrans_ocr_lang_text = 2131296964;
        public static final int bdtrans_ocr_lang_to_text = 2131296965;
        public static final int bdtrans_ocr_mask_view = 2131296966;
        public static final int bdtrans_ocr_notification_gesture_layout = 2131296967;
        public static final int bdtrans_ocr_notification_text = 2131296968;
        public static final int bdtrans_ocr_preview_image = 2131296969;
        public static final int bdtrans_ocr_preview_image_view = 2131296970;
        public static final int bdtrans_ocr_reminder_text = 2131296971;
        public static final int bdtrans_ocr_rephoto_btn = 2131296972;
        public static final int bdtrans_ocr_rescind_btn = 2131296973;
        public static final int bdtrans_ocr_result_container = 2131296974;
        public static final int bdtrans_ocr_result_copy_arrow = 2131296975;
        public static final int bdtrans_ocr_result_copy_btn = 2131296976;
        public static final int bdtrans_ocr_result_copy_text_layout = 2131296977;
        public static final int bdtrans_ocr_result_detected_lang_also_trans_from_to_text = 2131296978;
        public static final int bdtrans_ocr_result_detected_lang_also_trans_layout = 2131296979;
        public static final int bdtrans_ocr_result_detected_lang_layout = 2131296980;
        public static final int bdtrans_ocr_result_detected_lang_maybe_exchange_text = 2131296981;
        public static final int bdtrans_ocr_result_detected_lang_maybe_layout = 2131296982;
        public static final int bdtrans_ocr_result_detected_lang_maybe_text = 2131296983;
        public static final int bdtrans_ocr_result_detected_lang_shown_text = 2131296984;
        public static final int bdtrans_ocr_result_drag_btn = 2131296985;
        public static final int bdtrans_ocr_result_dst_copy_textview = 2131296986;
        public static final int bdtrans_ocr_result_dst_search_textview = 2131296987;
        public static final int bdtrans_ocr_result_dst_text = 2131296988;
        public static final int bdtrans_ocr_result_item_layout = 2131296989;
        public static final int bdtrans_ocr_result_item_operate_layout = 2131296990;
        public static final int bdtrans_ocr_result_listview = 2131296991;
        public static final int bdtrans_ocr_result_merge_btn = 2131296992;
        public static final int bdtrans_ocr_result_network_error_reload_btn = 2131296993;
        public static final int bdtrans_ocr_result_search_arrow = 2131296994;
        public static final int bdtrans_ocr_result_search_btn = 2131296995;
        public static final int bdtrans_ocr_result_search_layout = 2131296996;
        public static final int bdtrans_ocr_result_search_text_layout = 2131296997;
        public static final int bdtrans_ocr_result_src_search_textview = 2131296998;
        public static final int bdtrans_ocr_result_src_text = 2131296999;
        public static final int bdtrans_ocr_result_tts_btn = 2131297000;
        public static final int bdtrans_ocr_result_zoom_btn = 2131297001;
        public static final int bdtrans_ocr_rotate_layout = 2131297002;
        public static final int bdtrans_ocr_scan_line = 2131297003;
        public static final int bdtrans_ocr_take_picture_and_option_layout = 2131297004;
        public static final int bdtrans_ocr_take_picture_btn = 2131297005;
        public static final int bdtrans_ocr_top_lang_choose_layout = 2131297006;
        public static final int bdtrans_ocr_top_layout = 2131297007;
        public static final int bdtrans_src_copy_textview = 2131297008;

        private id() {
        }
    }

    public static final class layout {
        public static final int bdtrans_activity_ocr = 2131427745;
        public static final int bdtrans_fragment_ocr = 2131427746;
        public static final int bdtrans_item_ocr_result_list = 2131427747;
        public static final int bdtrans_item_ocr_wheelview = 2131427748;
        public static final int bdtrans_layout_ocr_guide = 2131427749;
        public static final int bdtrans_layout_ocr_help = 2131427750;
        public static final int bdtrans_layout_ocr_lang_pop = 2131427751;
        public static final int bdtrans_layout_ocr_reminder_dialog = 2131427752;
        public static final int bdtrans_layout_ocr_result_pop = 2131427753;

        private layout() {
        }
    }

    public static final class string {
        public static final int bdtrans_ocr_album = 2131624956;
        public static final int bdtrans_ocr_cancel = 2131624957;
        public static final int bdtrans_ocr_done = 2131624958;
        public static final int bdtrans_ocr_go_to_system_settings = 2131624959;
        public static final int bdtrans_ocr_help = 2131624960;
        public static final int bdtrans_ocr_i_known = 2131624961;
        public static final int bdtrans_ocr_image_not_exists = 2131624962;
        public static final int bdtrans_ocr_lang_ara = 2131624963;
        public static final int bdtrans_ocr_lang_auto = 2131624964;
        public static final int bdtrans_ocr_lang_bul = 2131624965;
        public static final int bdtrans_ocr_lang_choose_error = 2131624966;
        public static final int bdtrans_ocr_lang_cht = 2131624967;
        public static final int bdtrans_ocr_lang_cs = 2131624968;
        public static final int bdtrans_ocr_lang_dan = 2131624969;
        public static final int bdtrans_ocr_lang_de = 2131624970;
        public static final int bdtrans_ocr_lang_el = 2131624971;
        public static final int bdtrans_ocr_lang_en = 2131624972;
        public static final int bdtrans_ocr_lang_est = 2131624973;
        public static final int bdtrans_ocr_lang_fin = 2131624974;
        public static final int bdtrans_ocr_lang_fra = 2131624975;
        public static final int bdtrans_ocr_lang_hu = 2131624976;
        public static final int bdtrans_ocr_lang_it = 2131624977;
        public static final int bdtrans_ocr_lang_jp = 2131624978;
        public static final int bdtrans_ocr_lang_kor = 2131624979;
        public static final int bdtrans_ocr_lang_nl = 2131624980;
        public static final int bdtrans_ocr_lang_pl = 2131624981;
        public static final int bdtrans_ocr_lang_pt = 2131624982;
        public static final int bdtrans_ocr_lang_rom = 2131624983;
        public static final int bdtrans_ocr_lang_ru = 2131624984;
        public static final int bdtrans_ocr_lang_slo = 2131624985;
        public static final int bdtrans_ocr_lang_spa = 2131624986;
        public static final int bdtrans_ocr_lang_swe = 2131624987;
        public static final int bdtrans_ocr_lang_th = 2131624988;
        public static final int bdtrans_ocr_lang_wyw = 2131624989;
        public static final int bdtrans_ocr_lang_yue = 2131624990;
        public static final int bdtrans_ocr_lang_zh = 2131624991;
        public static final int bdtrans_ocr_notification_direction = 2131624992;
        public static final int bdtrans_ocr_notification_gesture_double_touch = 2131624993;
        public static final int bdtrans_ocr_notification_gesture_single_touch = 2131624994;
        public static final int bdtrans_ocr_notification_scrawl = 2131624995;
        public static final int bdtrans_ocr_picture_trans = 2131624996;
        public static final int bdtrans_ocr_picture_trans_help_title = 2131624997;
        public static final int bdtrans_ocr_prompt = 2131624998;
        public static final int bdtrans_ocr_reminder = 2131624999;
        public static final int bdtrans_ocr_reminder_no_camera_permission = 2131625000;
        public static final int bdtrans_ocr_rephoto = 2131625001;
        public static final int bdtrans_ocr_rescrawl = 2131625002;
        public static final int bdtrans_ocr_result_copy_success = 2131625003;
        public static final int bdtrans_ocr_result_detected_lang_also_trans = 2131625004;
        public static final int bdtrans_ocr_result_detected_lang_also_trans_from_to = 2131625005;
        public static final int bdtrans_ocr_result_detected_lang_maybe = 2131625006;
        public static final int bdtrans_ocr_result_detected_lang_maybe_exchange = 2131625007;
        public static final int bdtrans_ocr_result_detected_lang_shown = 2131625008;
        public static final int bdtrans_ocr_result_dst_copy = 2131625009;
        public static final int bdtrans_ocr_result_dst_search = 2131625010;
        public static final int bdtrans_ocr_result_expand = 2131625011;
        public static final int bdtrans_ocr_result_merge_trans = 2131625012;
        public static final int bdtrans_ocr_result_narrow = 2131625013;
        public static final int bdtrans_ocr_result_network_error_reload = 2131625014;
        public static final int bdtrans_ocr_result_network_error_retry = 2131625015;
        public static final int bdtrans_ocr_result_network_error_retry_later = 2131625016;
        public static final int bdtrans_ocr_result_recognize_error = 2131625017;
        public static final int bdtrans_ocr_result_recognize_error_note = 2131625018;
        public static final int bdtrans_ocr_result_separate_trans = 2131625019;
        public static final int bdtrans_ocr_result_src_copy = 2131625020;
        public static final int bdtrans_ocr_result_src_search = 2131625021;
        public static final int bdtrans_ocr_result_tts_failed = 2131625022;
        public static final int bdtrans_ocr_result_tts_network_error = 2131625023;
        public static final int bdtrans_ocr_retry = 2131625024;

        private string() {
        }
    }

    public static final class style {
        public static final int bdtrans_ocr_toast_text_view = 2131690390;

        private style() {
        }
    }

    private R() {
    }
}
