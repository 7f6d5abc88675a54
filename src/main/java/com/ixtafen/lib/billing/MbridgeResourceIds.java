/*
 * Holds static int resource identifiers for this module. defaultIconId is filled in at class
 * initialization from the generated R class. Every other field is a literal constant assigned
 * inline. The init method of IxtafenBilling is the shown reader, and its read is what first
 * initializes this class.
 */
package com.ixtafen.lib.billing;

/**
 * Declared final, so it cannot be subclassed; every member is a static field, and callers use the
 * fields without an instance.
 */
public final class MbridgeResourceIds {
    /**
     * This field is set in the static block rather than inline, so it is not a compile-time
     * constant. Readers load it at run time, once this class has initialized. IxtafenBilling.init
     * passes it as the console plugin icon.
     */
    public static final int defaultIconId;

    /**
     * This field and the ones after it are static final ints set to literals, so they are
     * compile-time constants. The Java compiler copies their values into any class that uses them,
     * and changing a value here has no effect on such a class until that class is recompiled.
     */
    public static final int mbridge_banner_close = 0x7f0801ed;
    public static final int mbridge_cm_alertview_bg = 0x7f0801ef;
    public static final int mbridge_cm_alertview_cancel_bg = 0x7f0801f0;
    public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f0801f1;
    public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f0801f2;
    public static final int mbridge_cm_alertview_confirm_bg = 0x7f0801f3;
    public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f0801f4;
    public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f0801f5;
    public static final int mbridge_cm_backward = 0x7f0801f6;
    public static final int mbridge_cm_backward_disabled = 0x7f0801f7;
    public static final int mbridge_cm_backward_nor = 0x7f0801f8;
    public static final int mbridge_cm_backward_selected = 0x7f0801f9;
    public static final int mbridge_cm_end_animation = 0x7f0801fd;
    public static final int mbridge_cm_exits = 0x7f0801fe;
    public static final int mbridge_cm_exits_nor = 0x7f0801ff;
    public static final int mbridge_cm_exits_selected = 0x7f080200;
    public static final int mbridge_cm_forward = 0x7f080207;
    public static final int mbridge_cm_forward_disabled = 0x7f080208;
    public static final int mbridge_cm_forward_nor = 0x7f080209;
    public static final int mbridge_cm_forward_selected = 0x7f08020a;
    public static final int mbridge_cm_head = 0x7f08020b;
    public static final int mbridge_cm_highlight = 0x7f08020c;
    public static final int mbridge_cm_progress = 0x7f08020d;
    public static final int mbridge_cm_progress_drawable = 0x7f08020e;
    public static final int mbridge_cm_progress_icon = 0x7f08020f;
    public static final int mbridge_cm_refresh = 0x7f080210;
    public static final int mbridge_cm_refresh_nor = 0x7f080211;
    public static final int mbridge_cm_refresh_selected = 0x7f080212;
    public static final int mbridge_cm_tail = 0x7f080213;
    public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f080237;
    public static final int mbridge_reward_close = 0x7f080238;
    public static final int mbridge_reward_close_ec = 0x7f080239;
    public static final int mbridge_reward_end_close_shape_oval = 0x7f08023b;
    public static final int mbridge_reward_end_land_shape = 0x7f08023c;
    public static final int mbridge_reward_end_pager_logo = 0x7f08023d;
    public static final int mbridge_reward_end_shape_oval = 0x7f08023e;
    public static final int mbridge_reward_flag_cn = 0x7f08023f;
    public static final int mbridge_reward_flag_en = 0x7f080240;
    public static final int mbridge_reward_notice = 0x7f080242;
    public static final int mbridge_reward_shape_end_pager = 0x7f080246;
    public static final int mbridge_reward_shape_progress = 0x7f08024c;
    public static final int mbridge_reward_sound_close = 0x7f08024e;
    public static final int mbridge_reward_sound_open = 0x7f08024f;
    public static final int mbridge_reward_user = 0x7f080260;
    public static final int mbridge_reward_vast_end_close = 0x7f080261;
    public static final int mbridge_reward_vast_end_ok = 0x7f080262;
    public static final int mbridge_shape_btn = 0x7f080267;
    public static final int mbridge_shape_line = 0x7f080269;
    public static final int mbridge_video_common_full_star = 0x7f080280;
    public static final int mbridge_video_common_full_while_star = 0x7f080281;
    public static final int mbridge_video_common_half_star = 0x7f080282;

    static {
        // This static block holds the only assignment to the blank final defaultIconId. Java
        // requires it to be assigned exactly once before the initializer completes, so adding a
        // second assignment or removing this one fails compilation.
        defaultIconId = R.drawable.ixtafen_billing_plugin_icon;
    }
}
