/*
 * Holds int constants, one per named dimension entry, for lookup by other code; the class is final
 * and carries only static fields. Most fields are set where they are declared, while the two
 * large-icon maximum fields are declared blank and assigned in the static initializer.
 */
package app.core;

public final class Dimens {

    public static final int compat_button_inset_horizontal_material = 2131165268;
    public static final int compat_button_inset_vertical_material = 2131165269;
    public static final int compat_button_padding_horizontal_material = 2131165270;
    public static final int compat_button_padding_vertical_material = 2131165271;
    public static final int compat_control_corner_material = 2131165272;
    /**
     * Declared without an initializer, so this field and the next are not compile-time constants:
     * code reads them through the field at run time instead of having the value inlined, and the
     * static block below must assign each exactly once.
     */
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = 2131165570;
    public static final int notification_action_text_size = 2131165571;
    public static final int notification_big_circle_margin = 2131165572;
    public static final int notification_content_margin_start = 2131165573;
    public static final int notification_large_icon_height = 2131165574;
    public static final int notification_large_icon_width = 2131165575;
    public static final int notification_main_column_padding_top = 2131165576;
    public static final int notification_media_narrow_margin = 2131165577;
    public static final int notification_right_icon_size = 2131165578;
    public static final int notification_right_side_padding_top = 2131165579;
    public static final int notification_small_icon_background_padding = 2131165580;
    public static final int notification_small_icon_size_as_large = 2131165581;
    public static final int notification_subtext_size = 2131165582;
    public static final int notification_top_pad = 2131165583;
    public static final int notification_top_pad_large_text = 2131165584;

    static {
        compat_notification_large_icon_max_height = 2131165273;
        compat_notification_large_icon_max_width = 2131165274;
    }

}
