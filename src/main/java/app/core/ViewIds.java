package app.core;

/**
 * View ids looked up by code that names them through this table, each copied from the R.id field of
 * the same name (R resolves to app.core.R). Areas append the ids their screens use.
 */
public final class ViewIds {
    // Side drawer (menu_navigation_drawer_layout)
    public static final int userIcon = R.id.userIcon;
    public static final int headerImageView = R.id.headerImageView;
    public static final int userNameLabel = R.id.userNameLabel;
    public static final int coverageNameLabel = R.id.coverageNameLabel;
    public static final int navigationDrawerHeader = R.id.navigationDrawerHeader;
    public static final int navigationDrawerOptionList = R.id.navigationDrawerOptionList;
    public static final int navigationDrawerFooter = R.id.navigationDrawerFooter;
    public static final int navigationDrawerFooterContactButton = R.id.navigationDrawerFooterContactButton;
    public static final int navigationDrawerFooterContactButton2 = R.id.navigationDrawerFooterContactButton2;
    public static final int navigationDrawerFooterPhoneIcon = R.id.navigationDrawerFooterPhoneIcon;
    public static final int navigationDrawerFooterPhoneIcon2 = R.id.navigationDrawerFooterPhoneIcon2;
    public static final int navigationDrawerFooterRightIcon = R.id.navigationDrawerFooterRightIcon;
    public static final int navigationDrawerFooterTermsText = R.id.navigationDrawerFooterTermsText;
    public static final int navigationDrawerFooterPrivacyText = R.id.navigationDrawerFooterPrivacyText;

    // Medical history screens
    public static final int add_button = R.id.add_button;
    public static final int add_button_empty = R.id.add_button_empty;
    public static final int delete_button = R.id.delete_button;
    public static final int details = R.id.details;
    public static final int documents_activity_empty_layout = R.id.documents_activity_empty_layout;
    public static final int documents_activity_loading_view = R.id.documents_activity_loading_view;
    public static final int documents_activity_recyclerview = R.id.documents_activity_recyclerview;
    public static final int documents_activity_separator = R.id.documents_activity_separator;
    public static final int edit_button = R.id.edit_button;
    public static final int listview = R.id.listview;
    public static final int name = R.id.name;
    public static final int name_input = R.id.name_input;
    public static final int save_button = R.id.save_button;
    public static final int severity_1 = R.id.severity_1;
    public static final int severity_2 = R.id.severity_2;
    public static final int severity_3 = R.id.severity_3;
    public static final int severity_4 = R.id.severity_4;
    public static final int severity_5 = R.id.severity_5;
    public static final int title = R.id.title;

    private ViewIds() {
    }

    // Profile form (activity_user_info_form)
    public static final int user_info_form_name_value = R.id.user_info_form_name_value;
    public static final int user_info_form_last_name_value = R.id.user_info_form_last_name_value;
    public static final int user_info_form_genre_value = R.id.user_info_form_genre_value;
    public static final int user_info_form_birth_date_date_text_input = R.id.user_info_form_birth_date_date_text_input;
    public static final int user_info_form_save_info_button = R.id.user_info_form_save_info_button;

    // Help carousel (activity_help)
    public static final int activity_help_circle_pager_indicator = R.id.activity_help_circle_pager_indicator;

    // Video call controls (mediquovc_activity_call)
    public static final int btn_mute_microphone = R.id.btn_mute_microphone;
    public static final int btn_mute_video = R.id.btn_mute_video;
}
