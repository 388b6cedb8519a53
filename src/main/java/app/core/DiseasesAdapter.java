package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the diseases list: name, and details when there are any. Item ids are positions.
 */
public class DiseasesAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Disease> diseases = new ArrayList<>();

    public DiseasesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return diseases.size();
    }

    @Override
    public Object getItem(int position) {
        return diseases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mediquo_item_medical_history, parent, false);
        Disease disease = diseases.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(disease.name);
        TextView details = view.findViewById(R.id.details);
        details.setText(disease.details);
        details.setVisibility(disease.details.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }
}
