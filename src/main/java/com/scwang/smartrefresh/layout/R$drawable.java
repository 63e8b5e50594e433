/*
 * Maps drawable names to fixed int identifiers, laid out like an Android generated R class with
 * one public static final int field per name. The class holds no state beyond these constants and
 * has no methods, so nothing depends on call order. Values rise strictly in declaration order, and
 * the names also run in alphabetical order, so the two orders agree throughout.
 */
package com.scwang.smartrefresh.layout;

/**
 * A dollar sign is a legal identifier character, so source code refers to this top-level class as
 * R$drawable; being final and having only a private constructor leaves static field reads as the
 * only use.
 */
public final class R$drawable {

    /**
     * Every initializer is a constant expression, so javac copies the number into each class that
     * reads the field; changing a value here does not reach callers already compiled against the
     * old number until they are rebuilt. Within this first run the values step by exactly one per
     * line, from 0x7f080360 to 0x7f0803ae, which is 0x4e plus one, or 79 consecutive identifiers.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080360;
    public static final int abc_action_bar_item_background_material = 0x7f080361;
    public static final int abc_btn_borderless_material = 0x7f080362;
    public static final int abc_btn_check_material = 0x7f080363;
    public static final int abc_btn_check_material_anim = 0x7f080364;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080365;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080366;
    public static final int abc_btn_colored_material = 0x7f080367;
    public static final int abc_btn_default_mtrl_shape = 0x7f080368;
    public static final int abc_btn_radio_material = 0x7f080369;
    public static final int abc_btn_radio_material_anim = 0x7f08036a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08036b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08036c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08036d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08036e;
    public static final int abc_cab_background_internal_bg = 0x7f08036f;
    public static final int abc_cab_background_top_material = 0x7f080370;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080371;
    public static final int abc_control_background_material = 0x7f080372;
    public static final int abc_dialog_material_background = 0x7f080373;
    public static final int abc_edit_text_material = 0x7f080374;
    public static final int abc_ic_ab_back_material = 0x7f080375;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080376;
    public static final int abc_ic_clear_material = 0x7f080377;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080378;
    public static final int abc_ic_go_search_api_material = 0x7f080379;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08037a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08037b;
    public static final int abc_ic_menu_overflow_material = 0x7f08037c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08037d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08037e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08037f;
    public static final int abc_ic_search_api_material = 0x7f080380;
    public static final int abc_ic_voice_search_api_material = 0x7f080381;
    public static final int abc_item_background_holo_dark = 0x7f080382;
    public static final int abc_item_background_holo_light = 0x7f080383;
    public static final int abc_list_divider_material = 0x7f080384;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080385;
    public static final int abc_list_focused_holo = 0x7f080386;
    public static final int abc_list_longpressed_holo = 0x7f080387;
    public static final int abc_list_pressed_holo_dark = 0x7f080388;
    public static final int abc_list_pressed_holo_light = 0x7f080389;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08038a;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08038b;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08038c;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08038d;
    public static final int abc_list_selector_holo_dark = 0x7f08038e;
    public static final int abc_list_selector_holo_light = 0x7f08038f;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080390;
    public static final int abc_popup_background_mtrl_mult = 0x7f080391;
    public static final int abc_ratingbar_indicator_material = 0x7f080392;
    public static final int abc_ratingbar_material = 0x7f080393;
    public static final int abc_ratingbar_small_material = 0x7f080394;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080395;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080396;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080397;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080398;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080399;
    public static final int abc_seekbar_thumb_material = 0x7f08039a;
    public static final int abc_seekbar_tick_mark_material = 0x7f08039b;
    public static final int abc_seekbar_track_material = 0x7f08039c;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08039d;
    public static final int abc_spinner_textfield_background_material = 0x7f08039e;
    public static final int abc_star_black_48dp = 0x7f08039f;
    public static final int abc_star_half_black_48dp = 0x7f0803a0;
    public static final int abc_switch_thumb_material = 0x7f0803a1;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0803a2;
    public static final int abc_tab_indicator_material = 0x7f0803a3;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0803a4;
    public static final int abc_text_cursor_material = 0x7f0803a5;
    public static final int abc_text_select_handle_left_mtrl = 0x7f0803a6;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f0803a7;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0803a8;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0803a9;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0803aa;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0803ab;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0803ac;
    public static final int abc_textfield_search_material = 0x7f0803ad;
    public static final int abc_vector_test = 0x7f0803ae;
    /**
     * The sequence breaks here: one past 0x7f0803ae would be 0x7f0803af, but this field is
     * 0x7f0803b2, so three values in between have no name in this class; because such gaps occur,
     * one identifier cannot be derived from a neighbour by adding an offset.
     */
    public static final int avd_hide_password = 0x7f0803b2;
    public static final int avd_show_password = 0x7f0803b3;
    /**
     * These eight names form two runs of four consecutive values, 0x7f0803cd to 0x7f0803d0 and
     * 0x7f0803dc to 0x7f0803df, with the eleven values 0x3d1 through 0x3db skipped between them.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0803cd;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0803ce;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0803cf;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0803d0;
    public static final int btn_radio_off_mtrl = 0x7f0803dc;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0803dd;
    public static final int btn_radio_on_mtrl = 0x7f0803de;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0803df;
    /**
     * Five consecutive values, 0x7f080403 through 0x7f080407, follow a gap of 0x23 after the
     * previous run ended at 0x7f0803df.
     */
    public static final int design_fab_background = 0x7f080403;
    public static final int design_ic_visibility = 0x7f080404;
    public static final int design_ic_visibility_off = 0x7f080405;
    public static final int design_password_eye = 0x7f080406;
    public static final int design_snackbar_background = 0x7f080407;
    /**
     * The values in this group are scattered (0x418, 0x430, 0x432, 0x455, then 0x459 to 0x45b,
     * 0x461 to 0x464 and 0x479 in the low bits), yet numeric order still matches the alphabetical
     * order of the names.
     */
    public static final int ic_arrow_back_black_24 = 0x7f080418;
    public static final int ic_clear_black_24 = 0x7f080430;
    public static final int ic_clock_black_24dp = 0x7f080432;
    public static final int ic_keyboard_black_24dp = 0x7f080455;
    public static final int ic_m3_chip_check = 0x7f080459;
    public static final int ic_m3_chip_checked_circle = 0x7f08045a;
    public static final int ic_m3_chip_close = 0x7f08045b;
    public static final int ic_mtrl_checked_circle = 0x7f080461;
    public static final int ic_mtrl_chip_checked_black = 0x7f080462;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080463;
    public static final int ic_mtrl_chip_close_circle = 0x7f080464;
    public static final int ic_search_black_24 = 0x7f080479;
    /**
     * This is the widest jump in the class: from 0x7f080479 to 0x7f0807f6 is 0x37d, or 893 values
     * apart. A single value, 0x7f0807f8, is also skipped before the next field.
     */
    public static final int m3_avd_hide_password = 0x7f0807f6;
    public static final int m3_avd_show_password = 0x7f0807f7;
    public static final int m3_password_eye = 0x7f0807f9;
    public static final int m3_popupmenu_background_overlay = 0x7f0807fa;
    public static final int m3_radiobutton_ripple = 0x7f0807fb;
    public static final int m3_selection_control_ripple = 0x7f0807fc;
    public static final int m3_tabs_background = 0x7f0807fd;
    public static final int m3_tabs_line_indicator = 0x7f0807fe;
    public static final int m3_tabs_rounded_line_indicator = 0x7f0807ff;
    public static final int m3_tabs_transparent_background = 0x7f080800;
    /**
     * This run continues directly from 0x7f080800 above, so the names from 0x7f0807f9 through
     * 0x7f08080a form one unbroken stretch of eighteen values across two name prefixes.
     */
    public static final int material_cursor_drawable = 0x7f080801;
    public static final int material_ic_calendar_black_24dp = 0x7f080802;
    public static final int material_ic_clear_black_24dp = 0x7f080803;
    public static final int material_ic_edit_black_24dp = 0x7f080804;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080805;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080806;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080807;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080808;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080809;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08080a;
    /**
     * No value is skipped from here through 0x7f080841: 0x841 minus 0x81d is 0x24, plus one gives
     * 37 fields, one per line.
     */
    public static final int mtrl_bottomsheet_drag_handle = 0x7f08081d;
    public static final int mtrl_checkbox_button = 0x7f08081e;
    public static final int mtrl_checkbox_button_checked_unchecked = 0x7f08081f;
    public static final int mtrl_checkbox_button_icon = 0x7f080820;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080821;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080822;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080823;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080824;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080825;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080826;
    public static final int mtrl_checkbox_button_unchecked_checked = 0x7f080827;
    public static final int mtrl_dialog_background = 0x7f080828;
    public static final int mtrl_dropdown_arrow = 0x7f080829;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08082a;
    public static final int mtrl_ic_arrow_drop_up = 0x7f08082b;
    public static final int mtrl_ic_cancel = 0x7f08082c;
    public static final int mtrl_ic_check_mark = 0x7f08082d;
    public static final int mtrl_ic_checkbox_checked = 0x7f08082e;
    public static final int mtrl_ic_checkbox_unchecked = 0x7f08082f;
    public static final int mtrl_ic_error = 0x7f080830;
    public static final int mtrl_ic_indeterminate = 0x7f080831;
    public static final int mtrl_navigation_bar_item_background = 0x7f080832;
    public static final int mtrl_popupmenu_background = 0x7f080833;
    public static final int mtrl_popupmenu_background_overlay = 0x7f080834;
    /**
     * The ten thumb names use consecutive values 0x835 to 0x83e. Pairs that differ only in word
     * order, such as checked_unchecked and unchecked_checked, are separate fields with different
     * numbers and cannot be swapped.
     */
    public static final int mtrl_switch_thumb = 0x7f080835;
    public static final int mtrl_switch_thumb_checked = 0x7f080836;
    public static final int mtrl_switch_thumb_checked_pressed = 0x7f080837;
    public static final int mtrl_switch_thumb_checked_unchecked = 0x7f080838;
    public static final int mtrl_switch_thumb_pressed = 0x7f080839;
    public static final int mtrl_switch_thumb_pressed_checked = 0x7f08083a;
    public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f08083b;
    public static final int mtrl_switch_thumb_unchecked = 0x7f08083c;
    public static final int mtrl_switch_thumb_unchecked_checked = 0x7f08083d;
    public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f08083e;
    public static final int mtrl_switch_track = 0x7f08083f;
    public static final int mtrl_switch_track_decoration = 0x7f080840;
    public static final int mtrl_tabs_default_indicator = 0x7f080841;
    /**
     * From 0x7f080844 to 0x7f080851 only 0x7f08084d has no name, so the value for
     * notification_template_icon_bg is two above the field before it.
     */
    public static final int navigation_empty_icon = 0x7f080844;
    public static final int notification_action_background = 0x7f080845;
    public static final int notification_bg = 0x7f080846;
    public static final int notification_bg_low = 0x7f080847;
    public static final int notification_bg_low_normal = 0x7f080848;
    public static final int notification_bg_low_pressed = 0x7f080849;
    public static final int notification_bg_normal = 0x7f08084a;
    public static final int notification_bg_normal_pressed = 0x7f08084b;
    public static final int notification_icon_background = 0x7f08084c;
    public static final int notification_template_icon_bg = 0x7f08084e;
    public static final int notification_template_icon_low_bg = 0x7f08084f;
    public static final int notification_tile_bg = 0x7f080850;
    public static final int notify_panel_notification_icon_bg = 0x7f080851;
    /**
     * These last three values lie far above the rest, starting 0x6d past 0x7f080851, and
     * 0x7f0808c3 on the final field is the largest value in the class.
     */
    public static final int test_level_drawable = 0x7f0808be;
    public static final int tooltip_frame_dark = 0x7f0808c2;
    public static final int tooltip_frame_light = 0x7f0808c3;

    /**
     * Declaring this constructor stops the compiler from adding a public default one, so no
     * instance can be created from outside; every field is static, so an instance would carry
     * nothing anyway.
     */
    private R$drawable() {
    }
}
