/*
 * Holds a fixed table of named int constants, one per drawable name, with no methods and no
 * instances. Every value is an int literal except drawable_transparent_pattern, which is a blank
 * final set in the static initializer. Declarations run in name order, and their values rise
 * strictly in the same order, with gaps. No two fields share a value. Other code only reads these
 * fields; nothing here computes, checks or changes anything.
 */
package com.solrebex.drawview;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated and acts purely as a namespace for static members.
 */
public final class R$drawable {
    /**
     * Each field set from a literal is a constant variable, so javac copies its value into any
     * class that reads it instead of reading the field at run time. A changed number here reaches
     * callers only after they are recompiled. These fields can also serve as switch case labels.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131231584;
    public final static int abc_action_bar_item_background_material = 2131231585;
    public final static int abc_btn_borderless_material = 2131231586;
    public final static int abc_btn_check_material = 2131231587;
    public final static int abc_btn_check_material_anim = 2131231588;
    public final static int abc_btn_check_to_on_mtrl_000 = 2131231589;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131231590;
    public final static int abc_btn_colored_material = 2131231591;
    public final static int abc_btn_default_mtrl_shape = 2131231592;
    public final static int abc_btn_radio_material = 2131231593;
    public final static int abc_btn_radio_material_anim = 2131231594;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131231595;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131231596;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131231597;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131231598;
    public final static int abc_cab_background_internal_bg = 2131231599;
    public final static int abc_cab_background_top_material = 2131231600;
    public final static int abc_cab_background_top_mtrl_alpha = 2131231601;
    public final static int abc_control_background_material = 2131231602;
    public final static int abc_dialog_material_background = 2131231603;
    public final static int abc_edit_text_material = 2131231604;
    public final static int abc_ic_ab_back_material = 2131231605;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131231606;
    public final static int abc_ic_clear_material = 2131231607;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131231608;
    public final static int abc_ic_go_search_api_material = 2131231609;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131231610;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131231611;
    public final static int abc_ic_menu_overflow_material = 2131231612;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131231613;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131231614;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131231615;
    public final static int abc_ic_search_api_material = 2131231616;
    public final static int abc_ic_voice_search_api_material = 2131231617;
    public final static int abc_item_background_holo_dark = 2131231618;
    public final static int abc_item_background_holo_light = 2131231619;
    public final static int abc_list_divider_material = 2131231620;
    public final static int abc_list_divider_mtrl_alpha = 2131231621;
    public final static int abc_list_focused_holo = 2131231622;
    public final static int abc_list_longpressed_holo = 2131231623;
    public final static int abc_list_pressed_holo_dark = 2131231624;
    public final static int abc_list_pressed_holo_light = 2131231625;
    public final static int abc_list_selector_background_transition_holo_dark = 2131231626;
    public final static int abc_list_selector_background_transition_holo_light = 2131231627;
    public final static int abc_list_selector_disabled_holo_dark = 2131231628;
    public final static int abc_list_selector_disabled_holo_light = 2131231629;
    public final static int abc_list_selector_holo_dark = 2131231630;
    public final static int abc_list_selector_holo_light = 2131231631;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131231632;
    public final static int abc_popup_background_mtrl_mult = 2131231633;
    public final static int abc_ratingbar_indicator_material = 2131231634;
    public final static int abc_ratingbar_material = 2131231635;
    public final static int abc_ratingbar_small_material = 2131231636;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131231637;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131231638;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131231639;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131231640;
    public final static int abc_scrubber_track_mtrl_alpha = 2131231641;
    public final static int abc_seekbar_thumb_material = 2131231642;
    public final static int abc_seekbar_tick_mark_material = 2131231643;
    public final static int abc_seekbar_track_material = 2131231644;
    public final static int abc_spinner_mtrl_am_alpha = 2131231645;
    public final static int abc_spinner_textfield_background_material = 2131231646;
    public final static int abc_star_black_48dp = 2131231647;
    public final static int abc_star_half_black_48dp = 2131231648;
    public final static int abc_switch_thumb_material = 2131231649;
    public final static int abc_switch_track_mtrl_alpha = 2131231650;
    public final static int abc_tab_indicator_material = 2131231651;
    public final static int abc_tab_indicator_mtrl_alpha = 2131231652;
    public final static int abc_text_cursor_material = 2131231653;
    public final static int abc_text_select_handle_left_mtrl = 2131231654;
    public final static int abc_text_select_handle_middle_mtrl = 2131231655;
    public final static int abc_text_select_handle_right_mtrl = 2131231656;
    public final static int abc_textfield_activated_mtrl_alpha = 2131231657;
    public final static int abc_textfield_default_mtrl_alpha = 2131231658;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131231659;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131231660;
    public final static int abc_textfield_search_material = 2131231661;
    public final static int abc_vector_test = 2131231662;
    /**
     * Values skip from 2131231662 to 2131231666 here, leaving 2131231663 through 2131231665 unused
     * in this class. Gaps like this recur below, and nothing in the class relies on the sequence
     * being unbroken, only on each value being distinct.
     */
    public final static int avd_hide_password = 2131231666;
    public final static int avd_show_password = 2131231667;
    /**
     * Values jump from 2131231667 to 2131231693. To keep the ascending order, a name added between
     * these two needs a value between those numbers, and it must not reuse any existing one.
     */
    public final static int btn_checkbox_checked_mtrl = 2131231693;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231694;
    public final static int btn_checkbox_unchecked_mtrl = 2131231695;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231696;
    public final static int btn_radio_off_mtrl = 2131231708;
    public final static int btn_radio_off_to_on_mtrl_animation = 2131231709;
    public final static int btn_radio_on_mtrl = 2131231710;
    public final static int btn_radio_on_to_off_mtrl_animation = 2131231711;
    /**
     * Another skip, from 2131231711 to 2131231747; the order still holds across it.
     */
    public final static int design_fab_background = 2131231747;
    public final static int design_ic_visibility = 2131231748;
    public final static int design_ic_visibility_off = 2131231749;
    public final static int design_password_eye = 2131231750;
    public final static int design_snackbar_background = 2131231751;
    /**
     * This is a blank final with no initializer, so it is not a constant variable. Callers read it
     * from this class at run time rather than inlining it, reading it triggers initialization of
     * the class, and it cannot be a switch case label. Its value, 2131231755, still falls in order
     * between design_snackbar_background (2131231751) and ic_arrow_back_black_24 (2131231768).
     */
    public final static int drawable_transparent_pattern;
    public final static int ic_arrow_back_black_24 = 2131231768;
    public final static int ic_clear_black_24 = 2131231792;
    public final static int ic_clock_black_24dp = 2131231794;
    public final static int ic_keyboard_black_24dp = 2131231829;
    public final static int ic_m3_chip_check = 2131231833;
    public final static int ic_m3_chip_checked_circle = 2131231834;
    public final static int ic_m3_chip_close = 2131231835;
    public final static int ic_mtrl_checked_circle = 2131231841;
    public final static int ic_mtrl_chip_checked_black = 2131231842;
    public final static int ic_mtrl_chip_checked_circle = 2131231843;
    public final static int ic_mtrl_chip_close_circle = 2131231844;
    public final static int ic_search_black_24 = 2131231865;
    /**
     * This is the largest gap: values jump from 2131231865 to 2131232758, a difference of 893. The
     * m3_, material_ and mtrl_ names after it continue the ascending run.
     */
    public final static int m3_avd_hide_password = 2131232758;
    public final static int m3_avd_show_password = 2131232759;
    /**
     * 2131232760 is skipped, so m3_avd_show_password and m3_password_eye differ by 2 rather than
     * 1.
     */
    public final static int m3_password_eye = 2131232761;
    public final static int m3_popupmenu_background_overlay = 2131232762;
    public final static int m3_radiobutton_ripple = 2131232763;
    public final static int m3_selection_control_ripple = 2131232764;
    public final static int m3_tabs_background = 2131232765;
    public final static int m3_tabs_line_indicator = 2131232766;
    public final static int m3_tabs_rounded_line_indicator = 2131232767;
    public final static int m3_tabs_transparent_background = 2131232768;
    public final static int material_cursor_drawable = 2131232769;
    public final static int material_ic_calendar_black_24dp = 2131232770;
    public final static int material_ic_clear_black_24dp = 2131232771;
    public final static int material_ic_edit_black_24dp = 2131232772;
    public final static int material_ic_keyboard_arrow_left_black_24dp = 2131232773;
    public final static int material_ic_keyboard_arrow_next_black_24dp = 2131232774;
    public final static int material_ic_keyboard_arrow_previous_black_24dp = 2131232775;
    public final static int material_ic_keyboard_arrow_right_black_24dp = 2131232776;
    public final static int material_ic_menu_arrow_down_black_24dp = 2131232777;
    public final static int material_ic_menu_arrow_up_black_24dp = 2131232778;
    /**
     * Values skip from 2131232778 to 2131232797 at the start of the mtrl_ names, then run without
     * a break through mtrl_tabs_default_indicator at 2131232833.
     */
    public final static int mtrl_bottomsheet_drag_handle = 2131232797;
    public final static int mtrl_checkbox_button = 2131232798;
    public final static int mtrl_checkbox_button_checked_unchecked = 2131232799;
    public final static int mtrl_checkbox_button_icon = 2131232800;
    public final static int mtrl_checkbox_button_icon_checked_indeterminate = 2131232801;
    public final static int mtrl_checkbox_button_icon_checked_unchecked = 2131232802;
    public final static int mtrl_checkbox_button_icon_indeterminate_checked = 2131232803;
    public final static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131232804;
    public final static int mtrl_checkbox_button_icon_unchecked_checked = 2131232805;
    public final static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131232806;
    public final static int mtrl_checkbox_button_unchecked_checked = 2131232807;
    public final static int mtrl_dialog_background = 2131232808;
    public final static int mtrl_dropdown_arrow = 2131232809;
    public final static int mtrl_ic_arrow_drop_down = 2131232810;
    public final static int mtrl_ic_arrow_drop_up = 2131232811;
    public final static int mtrl_ic_cancel = 2131232812;
    public final static int mtrl_ic_check_mark = 2131232813;
    public final static int mtrl_ic_checkbox_checked = 2131232814;
    public final static int mtrl_ic_checkbox_unchecked = 2131232815;
    public final static int mtrl_ic_error = 2131232816;
    public final static int mtrl_ic_indeterminate = 2131232817;
    public final static int mtrl_navigation_bar_item_background = 2131232818;
    public final static int mtrl_popupmenu_background = 2131232819;
    public final static int mtrl_popupmenu_background_overlay = 2131232820;
    public final static int mtrl_switch_thumb = 2131232821;
    public final static int mtrl_switch_thumb_checked = 2131232822;
    public final static int mtrl_switch_thumb_checked_pressed = 2131232823;
    public final static int mtrl_switch_thumb_checked_unchecked = 2131232824;
    public final static int mtrl_switch_thumb_pressed = 2131232825;
    public final static int mtrl_switch_thumb_pressed_checked = 2131232826;
    public final static int mtrl_switch_thumb_pressed_unchecked = 2131232827;
    public final static int mtrl_switch_thumb_unchecked = 2131232828;
    public final static int mtrl_switch_thumb_unchecked_checked = 2131232829;
    public final static int mtrl_switch_thumb_unchecked_pressed = 2131232830;
    public final static int mtrl_switch_track = 2131232831;
    public final static int mtrl_switch_track_decoration = 2131232832;
    public final static int mtrl_tabs_default_indicator = 2131232833;
    public final static int navigation_empty_icon = 2131232836;
    public final static int notification_action_background = 2131232837;
    public final static int notification_bg = 2131232838;
    public final static int notification_bg_low = 2131232839;
    public final static int notification_bg_low_normal = 2131232840;
    public final static int notification_bg_low_pressed = 2131232841;
    public final static int notification_bg_normal = 2131232842;
    public final static int notification_bg_normal_pressed = 2131232843;
    public final static int notification_icon_background = 2131232844;
    /**
     * 2131232845 is skipped here, so notification_icon_background (2131232844) and
     * notification_template_icon_bg (2131232846) differ by 2.
     */
    public final static int notification_template_icon_bg = 2131232846;
    public final static int notification_template_icon_low_bg = 2131232847;
    public final static int notification_tile_bg = 2131232848;
    public final static int notify_panel_notification_icon_bg = 2131232849;
    /**
     * After 2131232849 the values jump to 2131232958. This field is declared and typed like every
     * other entry and gets no special handling in this class.
     */
    public final static int test_level_drawable = 2131232958;
    public final static int tooltip_frame_dark = 2131232962;
    public final static int tooltip_frame_light = 2131232963;
    /**
     * This is a separate field from drawable_transparent_pattern, with a different value
     * (2131232965 versus 2131231755), so the two names are not interchangeable. This one is a
     * literal constant and is inlined into callers like the others.
     */
    public final static int transparent_pattern = 2131232965;

    static {
        // This is the only statement in the static initializer. The language requires a blank
        // static final to be assigned exactly once here. Until this line runs the field holds 0,
        // which only code running during this class's own initialization could observe.
        drawable_transparent_pattern = 2131231755;
    }

    /**
     * Private and empty: all state is static, so no instance is needed, and this keeps other code
     * from creating one.
     */
    private R$drawable() {
    }
}
