/*
 * Declares fixed int identifiers for drawables and strings, grouped by kind into two nested
 * classes whose fields are only read by other code and never computed here. Each field is a public
 * static final int, so the whole table is immutable once the nested class has been initialized.
 * Most fields are set by constant initializers, but six are blank finals filled in by a static
 * block at the end of their class. That difference changes how the values reach callers, as the
 * comments on those fields explain. Within each nested class the values rise in declaration order,
 * with gaps between some named groups.
 */
package android.support.v7.f;

/**
 * The outer class holds no fields or methods of its own, only the two nested holders. Being final,
 * it cannot be subclassed.
 */
public final class ResourceIds {
  /**
   * Every drawable value here falls between 2131230726 and 2131231222, and each value appears
   * once. Because each field initialized with a literal is a compile-time constant, a class that
   * reads it gets the number copied into its own bytecode. Changing a value here therefore has no
   * effect on such callers until they are recompiled too.
   */
  public static final class DrawableIds {
    /**
     * The abc_ group runs without a gap from 2131230726 to 2131230808. That is 83 consecutive
     * values for 83 fields in alphabetical order, so the nth field of the group (counting from 0)
     * holds 2131230726 + n.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    /**
     * Within the group, the value is found by position alone, for example abc_ic_ab_back_material
     * is the 19th field, so 2131230726 + 19 = 2131230745.
     */
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_mtrl_alpha = 2131230766;
    public static final int abc_list_focused_holo = 2131230767;
    public static final int abc_list_longpressed_holo = 2131230768;
    public static final int abc_list_pressed_holo_dark = 2131230769;
    public static final int abc_list_pressed_holo_light = 2131230770;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
    public static final int abc_list_selector_background_transition_holo_light = 2131230772;
    public static final int abc_list_selector_disabled_holo_dark = 2131230773;
    public static final int abc_list_selector_disabled_holo_light = 2131230774;
    public static final int abc_list_selector_holo_dark = 2131230775;
    public static final int abc_list_selector_holo_light = 2131230776;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
    public static final int abc_popup_background_mtrl_mult = 2131230778;
    public static final int abc_ratingbar_indicator_material = 2131230779;
    public static final int abc_ratingbar_material = 2131230780;
    public static final int abc_ratingbar_small_material = 2131230781;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
    public static final int abc_seekbar_thumb_material = 2131230787;
    public static final int abc_seekbar_tick_mark_material = 2131230788;
    public static final int abc_seekbar_track_material = 2131230789;
    public static final int abc_spinner_mtrl_am_alpha = 2131230790;
    public static final int abc_spinner_textfield_background_material = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_material = 2131230807;
    /**
     * This is the last value of the abc_ run. The next field jumps to 2131230995, so the 186
     * values from 2131230809 to 2131230994 are not named in this class.
     */
    public static final int abc_vector_test = 2131230808;
    /**
     * The four audiotrack and dialog-close fields take 2131230995 to 2131230998, each dark value
     * being one below its light partner. The collapse frames follow directly after them.
     */
    public static final int ic_audiotrack_dark = 2131230995;
    public static final int ic_audiotrack_light = 2131230996;
    public static final int ic_dialog_close_dark = 2131230997;
    public static final int ic_dialog_close_light = 2131230998;
    /**
     * The sixteen collapse frames are numbered 00 to 15 in their names, and frame n holds
     * 2131230999 + n. For example, frame 15 gives 2131230999 + 15 = 2131231014, which is the value
     * shown for ic_group_collapse_15.
     */
    public static final int ic_group_collapse_00 = 2131230999;
    public static final int ic_group_collapse_01 = 2131231000;
    public static final int ic_group_collapse_02 = 2131231001;
    public static final int ic_group_collapse_03 = 2131231002;
    public static final int ic_group_collapse_04 = 2131231003;
    public static final int ic_group_collapse_05 = 2131231004;
    public static final int ic_group_collapse_06 = 2131231005;
    public static final int ic_group_collapse_07 = 2131231006;
    public static final int ic_group_collapse_08 = 2131231007;
    public static final int ic_group_collapse_09 = 2131231008;
    public static final int ic_group_collapse_10 = 2131231009;
    public static final int ic_group_collapse_11 = 2131231010;
    public static final int ic_group_collapse_12 = 2131231011;
    public static final int ic_group_collapse_13 = 2131231012;
    public static final int ic_group_collapse_14 = 2131231013;
    public static final int ic_group_collapse_15 = 2131231014;
    /**
     * The expand frames continue straight on from the collapse frames, with frame n holding
     * 2131231015 + n. Frame 15 is therefore 2131231030, and the two series together fill 32
     * consecutive values.
     */
    public static final int ic_group_expand_00 = 2131231015;
    public static final int ic_group_expand_01 = 2131231016;
    public static final int ic_group_expand_02 = 2131231017;
    public static final int ic_group_expand_03 = 2131231018;
    public static final int ic_group_expand_04 = 2131231019;
    public static final int ic_group_expand_05 = 2131231020;
    public static final int ic_group_expand_06 = 2131231021;
    public static final int ic_group_expand_07 = 2131231022;
    public static final int ic_group_expand_08 = 2131231023;
    public static final int ic_group_expand_09 = 2131231024;
    public static final int ic_group_expand_10 = 2131231025;
    public static final int ic_group_expand_11 = 2131231026;
    public static final int ic_group_expand_12 = 2131231027;
    public static final int ic_group_expand_13 = 2131231028;
    public static final int ic_group_expand_14 = 2131231029;
    public static final int ic_group_expand_15 = 2131231030;
    /**
     * The value 2131231031, between ic_group_expand_15 and this field, is not declared in this
     * class. Nor is 2131231036, between ic_media_play_light and the first connected frame.
     */
    public static final int ic_media_pause_dark = 2131231032;
    public static final int ic_media_pause_light = 2131231033;
    public static final int ic_media_play_dark = 2131231034;
    public static final int ic_media_play_light = 2131231035;
    /**
     * The connected frames alternate dark then light, so frame n dark holds 2131231037 + 2n and
     * its light partner is one higher. For example, frame 22 dark is 2131231037 + 44 = 2131231081
     * and frame 22 light is 2131231082, matching the last pair of this series.
     */
    public static final int ic_mr_button_connected_00_dark = 2131231037;
    public static final int ic_mr_button_connected_00_light = 2131231038;
    public static final int ic_mr_button_connected_01_dark = 2131231039;
    public static final int ic_mr_button_connected_01_light = 2131231040;
    public static final int ic_mr_button_connected_02_dark = 2131231041;
    public static final int ic_mr_button_connected_02_light = 2131231042;
    public static final int ic_mr_button_connected_03_dark = 2131231043;
    public static final int ic_mr_button_connected_03_light = 2131231044;
    public static final int ic_mr_button_connected_04_dark = 2131231045;
    public static final int ic_mr_button_connected_04_light = 2131231046;
    public static final int ic_mr_button_connected_05_dark = 2131231047;
    public static final int ic_mr_button_connected_05_light = 2131231048;
    public static final int ic_mr_button_connected_06_dark = 2131231049;
    public static final int ic_mr_button_connected_06_light = 2131231050;
    public static final int ic_mr_button_connected_07_dark = 2131231051;
    public static final int ic_mr_button_connected_07_light = 2131231052;
    public static final int ic_mr_button_connected_08_dark = 2131231053;
    public static final int ic_mr_button_connected_08_light = 2131231054;
    public static final int ic_mr_button_connected_09_dark = 2131231055;
    public static final int ic_mr_button_connected_09_light = 2131231056;
    public static final int ic_mr_button_connected_10_dark = 2131231057;
    public static final int ic_mr_button_connected_10_light = 2131231058;
    public static final int ic_mr_button_connected_11_dark = 2131231059;
    public static final int ic_mr_button_connected_11_light = 2131231060;
    public static final int ic_mr_button_connected_12_dark = 2131231061;
    public static final int ic_mr_button_connected_12_light = 2131231062;
    public static final int ic_mr_button_connected_13_dark = 2131231063;
    public static final int ic_mr_button_connected_13_light = 2131231064;
    public static final int ic_mr_button_connected_14_dark = 2131231065;
    public static final int ic_mr_button_connected_14_light = 2131231066;
    public static final int ic_mr_button_connected_15_dark = 2131231067;
    public static final int ic_mr_button_connected_15_light = 2131231068;
    public static final int ic_mr_button_connected_16_dark = 2131231069;
    public static final int ic_mr_button_connected_16_light = 2131231070;
    public static final int ic_mr_button_connected_17_dark = 2131231071;
    public static final int ic_mr_button_connected_17_light = 2131231072;
    public static final int ic_mr_button_connected_18_dark = 2131231073;
    public static final int ic_mr_button_connected_18_light = 2131231074;
    public static final int ic_mr_button_connected_19_dark = 2131231075;
    public static final int ic_mr_button_connected_19_light = 2131231076;
    public static final int ic_mr_button_connected_20_dark = 2131231077;
    public static final int ic_mr_button_connected_20_light = 2131231078;
    public static final int ic_mr_button_connected_21_dark = 2131231079;
    public static final int ic_mr_button_connected_21_light = 2131231080;
    public static final int ic_mr_button_connected_22_dark = 2131231081;
    public static final int ic_mr_button_connected_22_light = 2131231082;
    /**
     * The connecting frames use the same two-per-frame layout starting right after the connected
     * series. Frame n dark is 2131231083 + 2n, so frame 22 dark is 2131231127 and frame 22 light
     * is 2131231128.
     */
    public static final int ic_mr_button_connecting_00_dark = 2131231083;
    public static final int ic_mr_button_connecting_00_light = 2131231084;
    public static final int ic_mr_button_connecting_01_dark = 2131231085;
    public static final int ic_mr_button_connecting_01_light = 2131231086;
    public static final int ic_mr_button_connecting_02_dark = 2131231087;
    public static final int ic_mr_button_connecting_02_light = 2131231088;
    public static final int ic_mr_button_connecting_03_dark = 2131231089;
    public static final int ic_mr_button_connecting_03_light = 2131231090;
    public static final int ic_mr_button_connecting_04_dark = 2131231091;
    public static final int ic_mr_button_connecting_04_light = 2131231092;
    public static final int ic_mr_button_connecting_05_dark = 2131231093;
    public static final int ic_mr_button_connecting_05_light = 2131231094;
    public static final int ic_mr_button_connecting_06_dark = 2131231095;
    public static final int ic_mr_button_connecting_06_light = 2131231096;
    public static final int ic_mr_button_connecting_07_dark = 2131231097;
    public static final int ic_mr_button_connecting_07_light = 2131231098;
    public static final int ic_mr_button_connecting_08_dark = 2131231099;
    public static final int ic_mr_button_connecting_08_light = 2131231100;
    public static final int ic_mr_button_connecting_09_dark = 2131231101;
    public static final int ic_mr_button_connecting_09_light = 2131231102;
    public static final int ic_mr_button_connecting_10_dark = 2131231103;
    public static final int ic_mr_button_connecting_10_light = 2131231104;
    public static final int ic_mr_button_connecting_11_dark = 2131231105;
    public static final int ic_mr_button_connecting_11_light = 2131231106;
    public static final int ic_mr_button_connecting_12_dark = 2131231107;
    public static final int ic_mr_button_connecting_12_light = 2131231108;
    public static final int ic_mr_button_connecting_13_dark = 2131231109;
    public static final int ic_mr_button_connecting_13_light = 2131231110;
    public static final int ic_mr_button_connecting_14_dark = 2131231111;
    public static final int ic_mr_button_connecting_14_light = 2131231112;
    public static final int ic_mr_button_connecting_15_dark = 2131231113;
    public static final int ic_mr_button_connecting_15_light = 2131231114;
    public static final int ic_mr_button_connecting_16_dark = 2131231115;
    public static final int ic_mr_button_connecting_16_light = 2131231116;
    public static final int ic_mr_button_connecting_17_dark = 2131231117;
    public static final int ic_mr_button_connecting_17_light = 2131231118;
    public static final int ic_mr_button_connecting_18_dark = 2131231119;
    public static final int ic_mr_button_connecting_18_light = 2131231120;
    public static final int ic_mr_button_connecting_19_dark = 2131231121;
    public static final int ic_mr_button_connecting_19_light = 2131231122;
    public static final int ic_mr_button_connecting_20_dark = 2131231123;
    public static final int ic_mr_button_connecting_20_light = 2131231124;
    public static final int ic_mr_button_connecting_21_dark = 2131231125;
    public static final int ic_mr_button_connecting_21_light = 2131231126;
    public static final int ic_mr_button_connecting_22_dark = 2131231127;
    public static final int ic_mr_button_connecting_22_light = 2131231128;
    /**
     * These five single-state fields take 2131231129 to 2131231133, continuing the run without a
     * gap. The next field skips four values, 2131231134 to 2131231137.
     */
    public static final int ic_mr_button_disabled_dark = 2131231129;
    public static final int ic_mr_button_disabled_light = 2131231130;
    public static final int ic_mr_button_disconnected_dark = 2131231131;
    public static final int ic_mr_button_disconnected_light = 2131231132;
    public static final int ic_mr_button_grey = 2131231133;
    /**
     * Alphabetical declaration order places speaker_group_dark and speaker_group_light between
     * speaker_dark and speaker_light. The values follow that order, 2131231138 to 2131231141, so a
     * dark value is not always one below its light partner in this group.
     */
    public static final int ic_vol_type_speaker_dark = 2131231138;
    public static final int ic_vol_type_speaker_group_dark = 2131231139;
    public static final int ic_vol_type_speaker_group_light = 2131231140;
    public static final int ic_vol_type_speaker_light = 2131231141;
    public static final int ic_vol_type_tv_dark = 2131231142;
    public static final int ic_vol_type_tv_light = 2131231143;
    /**
     * The mr_ drawables run from 2131231176 to 2131231193 with no gap. The run covers 18 fields,
     * including the two blank finals below whose values are assigned later in the static block.
     */
    public static final int mr_button_connected_dark = 2131231176;
    public static final int mr_button_connected_light = 2131231177;
    public static final int mr_button_connecting_dark = 2131231178;
    public static final int mr_button_connecting_light = 2131231179;
    public static final int mr_button_dark = 2131231180;
    public static final int mr_button_light = 2131231181;
    public static final int mr_dialog_close_dark = 2131231182;
    public static final int mr_dialog_close_light = 2131231183;
    public static final int mr_dialog_material_background_dark = 2131231184;
    public static final int mr_dialog_material_background_light = 2131231185;
    /**
     * With no initializer this field is a blank final, so it is not a constant variable. Readers
     * in other classes fetch it at run time, which first initializes DrawableIds. It also cannot
     * be used as a switch case label or in an annotation, unlike the literal-initialized fields
     * around it.
     */
    public static final int mr_group_collapse;
    /**
     * The value assigned to this field in the static block, 2131231187, sits one above
     * mr_group_collapse. It keeps the mr_ run contiguous between
     * mr_dialog_material_background_light and mr_media_pause_dark.
     */
    public static final int mr_group_expand;
    /**
     * This field resumes the literal-initialized pattern at 2131231188, right after the two values
     * set in the static block.
     */
    public static final int mr_media_pause_dark = 2131231188;
    public static final int mr_media_pause_light = 2131231189;
    public static final int mr_media_play_dark = 2131231190;
    public static final int mr_media_play_light = 2131231191;
    public static final int mr_vol_type_audiotrack_dark = 2131231192;
    public static final int mr_vol_type_audiotrack_light = 2131231193;
    /**
     * The values 2131231210 and 2131231211 lie between this field and notification_bg and are not
     * declared here.
     */
    public static final int notification_action_background = 2131231209;
    /**
     * The remaining notification fields hold 11 consecutive values from 2131231212 to 2131231222.
     * Since they are declared in alphabetical order, notify_panel_notification_icon_bg is last
     * with the highest value in the class.
     */
    public static final int notification_bg = 2131231212;
    public static final int notification_bg_low = 2131231213;
    public static final int notification_bg_low_normal = 2131231214;
    public static final int notification_bg_low_pressed = 2131231215;
    public static final int notification_bg_normal = 2131231216;
    public static final int notification_bg_normal_pressed = 2131231217;
    public static final int notification_icon_background = 2131231218;
    public static final int notification_template_icon_bg = 2131231219;
    public static final int notification_template_icon_low_bg = 2131231220;
    public static final int notification_tile_bg = 2131231221;
    public static final int notify_panel_notification_icon_bg = 2131231222;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
      // Java requires every blank static final to be definitely assigned exactly once in a static
      // initializer. Deleting either line, or adding a second assignment, stops the class from
      // compiling. Neither assignment reads another field, so their order within the block does
      // not matter.
      mr_group_collapse = 2131231186;
      mr_group_expand = 2131231187;
    }
  }

  /**
   * The string values span 2131689479 to 2131690024 and, like the drawables, rise in declaration
   * order. The literal-initialized ones are inlined into callers at compile time, while the four
   * blank finals are read at run time.
   */
  public static final class StringIds {
    /**
     * The abc_ string group has 31 fields on consecutive values, 2131689479 to 2131689509, so the
     * nth field (from 0) is 2131689479 + n. For example, abc_toolbar_collapse_description at n =
     * 30 gives 2131689509.
     */
    public static final int abc_action_bar_home_description = 2131689479;
    public static final int abc_action_bar_home_description_format = 2131689480;
    public static final int abc_action_bar_home_subtitle_description_format = 2131689481;
    public static final int abc_action_bar_up_description = 2131689482;
    public static final int abc_action_menu_overflow_description = 2131689483;
    public static final int abc_action_mode_done = 2131689484;
    public static final int abc_activity_chooser_view_see_all = 2131689485;
    public static final int abc_activitychooserview_choose_application = 2131689486;
    public static final int abc_capital_off = 2131689487;
    public static final int abc_capital_on = 2131689488;
    public static final int abc_font_family_body_1_material = 2131689489;
    public static final int abc_font_family_body_2_material = 2131689490;
    public static final int abc_font_family_button_material = 2131689491;
    public static final int abc_font_family_caption_material = 2131689492;
    public static final int abc_font_family_display_1_material = 2131689493;
    public static final int abc_font_family_display_2_material = 2131689494;
    public static final int abc_font_family_display_3_material = 2131689495;
    public static final int abc_font_family_display_4_material = 2131689496;
    public static final int abc_font_family_headline_material = 2131689497;
    public static final int abc_font_family_menu_material = 2131689498;
    public static final int abc_font_family_subhead_material = 2131689499;
    public static final int abc_font_family_title_material = 2131689500;
    public static final int abc_search_hint = 2131689501;
    public static final int abc_searchview_description_clear = 2131689502;
    public static final int abc_searchview_description_query = 2131689503;
    public static final int abc_searchview_description_search = 2131689504;
    public static final int abc_searchview_description_submit = 2131689505;
    public static final int abc_searchview_description_voice = 2131689506;
    public static final int abc_shareactionprovider_share_with = 2131689507;
    public static final int abc_shareactionprovider_share_with_application = 2131689508;
    public static final int abc_toolbar_collapse_description = 2131689509;
    /**
     * The mr_ string group fills 20 consecutive values, 2131689831 to 2131689850. Four of them are
     * blank finals whose numbers come from the static block, and they fill the slots at
     * 2131689840, 2131689842, 2131689849 and 2131689850 left open between the literal values.
     */
    public static final int mr_button_content_description = 2131689831;
    public static final int mr_cast_button_connected = 2131689832;
    public static final int mr_cast_button_connecting = 2131689833;
    public static final int mr_cast_button_disconnected = 2131689834;
    public static final int mr_chooser_searching = 2131689835;
    public static final int mr_chooser_title = 2131689836;
    public static final int mr_controller_album_art = 2131689837;
    public static final int mr_controller_casting_screen = 2131689838;
    public static final int mr_controller_close_description = 2131689839;
    /**
     * This blank final takes 2131689840 in the static block, between
     * mr_controller_close_description at 2131689839 and mr_controller_disconnect at 2131689841.
     * Reading it from another class triggers initialization of StringIds rather than using an
     * inlined number.
     */
    public static final int mr_controller_collapse_group;
    public static final int mr_controller_disconnect = 2131689841;
    /**
     * Assigned 2131689842 below, it fills the single-value gap between mr_controller_disconnect
     * and mr_controller_no_info_available.
     */
    public static final int mr_controller_expand_group;
    public static final int mr_controller_no_info_available = 2131689843;
    public static final int mr_controller_no_media_selected = 2131689844;
    public static final int mr_controller_pause = 2131689845;
    public static final int mr_controller_play = 2131689846;
    public static final int mr_controller_stop = 2131689847;
    public static final int mr_controller_volume_slider = 2131689848;
    /**
     * This field and the next close the mr_ run with 2131689849 and 2131689850, set in the static
     * block. Neither can serve as a switch case label.
     */
    public static final int mr_system_route_name;
    public static final int mr_user_route_category_name;
    /**
     * After the mr_ run the values jump from 2131689850 to 2131689964. The numbers in between are
     * not named in this class.
     */
    public static final int search_menu_title = 2131689964;
    /**
     * This is the highest string value here, 60 above search_menu_title.
     */
    public static final int status_bar_notification_info_overflow = 2131690024;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
      // The four assignments match the four blank finals declared above, and each one must run
      // exactly once for the class to compile. Because they are plain literals with no
      // cross-references, the order of these lines has no effect on the results.
      mr_controller_collapse_group = 2131689840;
      mr_controller_expand_group = 2131689842;
      mr_system_route_name = 2131689849;
      mr_user_route_category_name = 2131689850;
    }
  }
}
