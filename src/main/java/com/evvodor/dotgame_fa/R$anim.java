/*
 * Holds named int ids for animation resources as public static final constants, so callers can
 * pass a name such as fade_in to an API that loads an animation by id instead of writing the raw
 * number. Each value packs a package byte, a type byte and an entry index into one int in the form
 * 0xPPTTEEEE, and every constant here shares the 0x7f01 prefix.
 */
package com.evvodor.dotgame_fa;

/**
 * Final and holding only static members, the class works as a namespace of ids; since every
 * initializer is a constant expression, the Java compiler copies each value into the classes that
 * read it, so a changed value reaches them only after they are recompiled.
 */
public final class R$anim {
    /**
     * Worked example: 0x7f010000 splits into package 0x7f, type 0x01 and entry 0x0000, the first
     * entry of this type; each later constant adds one to the entry index.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int bt_left = 0x7f01000c;
    public static final int bt_left_out = 0x7f01000d;
    public static final int bt_right = 0x7f01000e;
    public static final int bt_right_out = 0x7f01000f;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;
    public static final int design_bottom_sheet_slide_in = 0x7f01001c;
    public static final int design_bottom_sheet_slide_out = 0x7f01001d;
    public static final int design_snackbar_in = 0x7f01001e;
    public static final int design_snackbar_out = 0x7f01001f;
    public static final int error_frame_in = 0x7f010020;
    public static final int error_x_in = 0x7f010021;
    public static final int fade_in = 0x7f010022;
    public static final int fade_out = 0x7f010023;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010024;
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f010025;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f010026;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f010027;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f010028;
    /**
     * Indices follow the alphabetical order of the names, so m3_bottom_sheet_slide_in at entry
     * 0x29 comes right after linear_indeterminate_line2_tail_interpolator at 0x28.
     */
    public static final int m3_bottom_sheet_slide_in = 0x7f010029;
    public static final int m3_bottom_sheet_slide_out = 0x7f01002a;
    public static final int m3_motion_fade_enter = 0x7f01002b;
    public static final int m3_motion_fade_exit = 0x7f01002c;
    public static final int m3_side_sheet_enter_from_left = 0x7f01002d;
    public static final int m3_side_sheet_enter_from_right = 0x7f01002e;
    public static final int m3_side_sheet_exit_to_left = 0x7f01002f;
    public static final int m3_side_sheet_exit_to_right = 0x7f010030;
    public static final int modal_in = 0x7f010031;
    public static final int modal_out = 0x7f010032;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010033;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010034;
    public static final int mtrl_card_lowers_interpolator = 0x7f010035;
    public static final int rotate_icon = 0x7f010036;
    public static final int slide_down = 0x7f010037;
    public static final int slide_in_left = 0x7f010038;
    public static final int slide_in_right = 0x7f010039;
    public static final int slide_out_left = 0x7f01003a;
    public static final int slide_out_right = 0x7f01003b;
    public static final int slide_up = 0x7f01003c;
    public static final int success_bow_roate = 0x7f01003d;
    public static final int success_mask_layout = 0x7f01003e;
    public static final int view_hide = 0x7f01003f;
    /**
     * Last entry, 0x40 = 64, so the class holds 65 ids numbered 0 to 64 with no gaps, in the same
     * ascending order as the names.
     */
    public static final int view_show = 0x7f010040;

    /**
     * Private constructor keeps the class from being instantiated; its constants are reached only
     * through the class name.
     */
    private R$anim() {}
}
