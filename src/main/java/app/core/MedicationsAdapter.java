package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the medications list: name and posology. Item ids are positions.
 */
public class MedicationsAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Medication> medications = new ArrayList<>();

    public MedicationsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return medications.size();
    }

    @Override
    public Object getItem(int position) {
        return medications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mediquo_item_medical_history, parent, false);
        Medication medication = medications.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(medication.name);
        ((TextView) view.findViewById(R.id.details)).setText(medication.posology);
        return view;
    }
}
