/*
 * Binds a list of Report entries to list rows, one inflated row per report. getView reuses rows
 * through a ViewHolder kept in the view tag, loads the maker's avatar with Glide, and formats the
 * creation timestamp into separate date and time strings. The reports list starts empty and
 * callers fill it through the public field.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldano.chat.domain.entities.Report;

import java.util.ArrayList;
import com.bumptech.glide.Glide;

public class ReportListAdapter extends BaseAdapter {

    public ArrayList<Report> reports;
    public Context context;

    public ReportListAdapter(Context context){
        this.context = context;
        reports = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        if(reports != null){
            return reports.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever reports are reordered or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A new row is inflated and its three views are looked up once; recycled rows get them
        // back from the tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mediquo_item_medical_history_report, parent, false);

            holder.date = convertView.findViewById(R.id.report_date);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.professionalName = convertView.findViewById(R.id.professional_name);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        Report report = reports.get(position);

        // The avatar loads only when its value is non-null and non-empty; otherwise INVISIBLE
        // hides the image but keeps its layout space.
        if(report.getMaker().getAvatar() != null && report.getMaker().getAvatar().length() > 0){
            Glide.with(context).load(report.getMaker().getAvatar())
                    .apply(ImageOptions.getInstance())
                    .into(holder.avatar);
            holder.avatar.setVisibility(View.VISIBLE);
        } else {
            holder.avatar.setVisibility(View.INVISIBLE);
        }
        // Both calls parse the same timestamp with a pattern that ends in a zone offset; the first
        // gives day-month-two-digit-year, the second gives 24-hour hours:minutes, and both fill
        // the string resource.
        String date = DateUtils.INSTANCE.convertFormat(report.getCreated_at(), "yyyy-MM-dd'T'HH:mm:ssZZ", "dd-MM-yy");
        String hour = DateUtils.INSTANCE.convertFormat(report.getCreated_at(), "yyyy-MM-dd'T'HH:mm:ssZZ", "HH:mm");

        holder.date.setText(context.getString(R.string.seldano_medical_history_report_date, date, hour));
        // Joins the maker's name and description with a middle dot, giving text such as "name ·
        // description".
        holder.professionalName.setText(report.getMaker().getName() + " · "+report.getMaker().getDescription());

        return convertView;
    }


    public class ViewHolder {
        public ImageView avatar;
        public TextView date;
        public TextView professionalName;
    }
}
