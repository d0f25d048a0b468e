package lyzt.update;

/**
 * Resource IDs of the update code: it reads R.string.* and R.anim.*; R.xml.file_paths is the
 * FileProvider's paths file, which the manifest names. The IDs read by code, and file_paths, are
 * pinned in res/values/public.xml, so the packaged resource table gives these same numbers.
 */
public final class R
{
public static final class anim
{
  public static final int fade_in = 2131361792;
  public static final int normal = 2131361793;

  private anim() {}
}

/**
 * Each constant is an Android resource ID for a string, read through Resources.getString or
 * Context.getString. The values must match the resource table packaged with the app. An ID that
 * drifts from it returns a different string or throws Resources.NotFoundException at lookup time.
 */
public static final class string
{
  /**
   * These are static final int compile-time constants, so javac copies each value into every class
   * that reads it. Editing a number here has no effect on classes compiled earlier until they are
   * rebuilt too.
   */
  public static final int IsLowMemoryState = 2131689472;
  public static final int WifiTip = 2131689473;
  public static final int abc_action_bar_home_description = 2131689474;
  public static final int abc_action_bar_up_description = 2131689475;
  public static final int abc_action_menu_overflow_description = 2131689476;
  public static final int abc_action_mode_done = 2131689477;
  public static final int abc_activity_chooser_view_see_all = 2131689478;
  public static final int abc_activitychooserview_choose_application = 2131689479;
  public static final int abc_capital_off = 2131689480;
  public static final int abc_capital_on = 2131689481;
  public static final int abc_font_family_body_1_material = 2131689482;
  public static final int abc_font_family_body_2_material = 2131689483;
  public static final int abc_font_family_button_material = 2131689484;
  public static final int abc_font_family_caption_material = 2131689485;
  public static final int abc_font_family_display_1_material = 2131689486;
  public static final int abc_font_family_display_2_material = 2131689487;
  public static final int abc_font_family_display_3_material = 2131689488;
  public static final int abc_font_family_display_4_material = 2131689489;
  public static final int abc_font_family_headline_material = 2131689490;
  public static final int abc_font_family_menu_material = 2131689491;
  public static final int abc_font_family_subhead_material = 2131689492;
  public static final int abc_font_family_title_material = 2131689493;
  public static final int abc_menu_alt_shortcut_label = 2131689494;
  public static final int abc_menu_ctrl_shortcut_label = 2131689495;
  public static final int abc_menu_delete_shortcut_label = 2131689496;
  public static final int abc_menu_enter_shortcut_label = 2131689497;
  public static final int abc_menu_function_shortcut_label = 2131689498;
  public static final int abc_menu_meta_shortcut_label = 2131689499;
  public static final int abc_menu_shift_shortcut_label = 2131689500;
  public static final int abc_menu_space_shortcut_label = 2131689501;
  public static final int abc_menu_sym_shortcut_label = 2131689502;
  public static final int abc_prepend_shortcut_label = 2131689503;
  public static final int abc_search_hint = 2131689504;
  public static final int abc_searchview_description_clear = 2131689505;
  public static final int abc_searchview_description_query = 2131689506;
  public static final int abc_searchview_description_search = 2131689507;
  public static final int abc_searchview_description_submit = 2131689508;
  public static final int abc_searchview_description_voice = 2131689509;
  public static final int abc_shareactionprovider_share_with = 2131689510;
  public static final int abc_shareactionprovider_share_with_application = 2131689511;
  public static final int abc_toolbar_collapse_description = 2131689512;
  /**
   * Every value in this class is distinct. Two names sharing one ID would both resolve to the same
   * string, with no error raised.
   */
  public static final int android_MANUFACTURER = 2131689513;
  public static final int android_MODEL = 2131689514;
  public static final int android_apiVersion = 2131689515;
  public static final int android_version = 2131689516;
  public static final int app_code = 2131689517;
  public static final int app_name = 2131689518;
  /**
   * The values ascend with the names but are not contiguous, as between app_name and app_version.
   * An ID cannot be derived from a neighbour by adding one, so code must always use the named
   * constant.
   */
  public static final int app_version = 2131689520;
  public static final int appbar_scrolling_view_behavior = 2131689521;
  public static final int bottom_sheet_behavior = 2131689522;
  public static final int character_counter_content_description = 2131689525;
  public static final int character_counter_pattern = 2131689526;
  public static final int config_file_no_exit = 2131689569;
  public static final int confirm = 2131689570;
  public static final int crach_time = 2131689571;
  public static final int dllInfo_network = 2131689573;
  public static final int dll_update_tip = 2131689574;
  public static final int dll_update_tipTitle = 2131689575;
  public static final int error_code = 2131689576;
  public static final int error_iodata = 2131689577;
  public static final int error_network = 2131689578;
  public static final int error_tips = 2131689579;
  public static final int fab_transformation_scrim_behavior = 2131689580;
  public static final int fab_transformation_sheet_behavior = 2131689581;
  public static final int hello = 2131689590;
  public static final int hide_bottom_view_on_scroll_behavior = 2131689591;
  public static final int kefu_qq_tip = 2131689592;
  public static final int mtrl_chip_close_icon_content_description = 2131689693;
  public static final int password_toggle_content_description = 2131689701;
  public static final int path_password_eye = 2131689702;
  public static final int path_password_eye_mask_strike_through = 2131689703;
  public static final int path_password_eye_mask_visible = 2131689704;
  public static final int path_password_strike_through = 2131689705;
  public static final int restart_tip = 2131689707;
  public static final int search_menu_title = 2131689709;
  public static final int soft_update_cancel = 2131689710;
  public static final int soft_update_dex = 2131689711;
  public static final int soft_update_info = 2131689712;
  public static final int soft_update_later = 2131689713;
  public static final int soft_update_libso = 2131689714;
  public static final int soft_update_no = 2131689715;
  public static final int soft_update_res = 2131689716;
  public static final int soft_update_restartbtn = 2131689717;
  public static final int soft_update_restartbtnimme = 2131689718;
  public static final int soft_update_restartbtnlater = 2131689719;
  public static final int soft_update_specialres = 2131689720;
  public static final int soft_update_title = 2131689721;
  public static final int soft_update_unzipapk = 2131689722;
  public static final int soft_update_unzipapkfinish = 2131689723;
  public static final int soft_update_updatebtn = 2131689724;
  public static final int soft_update_zipapk = 2131689725;
  public static final int soft_update_zipapkfinish = 2131689726;
  public static final int soft_updating = 2131689727;
  public static final int specialInfo_network = 2131689728;
  public static final int status_bar_notification_info_overflow = 2131689746;
  public static final int systemAvaialbeMemorySize = 2131689747;
  public static final int update_exception = 2131689748;
  public static final int versionInfo_network = 2131689750;
  public static final int version_network = 2131689751;
  public static final int yuanbao = 2131689752;

  /**
   * The private constructor keeps this constants-only holder from being instantiated, and final
   * blocks subclassing, so the class is only ever used through its static fields.
   */
  private string() {}
}

/**
 * Holds the ID of one XML resource, inlined like the string IDs.
 */
public static final class xml
{
  public static final int file_paths = 2131886080;

  private xml() {}
}

  private R() {}
}
