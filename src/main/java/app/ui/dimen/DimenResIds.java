/*
 * A lookup table of 344 named int constants used as dimension resource identifiers, with no
 * methods and no state beyond these fixed values. Code elsewhere reads a constant by name and
 * passes the number on, so the name-to-number pairing is the whole contract. Because each field is
 * a compile-time constant, javac copies its value into every class that reads it, and a changed
 * value reaches those classes only when they are recompiled.
 */
package app.ui.dimen;

public final class DimenResIds {
    /**
     * Every value in the table has the same upper half, 0x7f07, so (id >>> 16) gives 0x7f07 for
     * any entry, and only the low 16 bits differ, from 0x0294 here to 0x0481 on the last line. In
     * decimal this first value is 32519 * 65536 + 660 = 2131165844, and the last is 2131166337.
     * Both are below Integer.MAX_VALUE, so every value in the table is a positive int and sorts
     * the same way as a signed or an unsigned number. Entries are in name order, and the values
     * rise strictly from each line to the next, so no two names share a number. That makes any
     * subset of these constants usable together as case labels in one switch without a
     * duplicate-label error. A new entry placed by name keeps this order only if its value falls
     * between its neighbours' values.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070294;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070295;
    public static final int abc_action_bar_default_height_material = 0x7f070296;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070297;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070298;
    public static final int abc_action_bar_elevation_material = 0x7f070299;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07029a;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07029b;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07029c;
    public static final int abc_action_bar_stacked_max_height = 0x7f07029d;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07029e;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07029f;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0702a0;
    public static final int abc_action_button_min_height_material = 0x7f0702a1;
    public static final int abc_action_button_min_width_material = 0x7f0702a2;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0702a3;
    public static final int abc_alert_dialog_button_bar_height = 0x7f0702a4;
    public static final int abc_alert_dialog_button_dimen = 0x7f0702a5;
    public static final int abc_button_inset_horizontal_material = 0x7f0702a6;
    public static final int abc_button_inset_vertical_material = 0x7f0702a7;
    public static final int abc_button_padding_horizontal_material = 0x7f0702a8;
    public static final int abc_button_padding_vertical_material = 0x7f0702a9;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f0702aa;
    public static final int abc_config_prefDialogWidth = 0x7f0702ab;
    public static final int abc_control_corner_material = 0x7f0702ac;
    public static final int abc_control_inset_material = 0x7f0702ad;
    public static final int abc_control_padding_material = 0x7f0702ae;
    public static final int abc_dialog_corner_radius_material = 0x7f0702af;
    public static final int abc_dialog_fixed_height_major = 0x7f0702b0;
    public static final int abc_dialog_fixed_height_minor = 0x7f0702b1;
    public static final int abc_dialog_fixed_width_major = 0x7f0702b2;
    public static final int abc_dialog_fixed_width_minor = 0x7f0702b3;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f0702b4;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f0702b5;
    public static final int abc_dialog_min_width_major = 0x7f0702b6;
    public static final int abc_dialog_min_width_minor = 0x7f0702b7;
    public static final int abc_dialog_padding_material = 0x7f0702b8;
    public static final int abc_dialog_padding_top_material = 0x7f0702b9;
    public static final int abc_dialog_title_divider_material = 0x7f0702ba;
    public static final int abc_disabled_alpha_material_dark = 0x7f0702bb;
    public static final int abc_disabled_alpha_material_light = 0x7f0702bc;
    public static final int abc_dropdownitem_icon_width = 0x7f0702bd;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0702be;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0702bf;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0702c0;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0702c1;
    public static final int abc_edit_text_inset_top_material = 0x7f0702c2;
    public static final int abc_floating_window_z = 0x7f0702c3;
    public static final int abc_list_item_height_large_material = 0x7f0702c4;
    public static final int abc_list_item_height_material = 0x7f0702c5;
    public static final int abc_list_item_height_small_material = 0x7f0702c6;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0702c7;
    public static final int abc_panel_menu_list_width = 0x7f0702c8;
    public static final int abc_progress_bar_height_material = 0x7f0702c9;
    public static final int abc_search_view_preferred_height = 0x7f0702ca;
    public static final int abc_search_view_preferred_width = 0x7f0702cb;
    public static final int abc_seekbar_track_background_height_material = 0x7f0702cc;
    public static final int abc_seekbar_track_progress_height_material = 0x7f0702cd;
    public static final int abc_select_dialog_padding_start_material = 0x7f0702ce;
    public static final int abc_switch_padding = 0x7f0702cf;
    public static final int abc_text_size_body_1_material = 0x7f0702d0;
    public static final int abc_text_size_body_2_material = 0x7f0702d1;
    public static final int abc_text_size_button_material = 0x7f0702d2;
    public static final int abc_text_size_caption_material = 0x7f0702d3;
    public static final int abc_text_size_display_1_material = 0x7f0702d4;
    public static final int abc_text_size_display_2_material = 0x7f0702d5;
    public static final int abc_text_size_display_3_material = 0x7f0702d6;
    public static final int abc_text_size_display_4_material = 0x7f0702d7;
    public static final int abc_text_size_headline_material = 0x7f0702d8;
    public static final int abc_text_size_large_material = 0x7f0702d9;
    public static final int abc_text_size_medium_material = 0x7f0702da;
    public static final int abc_text_size_menu_header_material = 0x7f0702db;
    public static final int abc_text_size_menu_material = 0x7f0702dc;
    public static final int abc_text_size_small_material = 0x7f0702dd;
    public static final int abc_text_size_subhead_material = 0x7f0702de;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0702df;
    public static final int abc_text_size_title_material = 0x7f0702e0;
    public static final int abc_text_size_title_material_toolbar = 0x7f0702e1;
    /**
     * From the first entry down to this one the values run with no gap: 0x7f070294 to 0x7f0702e2
     * is 78 steps over 79 entries, so within this run an entry's value is the first value plus its
     * offset from the top. The next value is 6 higher, so a lookup that assumes consecutive ids
     * across this boundary would land on a number that belongs to no name here.
     */
    public static final int action_bar_size = 0x7f0702e2;
    public static final int appcompat_dialog_background_inset = 0x7f0702e8;
    /**
     * The step from the previous value 0x7f0702e8 to 0x7f070305 is 0x1d, or 29, which is the
     * largest jump in the upper part of the table. Values are not dense, so code that needs to
     * walk every entry has to go through these named fields rather than count upward from the
     * first value.
     */
    public static final int cardview_compat_inset_shadow = 0x7f070305;
    public static final int cardview_default_elevation = 0x7f070306;
    public static final int cardview_default_radius = 0x7f070307;
    /**
     * The value jumps by 3 from 0x7f070307 on the line before; the three entries before that are
     * consecutive among themselves.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07030a;
    public static final int compat_button_inset_vertical_material = 0x7f07030b;
    public static final int compat_button_padding_horizontal_material = 0x7f07030c;
    public static final int compat_button_padding_vertical_material = 0x7f07030d;
    public static final int compat_control_corner_material = 0x7f07030e;
    public static final int compat_notification_large_icon_max_height = 0x7f07030f;
    public static final int compat_notification_large_icon_max_width = 0x7f070310;
    public static final int default_dimension = 0x7f070311;
    /**
     * The value rises by 2 from 0x7f070311, so one number in the span is not assigned to any name
     * in this table.
     */
    public static final int design_appbar_elevation = 0x7f070313;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f070314;
    public static final int design_bottom_navigation_active_item_min_width = 0x7f070315;
    public static final int design_bottom_navigation_active_text_size = 0x7f070316;
    public static final int design_bottom_navigation_elevation = 0x7f070317;
    public static final int design_bottom_navigation_height = 0x7f070318;
    public static final int design_bottom_navigation_icon_size = 0x7f070319;
    public static final int design_bottom_navigation_item_max_width = 0x7f07031a;
    public static final int design_bottom_navigation_item_min_width = 0x7f07031b;
    public static final int design_bottom_navigation_margin = 0x7f07031c;
    public static final int design_bottom_navigation_shadow_height = 0x7f07031d;
    public static final int design_bottom_navigation_text_size = 0x7f07031e;
    public static final int design_bottom_sheet_elevation = 0x7f07031f;
    public static final int design_bottom_sheet_modal_elevation = 0x7f070320;
    public static final int design_bottom_sheet_peek_height_min = 0x7f070321;
    public static final int design_fab_border_width = 0x7f070322;
    public static final int design_fab_elevation = 0x7f070323;
    public static final int design_fab_image_size = 0x7f070324;
    public static final int design_fab_size_mini = 0x7f070325;
    public static final int design_fab_size_normal = 0x7f070326;
    public static final int design_fab_translation_z_hovered_focused = 0x7f070327;
    public static final int design_fab_translation_z_pressed = 0x7f070328;
    public static final int design_navigation_elevation = 0x7f070329;
    public static final int design_navigation_icon_padding = 0x7f07032a;
    public static final int design_navigation_icon_size = 0x7f07032b;
    public static final int design_navigation_item_horizontal_padding = 0x7f07032c;
    public static final int design_navigation_item_icon_padding = 0x7f07032d;
    public static final int design_navigation_max_width = 0x7f07032e;
    public static final int design_navigation_padding_bottom = 0x7f07032f;
    public static final int design_navigation_separator_vertical_padding = 0x7f070330;
    public static final int design_snackbar_action_inline_max_width = 0x7f070331;
    public static final int design_snackbar_action_text_color_alpha = 0x7f070332;
    public static final int design_snackbar_background_corner_radius = 0x7f070333;
    public static final int design_snackbar_elevation = 0x7f070334;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f070335;
    public static final int design_snackbar_max_width = 0x7f070336;
    public static final int design_snackbar_min_width = 0x7f070337;
    public static final int design_snackbar_padding_horizontal = 0x7f070338;
    public static final int design_snackbar_padding_vertical = 0x7f070339;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f07033a;
    public static final int design_snackbar_text_size = 0x7f07033b;
    public static final int design_tab_max_width = 0x7f07033c;
    public static final int design_tab_scrollable_min_width = 0x7f07033d;
    public static final int design_tab_text_size = 0x7f07033e;
    public static final int design_tab_text_size_2line = 0x7f07033f;
    public static final int design_textinput_caption_translate_y = 0x7f070340;
    public static final int disabled_alpha_material_dark = 0x7f070341;
    public static final int disabled_alpha_material_light = 0x7f070342;
    /**
     * The value jumps by 6 from 0x7f070342. The run that ends on the line before, starting at
     * 0x7f070313, is consecutive for 48 entries.
     */
    public static final int fastscroll_default_thickness = 0x7f070348;
    public static final int fastscroll_margin = 0x7f070349;
    public static final int fastscroll_minimum_range = 0x7f07034a;
    /**
     * The value rises by 5 from 0x7f07034a, and the next run of seven entries is consecutive up to
     * 0x7f070355.
     */
    public static final int highlight_alpha_material_colored = 0x7f07034f;
    public static final int highlight_alpha_material_dark = 0x7f070350;
    public static final int highlight_alpha_material_light = 0x7f070351;
    public static final int hint_alpha_material_dark = 0x7f070352;
    public static final int hint_alpha_material_light = 0x7f070353;
    public static final int hint_pressed_alpha_material_dark = 0x7f070354;
    public static final int hint_pressed_alpha_material_light = 0x7f070355;
    /**
     * The value rises by 5 from 0x7f070355; the three entries from here are consecutive.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07035a;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07035b;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f07035c;
    /**
     * The value rises by 8 from 0x7f07035c, and the five entries from here are consecutive up to
     * 0x7f070368.
     */
    public static final int material_emphasis_disabled = 0x7f070364;
    public static final int material_emphasis_high_type = 0x7f070365;
    public static final int material_emphasis_medium = 0x7f070366;
    public static final int material_text_view_test_line_height = 0x7f070367;
    public static final int material_text_view_test_line_height_override = 0x7f070368;
    /**
     * The value rises by 7 from 0x7f070368. From here the longest consecutive run in the table
     * begins: 0x7f07036f to 0x7f070411 is 0xa2, or 162, steps over 163 entries, so inside it an
     * entry's value equals 0x7f07036f plus its distance from this line.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 0x7f07036f;
    public static final int mtrl_alert_dialog_background_inset_end = 0x7f070370;
    public static final int mtrl_alert_dialog_background_inset_start = 0x7f070371;
    public static final int mtrl_alert_dialog_background_inset_top = 0x7f070372;
    public static final int mtrl_alert_dialog_picker_background_inset = 0x7f070373;
    public static final int mtrl_badge_horizontal_edge_offset = 0x7f070374;
    public static final int mtrl_badge_long_text_horizontal_padding = 0x7f070375;
    public static final int mtrl_badge_radius = 0x7f070376;
    public static final int mtrl_badge_text_horizontal_edge_offset = 0x7f070377;
    public static final int mtrl_badge_text_size = 0x7f070378;
    public static final int mtrl_badge_with_text_radius = 0x7f070379;
    /**
     * Some names in this table mix camel case with underscores, as here; Java identifiers are
     * case-sensitive, so any reference must match each name exactly as written, and renaming a
     * field breaks every reference to it at compile time.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f07037a;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 0x7f07037b;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f07037c;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f07037d;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f07037e;
    public static final int mtrl_bottomappbar_height = 0x7f07037f;
    public static final int mtrl_btn_corner_radius = 0x7f070380;
    public static final int mtrl_btn_dialog_btn_min_width = 0x7f070381;
    public static final int mtrl_btn_disabled_elevation = 0x7f070382;
    public static final int mtrl_btn_disabled_z = 0x7f070383;
    public static final int mtrl_btn_elevation = 0x7f070384;
    public static final int mtrl_btn_focused_z = 0x7f070385;
    public static final int mtrl_btn_hovered_z = 0x7f070386;
    public static final int mtrl_btn_icon_btn_padding_left = 0x7f070387;
    public static final int mtrl_btn_icon_padding = 0x7f070388;
    public static final int mtrl_btn_inset = 0x7f070389;
    /**
     * Every entry is declared int whatever its name suggests; the field holds only an identifier,
     * never the measurement itself, so reading this field alone gives no size, spacing or alpha.
     */
    public static final int mtrl_btn_letter_spacing = 0x7f07038a;
    public static final int mtrl_btn_padding_bottom = 0x7f07038b;
    public static final int mtrl_btn_padding_left = 0x7f07038c;
    public static final int mtrl_btn_padding_right = 0x7f07038d;
    public static final int mtrl_btn_padding_top = 0x7f07038e;
    public static final int mtrl_btn_pressed_z = 0x7f07038f;
    public static final int mtrl_btn_stroke_size = 0x7f070390;
    public static final int mtrl_btn_text_btn_icon_padding = 0x7f070391;
    public static final int mtrl_btn_text_btn_padding_left = 0x7f070392;
    public static final int mtrl_btn_text_btn_padding_right = 0x7f070393;
    public static final int mtrl_btn_text_size = 0x7f070394;
    public static final int mtrl_btn_z = 0x7f070395;
    public static final int mtrl_calendar_action_height = 0x7f070396;
    public static final int mtrl_calendar_action_padding = 0x7f070397;
    public static final int mtrl_calendar_bottom_padding = 0x7f070398;
    public static final int mtrl_calendar_content_padding = 0x7f070399;
    public static final int mtrl_calendar_day_corner = 0x7f07039a;
    public static final int mtrl_calendar_day_height = 0x7f07039b;
    public static final int mtrl_calendar_day_horizontal_padding = 0x7f07039c;
    public static final int mtrl_calendar_day_today_stroke = 0x7f07039d;
    public static final int mtrl_calendar_day_vertical_padding = 0x7f07039e;
    public static final int mtrl_calendar_day_width = 0x7f07039f;
    public static final int mtrl_calendar_days_of_week_height = 0x7f0703a0;
    public static final int mtrl_calendar_dialog_background_inset = 0x7f0703a1;
    public static final int mtrl_calendar_header_content_padding = 0x7f0703a2;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 0x7f0703a3;
    public static final int mtrl_calendar_header_divider_thickness = 0x7f0703a4;
    public static final int mtrl_calendar_header_height = 0x7f0703a5;
    public static final int mtrl_calendar_header_height_fullscreen = 0x7f0703a6;
    public static final int mtrl_calendar_header_selection_line_height = 0x7f0703a7;
    public static final int mtrl_calendar_header_text_padding = 0x7f0703a8;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 0x7f0703a9;
    public static final int mtrl_calendar_header_toggle_margin_top = 0x7f0703aa;
    public static final int mtrl_calendar_landscape_header_width = 0x7f0703ab;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 0x7f0703ac;
    public static final int mtrl_calendar_month_horizontal_padding = 0x7f0703ad;
    public static final int mtrl_calendar_month_vertical_padding = 0x7f0703ae;
    public static final int mtrl_calendar_navigation_bottom_padding = 0x7f0703af;
    public static final int mtrl_calendar_navigation_height = 0x7f0703b0;
    public static final int mtrl_calendar_navigation_top_padding = 0x7f0703b1;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 0x7f0703b2;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 0x7f0703b3;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 0x7f0703b4;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 0x7f0703b5;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 0x7f0703b6;
    public static final int mtrl_calendar_text_input_padding_top = 0x7f0703b7;
    public static final int mtrl_calendar_title_baseline_to_top = 0x7f0703b8;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 0x7f0703b9;
    public static final int mtrl_calendar_year_corner = 0x7f0703ba;
    public static final int mtrl_calendar_year_height = 0x7f0703bb;
    public static final int mtrl_calendar_year_horizontal_padding = 0x7f0703bc;
    public static final int mtrl_calendar_year_vertical_padding = 0x7f0703bd;
    public static final int mtrl_calendar_year_width = 0x7f0703be;
    public static final int mtrl_card_checked_icon_margin = 0x7f0703bf;
    public static final int mtrl_card_checked_icon_size = 0x7f0703c0;
    public static final int mtrl_card_corner_radius = 0x7f0703c1;
    public static final int mtrl_card_dragged_z = 0x7f0703c2;
    public static final int mtrl_card_elevation = 0x7f0703c3;
    public static final int mtrl_card_spacing = 0x7f0703c4;
    public static final int mtrl_chip_pressed_translation_z = 0x7f0703c5;
    public static final int mtrl_chip_text_size = 0x7f0703c6;
    public static final int mtrl_edittext_rectangle_top_offset = 0x7f0703c7;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 0x7f0703c8;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 0x7f0703c9;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 0x7f0703ca;
    public static final int mtrl_extended_fab_bottom_padding = 0x7f0703cb;
    public static final int mtrl_extended_fab_corner_radius = 0x7f0703cc;
    public static final int mtrl_extended_fab_disabled_elevation = 0x7f0703cd;
    public static final int mtrl_extended_fab_disabled_translation_z = 0x7f0703ce;
    public static final int mtrl_extended_fab_elevation = 0x7f0703cf;
    public static final int mtrl_extended_fab_end_padding = 0x7f0703d0;
    public static final int mtrl_extended_fab_end_padding_icon = 0x7f0703d1;
    public static final int mtrl_extended_fab_icon_size = 0x7f0703d2;
    public static final int mtrl_extended_fab_icon_text_spacing = 0x7f0703d3;
    public static final int mtrl_extended_fab_min_height = 0x7f0703d4;
    public static final int mtrl_extended_fab_min_width = 0x7f0703d5;
    public static final int mtrl_extended_fab_start_padding = 0x7f0703d6;
    public static final int mtrl_extended_fab_start_padding_icon = 0x7f0703d7;
    public static final int mtrl_extended_fab_top_padding = 0x7f0703d8;
    public static final int mtrl_extended_fab_translation_z_base = 0x7f0703d9;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 0x7f0703da;
    public static final int mtrl_extended_fab_translation_z_pressed = 0x7f0703db;
    public static final int mtrl_fab_elevation = 0x7f0703dc;
    public static final int mtrl_fab_min_touch_target = 0x7f0703dd;
    public static final int mtrl_fab_translation_z_hovered_focused = 0x7f0703de;
    public static final int mtrl_fab_translation_z_pressed = 0x7f0703df;
    public static final int mtrl_high_ripple_default_alpha = 0x7f0703e0;
    public static final int mtrl_high_ripple_focused_alpha = 0x7f0703e1;
    public static final int mtrl_high_ripple_hovered_alpha = 0x7f0703e2;
    public static final int mtrl_high_ripple_pressed_alpha = 0x7f0703e3;
    public static final int mtrl_large_touch_target = 0x7f0703e4;
    public static final int mtrl_low_ripple_default_alpha = 0x7f0703e5;
    public static final int mtrl_low_ripple_focused_alpha = 0x7f0703e6;
    public static final int mtrl_low_ripple_hovered_alpha = 0x7f0703e7;
    public static final int mtrl_low_ripple_pressed_alpha = 0x7f0703e8;
    public static final int mtrl_min_touch_target_size = 0x7f0703e9;
    public static final int mtrl_navigation_elevation = 0x7f0703ea;
    public static final int mtrl_navigation_item_horizontal_padding = 0x7f0703eb;
    public static final int mtrl_navigation_item_icon_padding = 0x7f0703ec;
    public static final int mtrl_navigation_item_icon_size = 0x7f0703ed;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 0x7f0703ee;
    public static final int mtrl_navigation_item_shape_vertical_margin = 0x7f0703ef;
    public static final int mtrl_shape_corner_size_large_component = 0x7f0703f0;
    public static final int mtrl_shape_corner_size_medium_component = 0x7f0703f1;
    public static final int mtrl_shape_corner_size_small_component = 0x7f0703f2;
    public static final int mtrl_slider_halo_radius = 0x7f0703f3;
    public static final int mtrl_slider_label_padding = 0x7f0703f4;
    public static final int mtrl_slider_label_radius = 0x7f0703f5;
    public static final int mtrl_slider_label_square_side = 0x7f0703f6;
    public static final int mtrl_slider_thumb_elevation = 0x7f0703f7;
    public static final int mtrl_slider_thumb_radius = 0x7f0703f8;
    public static final int mtrl_slider_track_height = 0x7f0703f9;
    public static final int mtrl_slider_track_side_padding = 0x7f0703fa;
    public static final int mtrl_slider_track_top = 0x7f0703fb;
    public static final int mtrl_slider_widget_height = 0x7f0703fc;
    public static final int mtrl_snackbar_action_text_color_alpha = 0x7f0703fd;
    public static final int mtrl_snackbar_background_corner_radius = 0x7f0703fe;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 0x7f0703ff;
    public static final int mtrl_snackbar_margin = 0x7f070400;
    public static final int mtrl_switch_thumb_elevation = 0x7f070401;
    public static final int mtrl_textinput_box_corner_radius_medium = 0x7f070402;
    public static final int mtrl_textinput_box_corner_radius_small = 0x7f070403;
    public static final int mtrl_textinput_box_label_cutout_padding = 0x7f070404;
    public static final int mtrl_textinput_box_stroke_width_default = 0x7f070405;
    public static final int mtrl_textinput_box_stroke_width_focused = 0x7f070406;
    public static final int mtrl_textinput_counter_margin_start = 0x7f070407;
    public static final int mtrl_textinput_end_icon_margin_start = 0x7f070408;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f070409;
    public static final int mtrl_textinput_start_icon_margin_end = 0x7f07040a;
    public static final int mtrl_toolbar_default_height = 0x7f07040b;
    public static final int mtrl_tooltip_arrowSize = 0x7f07040c;
    public static final int mtrl_tooltip_cornerSize = 0x7f07040d;
    public static final int mtrl_tooltip_minHeight = 0x7f07040e;
    public static final int mtrl_tooltip_minWidth = 0x7f07040f;
    public static final int mtrl_tooltip_padding = 0x7f070410;
    /**
     * This is the last value of the long consecutive run that started at 0x7f07036f. The next
     * entry jumps by 9.
     */
    public static final int mtrl_transition_shared_axis_slide_distance = 0x7f070411;
    /**
     * The value rises by 9 from 0x7f070411, and the fifteen entries from here are consecutive up
     * to 0x7f070428.
     */
    public static final int notification_action_icon_size = 0x7f07041a;
    public static final int notification_action_text_size = 0x7f07041b;
    public static final int notification_big_circle_margin = 0x7f07041c;
    public static final int notification_content_margin_start = 0x7f07041d;
    public static final int notification_large_icon_height = 0x7f07041e;
    public static final int notification_large_icon_width = 0x7f07041f;
    public static final int notification_main_column_padding_top = 0x7f070420;
    public static final int notification_media_narrow_margin = 0x7f070421;
    public static final int notification_right_icon_size = 0x7f070422;
    public static final int notification_right_side_padding_top = 0x7f070423;
    public static final int notification_small_icon_background_padding = 0x7f070424;
    public static final int notification_small_icon_size_as_large = 0x7f070425;
    public static final int notification_subtext_size = 0x7f070426;
    public static final int notification_top_pad = 0x7f070427;
    public static final int notification_top_pad_large_text = 0x7f070428;
    /**
     * The step from 0x7f070428 on the line before is 0x49, or 73, which is the largest gap in the
     * whole table. This entry stands alone between two gaps: the next value is 9 higher still.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 0x7f070471;
    /**
     * The value rises by 9 from 0x7f070471, and the eight entries from here to the end are
     * consecutive.
     */
    public static final int tooltip_corner_radius = 0x7f07047a;
    public static final int tooltip_horizontal_padding = 0x7f07047b;
    public static final int tooltip_margin = 0x7f07047c;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f07047d;
    public static final int tooltip_precise_anchor_threshold = 0x7f07047e;
    public static final int tooltip_vertical_padding = 0x7f07047f;
    public static final int tooltip_y_offset_non_touch = 0x7f070480;
    /**
     * This is the highest value in the table, 0x7f070481. The full span from 0x7f070294 covers 494
     * numbers while only 344 are named here, so a range check against the first and last values
     * cannot by itself confirm that a number matches an entry.
     */
    public static final int tooltip_y_offset_touch = 0x7f070481;
}
