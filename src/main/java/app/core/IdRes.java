package app.core;

/**
 * Medical-history id resource ids, each copied from the R.id field of the same name (R resolves to
 * app.core.R).
 */
public class IdRes {
    public static final int add_button = R.id.add_button;
    public static final int add_button_empty = R.id.add_button_empty;
    public static final int delete_button = R.id.delete_button;
    public static final int details = R.id.details;
    public static final int diagnosis_date = R.id.diagnosis_date;
    public static final int diagnosis_date_button = R.id.diagnosis_date_button;
    public static final int diagnosis_date_input = R.id.diagnosis_date_input;
    public static final int documentOptionsList = R.id.documentOptionsList;
    public static final int documents_activity_empty_layout = R.id.documents_activity_empty_layout;
    public static final int documents_activity_loading_view = R.id.documents_activity_loading_view;
    public static final int documents_activity_recyclerview = R.id.documents_activity_recyclerview;
    public static final int edit_button = R.id.edit_button;
    public static final int listview = R.id.listview;
    public static final int name = R.id.name;
    public static final int name_input = R.id.name_input;
    public static final int posology = R.id.posology;
    public static final int posology_input = R.id.posology_input;
    public static final int resolution_date = R.id.resolution_date;
    public static final int resolution_date_button = R.id.resolution_date_button;
    public static final int save_button = R.id.save_button;
}
