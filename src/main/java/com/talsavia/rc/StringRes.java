/*
 * Holds int identifiers for string resources as compile-time constants. The values do not follow
 * declaration order: abc_action_mode_done is declared fourth but has the smallest value. Code must
 * therefore not rely on the order in which the fields are listed.
 */
package com.talsavia.rc;

public final class StringRes {
    public static final int abc_action_bar_home_description = 2131361793;
    public static final int abc_action_bar_up_description = 2131361794;
    public static final int abc_action_menu_overflow_description = 2131361795;
    public static final int abc_action_mode_done = 2131361792;
    public static final int abc_activity_chooser_view_see_all = 2131361802;
    public static final int abc_activitychooserview_choose_application = 2131361801;
    public static final int abc_searchview_description_clear = 2131361798;
    public static final int abc_searchview_description_query = 2131361797;
    public static final int abc_searchview_description_search = 2131361796;
    public static final int abc_searchview_description_submit = 2131361799;
    public static final int abc_searchview_description_voice = 2131361800;
    public static final int abc_shareactionprovider_share_with = 2131361804;
    public static final int abc_shareactionprovider_share_with_application = 2131361803;
    public static final int action_settings = 2131361807;
    /**
     * The three app_model_name constants are declared in the order find, play, remote, but their
     * values run play, find, remote.
     */
    public static final int app_model_name_find = 2131361811;
    public static final int app_model_name_play = 2131361810;
    public static final int app_model_name_remote = 2131361812;
    public static final int app_name = 2131361805;
    public static final int hello_world = 2131361806;
    /**
     * The value of load_more is one less than that of load_error, the reverse of their declared
     * order.
     */
    public static final int load_error = 2131361814;
    public static final int load_more = 2131361813;
    public static final int mouse_view_leftkey_text = 2131361808;
    public static final int mouse_view_movepad_text = 2131361809;
}
