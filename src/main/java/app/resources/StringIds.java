/*
 * Holds named int identifiers for strings as public static final fields. Some values are set in
 * the declarations and the rest in a static block that runs once when the class is initialized.
 * The numbers range from 2131755021 to 2131755572.
 */
package app.resources;

public final class StringIds
{
  /**
   * The values from 2131755021 here to 2131755047 at 269 are consecutive and unique. Blank finals
   * from the static block fill the positions the inline fields skip.
   */
  public static final int abc_action_bar_home_description = 2131755021;
  /**
   * Its value, 2131755022, is assigned at 275. Because it is not a compile-time constant, changing
   * it there does not require recompiling the classes that read it.
   */
  public static final int abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = 2131755023;
  public static final int abc_action_mode_done = 2131755024;
  public static final int abc_activity_chooser_view_see_all = 2131755025;
  public static final int abc_activitychooserview_choose_application = 2131755026;
  public static final int abc_capital_off = 2131755027;
  public static final int abc_capital_on = 2131755028;
  /**
   * These ten shortcut-label fields take the consecutive values 2131755029 to 2131755038 from the
   * static block, between the inline 2131755028 above and 2131755039 below.
   */
  public static final int abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label;
  public static final int abc_search_hint = 2131755039;
  public static final int abc_searchview_description_clear = 2131755040;
  public static final int abc_searchview_description_query = 2131755041;
  public static final int abc_searchview_description_search;
  public static final int abc_searchview_description_submit = 2131755043;
  public static final int abc_searchview_description_voice = 2131755044;
  public static final int abc_shareactionprovider_share_with = 2131755045;
  public static final int abc_shareactionprovider_share_with_application = 2131755046;
  public static final int abc_toolbar_collapse_description = 2131755047;
  /**
   * The two remaining fields sit far above the contiguous run, at 2131755553 and 2131755572.
   */
  public static final int search_menu_title = 2131755553;
  public static final int status_bar_notification_info_overflow = 2131755572;

  /**
   * Executes once, before any field of the class is first read, and assigns each blank final
   * exactly once.
   */
  static
  {
    abc_action_bar_up_description = 2131755022;
    abc_menu_alt_shortcut_label = 2131755029;
    abc_menu_ctrl_shortcut_label = 2131755030;
    abc_menu_delete_shortcut_label = 2131755031;
    abc_menu_enter_shortcut_label = 2131755032;
    abc_menu_function_shortcut_label = 2131755033;
    abc_menu_meta_shortcut_label = 2131755034;
    abc_menu_shift_shortcut_label = 2131755035;
    abc_menu_space_shortcut_label = 2131755036;
    abc_menu_sym_shortcut_label = 2131755037;
    abc_prepend_shortcut_label = 2131755038;
    abc_searchview_description_search = 2131755042;
  }

  /**
   * This no-argument constructor is public, but an instance holds nothing, because every field is
   * static.
   */
  public StringIds() {}
}
