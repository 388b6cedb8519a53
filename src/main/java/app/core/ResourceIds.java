/*
 * Maps names to int constants; the names are in ASCII order and each value is larger than the one
 * before it, so no two constants share a value.
 */
package app.core;

/**
 * The class is final and has only static fields, so callers read the constants through the class
 * name rather than through an instance.
 */
public final class ResourceIds {
    /**
     * Each field is a static final int with a literal value, so it is a compile-time constant that
     * javac copies into the classes that read it; after changing a value here, those classes must
     * be recompiled too.
     */
    public static final int action_container = 2131296312;
    public static final int action_divider = 2131296314;
    public static final int action_image = 2131296315;
    public static final int action_text = 2131296321;
    public static final int actions = 2131296322;
    public static final int async = 2131296339;
    public static final int blocking = 2131296354;
    public static final int bottom = 2131296355;
    public static final int chronometer = 2131296381;
    public static final int end = 2131296498;
    public static final int forever = 2131296523;
    /**
     * Values need not be consecutive: forever is 2131296523 and this one is 2131296528, a step of
     * five.
     */
    public static final int glide_custom_view_target_tag = 2131296528;
    public static final int icon = 2131296550;
    public static final int icon_group = 2131296551;
    public static final int info = 2131296558;
    public static final int italic = 2131296566;
    public static final int left = 2131296580;
    public static final int line1 = 2131296583;
    public static final int line3 = 2131296584;
    public static final int none = 2131296694;
    public static final int normal = 2131296695;
    public static final int notification_background = 2131296696;
    public static final int notification_main_column = 2131296697;
    public static final int notification_main_column_container = 2131296698;
    public static final int right = 2131296776;
    public static final int right_icon = 2131296778;
    public static final int right_side = 2131296779;
    public static final int start = 2131296854;
    public static final int tag_transition_group = 2131296874;
    public static final int tag_unhandled_key_event_manager = 2131296875;
    public static final int tag_unhandled_key_listeners = 2131296876;
    public static final int text = 2131296884;
    public static final int text2 = 2131296885;
    public static final int time = 2131296900;
    public static final int title = 2131296901;
    public static final int top = 2131296907;
}
