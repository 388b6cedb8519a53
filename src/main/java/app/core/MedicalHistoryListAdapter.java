package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a medical history list in mediquo_item_medical_history: a name and a details line. Item ids
 * are positions.
 */
public abstract class MedicalHistoryListAdapter<T> extends BaseAdapter {
    public Context context;
    private final ArrayList<T> items;

    protected MedicalHistoryListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Fills the row's name and details for the item. */
    protected abstract void bind(T item, TextView name, TextView details);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mediquo_item_medical_history, parent, false);
        bind(items.get(position), view.findViewById(R.id.name), view.findViewById(R.id.details));
        return view;
    }
}
