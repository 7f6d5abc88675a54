/*
 * Holds view identifiers as public int constants for use by other code. Seven fields named
 * viewIdEntry plus a number are fixed literals. The rest each copy the value of the R.id field of
 * the same name, with R found in this package since nothing is imported. There are no methods or
 * instance fields, so no call order or shared state is involved. Compiling this file requires
 * every named R.id field to exist.
 */
package app.resource;

/**
 * Final and never instantiated anywhere in this file. All its members are static, so it is reached
 * only through the class name.
 */
public final class ViewIds {
	/**
	 * Each of the seven literal entries equals 2131427328 plus the number in its name. Here that
	 * is 2131427328 + 290 = 2131427618, and for viewIdEntry1004 it is 2131427328 + 1004 =
	 * 2131428332. Because these are constant variables, callers inline them at compile time and
	 * see a changed value only after recompiling.
	 */
	public static final int viewIdEntry290 = 2131427618;
	/**
	 * The name numbers rise from 290 to 1004 in declaration order, and the values rise with them
	 * because the offset is the same for all seven. The gaps are uneven, for example 562 − 290 =
	 * 272 between the first two.
	 */
	public static final int viewIdEntry562 = 2131427890;
	public static final int viewIdEntry820 = 2131428148;
	public static final int viewIdEntry901 = 2131428229;
	public static final int viewIdEntry953 = 2131428281;
	public static final int viewIdEntry964 = 2131428292;
	/**
	 * Last literal entry. The fields after it take their values from R.id instead, so their
	 * numbers cannot be read from this file.
	 */
	public static final int viewIdEntry1004 = 2131428332;
	/**
	 * First of the fields that mirror R.id by name. Renaming or removing the R.id field breaks
	 * compilation of this line, so both must change together. The four alertview entries share a
	 * prefix but are independent constants.
	 */
	public static final int mbridge_alertview_close_button = R.id.mbridge_alertview_close_button;
	public static final int mbridge_alertview_contentview = R.id.mbridge_alertview_contentview;
	public static final int mbridge_alertview_continue_button = R.id.mbridge_alertview_continue_button;
	public static final int mbridge_alertview_titleview = R.id.mbridge_alertview_titleview;
	public static final int mbridge_animation_click_view = R.id.mbridge_animation_click_view;
	/**
	 * This group of seven bottom_ fields is matched by a top_ group further down with the same
	 * seven suffixes, finger_bg through title_tv. The two sets are independent constants with no
	 * link between them.
	 */
	public static final int mbridge_bottom_finger_bg = R.id.mbridge_bottom_finger_bg;
	public static final int mbridge_bottom_icon_iv = R.id.mbridge_bottom_icon_iv;
	public static final int mbridge_bottom_item_rl = R.id.mbridge_bottom_item_rl;
	public static final int mbridge_bottom_iv = R.id.mbridge_bottom_iv;
	public static final int mbridge_bottom_play_bg = R.id.mbridge_bottom_play_bg;
	public static final int mbridge_bottom_ration = R.id.mbridge_bottom_ration;
	public static final int mbridge_bottom_title_tv = R.id.mbridge_bottom_title_tv;
	/**
	 * bt_container and bt_container_root are separate entries. The _root ending does not tie one
	 * to the other in this class.
	 */
	public static final int mbridge_bt_container = R.id.mbridge_bt_container;
	public static final int mbridge_bt_container_root = R.id.mbridge_bt_container_root;
	public static final int mbridge_center_view = R.id.mbridge_center_view;
	public static final int mbridge_choice_frl = R.id.mbridge_choice_frl;
	public static final int mbridge_choice_one_countdown_tv = R.id.mbridge_choice_one_countdown_tv;
	public static final int mbridge_cta_layout = R.id.mbridge_cta_layout;
	public static final int mbridge_ec_layout_center = R.id.mbridge_ec_layout_center;
	public static final int mbridge_ec_layout_top = R.id.mbridge_ec_layout_top;
	/**
	 * Thirteen full_ fields run from here through full_tv_install. They share only a prefix, and
	 * each holds its own R.id value.
	 */
	public static final int mbridge_full_animation_content = R.id.mbridge_full_animation_content;
	public static final int mbridge_full_animation_player = R.id.mbridge_full_animation_player;
	public static final int mbridge_full_iv_close = R.id.mbridge_full_iv_close;
	public static final int mbridge_full_pb_loading = R.id.mbridge_full_pb_loading;
	public static final int mbridge_full_player_parent = R.id.mbridge_full_player_parent;
	public static final int mbridge_full_rl_close = R.id.mbridge_full_rl_close;
	public static final int mbridge_full_rl_playcontainer = R.id.mbridge_full_rl_playcontainer;
	public static final int mbridge_full_tv_display_content = R.id.mbridge_full_tv_display_content;
	public static final int mbridge_full_tv_display_description = R.id.mbridge_full_tv_display_description;
	public static final int mbridge_full_tv_display_icon = R.id.mbridge_full_tv_display_icon;
	public static final int mbridge_full_tv_display_title = R.id.mbridge_full_tv_display_title;
	public static final int mbridge_full_tv_feeds_star = R.id.mbridge_full_tv_feeds_star;
	public static final int mbridge_full_tv_install = R.id.mbridge_full_tv_install;
	public static final int mbridge_interstitial_iv_close = R.id.mbridge_interstitial_iv_close;
	public static final int mbridge_interstitial_pb = R.id.mbridge_interstitial_pb;
	public static final int mbridge_interstitial_wv = R.id.mbridge_interstitial_wv;
	/**
	 * Sixteen iv_ fields, in alphabetical order within this group. iv_sound and
	 * iv_sound_animation, like iv_adbanner and iv_adbanner_bg, are distinct entries despite the
	 * shared stem.
	 */
	public static final int mbridge_iv_adbanner = R.id.mbridge_iv_adbanner;
	public static final int mbridge_iv_adbanner_bg = R.id.mbridge_iv_adbanner_bg;
	public static final int mbridge_iv_appicon = R.id.mbridge_iv_appicon;
	public static final int mbridge_iv_close = R.id.mbridge_iv_close;
	public static final int mbridge_iv_flag = R.id.mbridge_iv_flag;
	public static final int mbridge_iv_icon = R.id.mbridge_iv_icon;
	public static final int mbridge_iv_iconbg = R.id.mbridge_iv_iconbg;
	public static final int mbridge_iv_link = R.id.mbridge_iv_link;
	public static final int mbridge_iv_logo = R.id.mbridge_iv_logo;
	public static final int mbridge_iv_pause = R.id.mbridge_iv_pause;
	public static final int mbridge_iv_play = R.id.mbridge_iv_play;
	public static final int mbridge_iv_playend_pic = R.id.mbridge_iv_playend_pic;
	public static final int mbridge_iv_sound = R.id.mbridge_iv_sound;
	public static final int mbridge_iv_sound_animation = R.id.mbridge_iv_sound_animation;
	public static final int mbridge_iv_vastclose = R.id.mbridge_iv_vastclose;
	public static final int mbridge_iv_vastok = R.id.mbridge_iv_vastok;
	public static final int mbridge_layout_bottomLayout = R.id.mbridge_layout_bottomLayout;
	public static final int mbridge_ll_loading = R.id.mbridge_ll_loading;
	public static final int mbridge_ll_playerview_container = R.id.mbridge_ll_playerview_container;
	/**
	 * Ten lv_ fields. lv_iv, lv_iv_bg, lv_iv_burl and lv_iv_cover share the lv_iv stem, but each
	 * holds its own R.id value.
	 */
	public static final int mbridge_lv_desc_tv = R.id.mbridge_lv_desc_tv;
	public static final int mbridge_lv_icon_iv = R.id.mbridge_lv_icon_iv;
	public static final int mbridge_lv_item_rl = R.id.mbridge_lv_item_rl;
	public static final int mbridge_lv_iv = R.id.mbridge_lv_iv;
	public static final int mbridge_lv_iv_bg = R.id.mbridge_lv_iv_bg;
	public static final int mbridge_lv_iv_burl = R.id.mbridge_lv_iv_burl;
	public static final int mbridge_lv_iv_cover = R.id.mbridge_lv_iv_cover;
	/**
	 * Distinct from mbridge_sv_starlevel further down. The two names differ only by the lv_ part,
	 * so each caller must pick the one it means.
	 */
	public static final int mbridge_lv_sv_starlevel = R.id.mbridge_lv_sv_starlevel;
	public static final int mbridge_lv_title_tv = R.id.mbridge_lv_title_tv;
	public static final int mbridge_lv_tv_install = R.id.mbridge_lv_tv_install;
	/**
	 * more_offer_ll_item and moreoffer_hls differ in whether an underscore splits more and offer.
	 * Both spellings must be used exactly as written.
	 */
	public static final int mbridge_more_offer_ll_item = R.id.mbridge_more_offer_ll_item;
	public static final int mbridge_moreoffer_hls = R.id.mbridge_moreoffer_hls;
	public static final int mbridge_my_big_img = R.id.mbridge_my_big_img;
	/**
	 * Four native_ec_ entries, followed by the endcard and order_camp feed-button and controller
	 * entries. All are independent fields.
	 */
	public static final int mbridge_native_ec_controller = R.id.mbridge_native_ec_controller;
	public static final int mbridge_native_ec_layer_layout = R.id.mbridge_native_ec_layer_layout;
	public static final int mbridge_native_ec_layout = R.id.mbridge_native_ec_layout;
	public static final int mbridge_native_ec_rl = R.id.mbridge_native_ec_rl;
	public static final int mbridge_native_endcard_feed_btn = R.id.mbridge_native_endcard_feed_btn;
	public static final int mbridge_native_order_camp_controller = R.id.mbridge_native_order_camp_controller;
	public static final int mbridge_native_order_camp_feed_btn = R.id.mbridge_native_order_camp_feed_btn;
	public static final int mbridge_native_pb = R.id.mbridge_native_pb;
	public static final int mbridge_native_rl_root = R.id.mbridge_native_rl_root;
	public static final int mbridge_nativex_webview_layout = R.id.mbridge_nativex_webview_layout;
	public static final int mbridge_nativex_webview_layout_webview = R.id.mbridge_nativex_webview_layout_webview;
	/**
	 * Four order_view entries. order_viewed_tv has the longer "viewed" prefix and sorts after the
	 * others.
	 */
	public static final int mbridge_order_view_h_lv = R.id.mbridge_order_view_h_lv;
	public static final int mbridge_order_view_iv_close = R.id.mbridge_order_view_iv_close;
	public static final int mbridge_order_view_lv = R.id.mbridge_order_view_lv;
	public static final int mbridge_order_viewed_tv = R.id.mbridge_order_viewed_tv;
	/**
	 * Three playercommon entries: ll_loading, ll_sur_container and rl_root. They are separate
	 * constants with no shared value.
	 */
	public static final int mbridge_playercommon_ll_loading = R.id.mbridge_playercommon_ll_loading;
	public static final int mbridge_playercommon_ll_sur_container = R.id.mbridge_playercommon_ll_sur_container;
	public static final int mbridge_playercommon_rl_root = R.id.mbridge_playercommon_rl_root;
	/**
	 * progress, progressBar and progressBar1 are three distinct fields. The capital B and the
	 * trailing 1 are part of the names, so code must use these exact spellings.
	 */
	public static final int mbridge_progress = R.id.mbridge_progress;
	public static final int mbridge_progressBar = R.id.mbridge_progressBar;
	public static final int mbridge_progressBar1 = R.id.mbridge_progressBar1;
	/**
	 * Twenty reward_ fields run from here through reward_title_tv. They share only a prefix.
	 */
	public static final int mbridge_reward_bottom_layout = R.id.mbridge_reward_bottom_layout;
	public static final int mbridge_reward_bottom_widget = R.id.mbridge_reward_bottom_widget;
	public static final int mbridge_reward_choice_one_like_iv = R.id.mbridge_reward_choice_one_like_iv;
	public static final int mbridge_reward_click_tv = R.id.mbridge_reward_click_tv;
	public static final int mbridge_reward_cta_layout = R.id.mbridge_reward_cta_layout;
	public static final int mbridge_reward_desc_tv = R.id.mbridge_reward_desc_tv;
	/**
	 * Five end_card fields: item_iv, item_title_tv, like_tv, more_offer_rl and offer_title_rl.
	 * Each is a separate entry.
	 */
	public static final int mbridge_reward_end_card_item_iv = R.id.mbridge_reward_end_card_item_iv;
	public static final int mbridge_reward_end_card_item_title_tv = R.id.mbridge_reward_end_card_item_title_tv;
	public static final int mbridge_reward_end_card_like_tv = R.id.mbridge_reward_end_card_like_tv;
	public static final int mbridge_reward_end_card_more_offer_rl = R.id.mbridge_reward_end_card_more_offer_rl;
	public static final int mbridge_reward_end_card_offer_title_rl = R.id.mbridge_reward_end_card_offer_title_rl;
	public static final int mbridge_reward_header_layout = R.id.mbridge_reward_header_layout;
	public static final int mbridge_reward_icon_riv = R.id.mbridge_reward_icon_riv;
	public static final int mbridge_reward_logo_iv = R.id.mbridge_reward_logo_iv;
	public static final int mbridge_reward_popview = R.id.mbridge_reward_popview;
	public static final int mbridge_reward_root_container = R.id.mbridge_reward_root_container;
	public static final int mbridge_reward_scale_webview_layout = R.id.mbridge_reward_scale_webview_layout;
	public static final int mbridge_reward_segment_progressbar = R.id.mbridge_reward_segment_progressbar;
	public static final int mbridge_reward_stars_mllv = R.id.mbridge_reward_stars_mllv;
	public static final int mbridge_reward_title_tv = R.id.mbridge_reward_title_tv;
	public static final int mbridge_rl_content = R.id.mbridge_rl_content;
	public static final int mbridge_rl_mediaview_root = R.id.mbridge_rl_mediaview_root;
	public static final int mbridge_rl_playing_close = R.id.mbridge_rl_playing_close;
	public static final int mbridge_sound_switch = R.id.mbridge_sound_switch;
	/**
	 * Nineteen splash_ fields run through splash_tv_title. The tv_adcircle and tv_adrect pair,
	 * like iv_image and iv_image_bg, are separate entries.
	 */
	public static final int mbridge_splash_feedback = R.id.mbridge_splash_feedback;
	public static final int mbridge_splash_iv_foregroundimage = R.id.mbridge_splash_iv_foregroundimage;
	public static final int mbridge_splash_iv_icon = R.id.mbridge_splash_iv_icon;
	public static final int mbridge_splash_iv_image = R.id.mbridge_splash_iv_image;
	public static final int mbridge_splash_iv_image_bg = R.id.mbridge_splash_iv_image_bg;
	public static final int mbridge_splash_iv_link = R.id.mbridge_splash_iv_link;
	public static final int mbridge_splash_landscape_foreground = R.id.mbridge_splash_landscape_foreground;
	public static final int mbridge_splash_layout_appinfo = R.id.mbridge_splash_layout_appinfo;
	public static final int mbridge_splash_layout_foreground = R.id.mbridge_splash_layout_foreground;
	public static final int mbridge_splash_topcontroller = R.id.mbridge_splash_topcontroller;
	public static final int mbridge_splash_tv_adcircle = R.id.mbridge_splash_tv_adcircle;
	public static final int mbridge_splash_tv_adrect = R.id.mbridge_splash_tv_adrect;
	public static final int mbridge_splash_tv_app_desc = R.id.mbridge_splash_tv_app_desc;
	public static final int mbridge_splash_tv_appinfo = R.id.mbridge_splash_tv_appinfo;
	public static final int mbridge_splash_tv_click = R.id.mbridge_splash_tv_click;
	public static final int mbridge_splash_tv_permission = R.id.mbridge_splash_tv_permission;
	public static final int mbridge_splash_tv_privacy = R.id.mbridge_splash_tv_privacy;
	public static final int mbridge_splash_tv_skip = R.id.mbridge_splash_tv_skip;
	public static final int mbridge_splash_tv_title = R.id.mbridge_splash_tv_title;
	public static final int mbridge_sv_starlevel = R.id.mbridge_sv_starlevel;
	/**
	 * The tag_icon and tag_title pair are independent of the tv_ and iv_ groups that carry similar
	 * endings.
	 */
	public static final int mbridge_tag_icon = R.id.mbridge_tag_icon;
	public static final int mbridge_tag_title = R.id.mbridge_tag_title;
	public static final int mbridge_temp_container = R.id.mbridge_temp_container;
	/**
	 * textView, text_layout and textureview differ in case and underscores. Each name must be
	 * matched exactly, as the R.id lookup is by that spelling.
	 */
	public static final int mbridge_textView = R.id.mbridge_textView;
	public static final int mbridge_text_layout = R.id.mbridge_text_layout;
	public static final int mbridge_textureview = R.id.mbridge_textureview;
	public static final int mbridge_title_layout = R.id.mbridge_title_layout;
	public static final int mbridge_top_control = R.id.mbridge_top_control;
	/**
	 * The top_ group, with the same seven suffixes as the bottom_ group above, in the same order.
	 */
	public static final int mbridge_top_finger_bg = R.id.mbridge_top_finger_bg;
	public static final int mbridge_top_icon_iv = R.id.mbridge_top_icon_iv;
	public static final int mbridge_top_item_rl = R.id.mbridge_top_item_rl;
	public static final int mbridge_top_iv = R.id.mbridge_top_iv;
	public static final int mbridge_top_play_bg = R.id.mbridge_top_play_bg;
	public static final int mbridge_top_ration = R.id.mbridge_top_ration;
	public static final int mbridge_top_title_tv = R.id.mbridge_top_title_tv;
	/**
	 * Thirteen tv_ fields through tv_vasttitle. tv_number and tv_number_layout are two separate
	 * entries.
	 */
	public static final int mbridge_tv_appdesc = R.id.mbridge_tv_appdesc;
	public static final int mbridge_tv_apptitle = R.id.mbridge_tv_apptitle;
	public static final int mbridge_tv_count = R.id.mbridge_tv_count;
	public static final int mbridge_tv_cta = R.id.mbridge_tv_cta;
	public static final int mbridge_tv_desc = R.id.mbridge_tv_desc;
	public static final int mbridge_tv_flag = R.id.mbridge_tv_flag;
	public static final int mbridge_tv_install = R.id.mbridge_tv_install;
	public static final int mbridge_tv_number = R.id.mbridge_tv_number;
	public static final int mbridge_tv_number_layout = R.id.mbridge_tv_number_layout;
	public static final int mbridge_tv_reward_status = R.id.mbridge_tv_reward_status;
	public static final int mbridge_tv_title = R.id.mbridge_tv_title;
	public static final int mbridge_tv_vasttag = R.id.mbridge_tv_vasttag;
	public static final int mbridge_tv_vasttitle = R.id.mbridge_tv_vasttitle;
	/**
	 * Five vec_ entries: a button, a close image, an icon, a description and a title.
	 */
	public static final int mbridge_vec_btn = R.id.mbridge_vec_btn;
	public static final int mbridge_vec_iv_close = R.id.mbridge_vec_iv_close;
	public static final int mbridge_vec_iv_icon = R.id.mbridge_vec_iv_icon;
	public static final int mbridge_vec_tv_desc = R.id.mbridge_vec_tv_desc;
	public static final int mbridge_vec_tv_title = R.id.mbridge_vec_tv_title;
	public static final int mbridge_vfpv = R.id.mbridge_vfpv;
	public static final int mbridge_vfpv_fl = R.id.mbridge_vfpv_fl;
	/**
	 * Six video_common_alertview fields. The contentview and contentview_scrollview entries are
	 * separate. This group is independent of the shorter alertview group near the top of the
	 * class.
	 */
	public static final int mbridge_video_common_alertview_cancel_button = R.id.mbridge_video_common_alertview_cancel_button;
	public static final int mbridge_video_common_alertview_confirm_button = R.id.mbridge_video_common_alertview_confirm_button;
	public static final int mbridge_video_common_alertview_contentview = R.id.mbridge_video_common_alertview_contentview;
	public static final int mbridge_video_common_alertview_contentview_scrollview = R.id.mbridge_video_common_alertview_contentview_scrollview;
	public static final int mbridge_video_common_alertview_private_action_button = R.id.mbridge_video_common_alertview_private_action_button;
	public static final int mbridge_video_common_alertview_titleview = R.id.mbridge_video_common_alertview_titleview;
	public static final int mbridge_video_progress_bar = R.id.mbridge_video_progress_bar;
	/**
	 * These four names are taken as spelled from R.id. Changing the spelling here alone would
	 * break compilation.
	 */
	public static final int mbridge_video_templete_container = R.id.mbridge_video_templete_container;
	public static final int mbridge_video_templete_progressbar = R.id.mbridge_video_templete_progressbar;
	public static final int mbridge_video_templete_videoview = R.id.mbridge_video_templete_videoview;
	public static final int mbridge_video_templete_webview_parent = R.id.mbridge_video_templete_webview_parent;
	public static final int mbridge_videoview_bg = R.id.mbridge_videoview_bg;
	public static final int mbridge_view_cover = R.id.mbridge_view_cover;
	public static final int mbridge_viewgroup_ctaroot = R.id.mbridge_viewgroup_ctaroot;
	/**
	 * Last two fields. Like every mirror above, each holds whatever R.id assigns at build time, so
	 * adding one here needs the matching R.id entry to exist first.
	 */
	public static final int mbridge_windwv_close = R.id.mbridge_windwv_close;
	public static final int mbridge_windwv_content_rl = R.id.mbridge_windwv_content_rl;
}
