/*
 * Backs a menu AdapterView with string resource ids fixed once in the constructor. getItem returns
 * the resource id, getView sets it as the row text, and getItemId is the position, so a row is
 * known by where it sits. The visibility map is read only during construction, so later changes to
 * it don't reach the rows.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the medical history menu, in the order the menu opens them: allergies, diseases,
 * medication, then My documents when reports, referrals or prescriptions are offered.
 */
public class MedicalHistoryAdapter extends BaseAdapter {
    public final Context context;
    public final List<Integer> titles = new ArrayList<>();

    public MedicalHistoryAdapter(Context context, Map<MedicalHistoryVisibilityOptions, Boolean> visibilityOptions) {
        this.context = context;
        titles.add(R.string.seldano_medical_history_allergies);
        titles.add(R.string.seldano_medical_history_diseases);
        titles.add(R.string.seldano_medical_history_medications);
        // One explicit true among the three document options adds the single My documents row;
        // with all three false or absent the menu has three rows.
        if (isVisible(visibilityOptions, MedicalHistoryVisibilityOptions.reports)
                || isVisible(visibilityOptions, MedicalHistoryVisibilityOptions.referrals)
                || isVisible(visibilityOptions, MedicalHistoryVisibilityOptions.prescriptions)) {
            titles.add(R.string.seldano_medical_history_my_documents);
        }
    }

    private static boolean isVisible(Map<MedicalHistoryVisibilityOptions, Boolean> options, MedicalHistoryVisibilityOptions option) {
        // A missing key or null value gives false, and Boolean.TRUE.equals never unboxes a null;
        // options itself must not be null.
        return Boolean.TRUE.equals(options.get(option));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is; the cast needs the root of
        // medical_history_item_option to be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.medical_history_item_option, parent, false));
        view.setText(titles.get(position));
        return view;
    }
}
