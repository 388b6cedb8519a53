/*
 * Binds a list of Allergy objects to list rows. Each row shows the allergy name and five circles,
 * with the first N highlighted for severity N. getView inflates a row only when no recycled view
 * is passed in, and it keeps the looked-up child views in a ViewHolder stored as the row's tag, so
 * recycled rows skip the findViewById calls. The allergies list starts empty, callers fill it
 * through the public field, and the adapter reads it again on every getCount and getView call.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AllergyListAdapter extends BaseAdapter {
   public Context context;
   /**
    * Rows are drawn from this list by index, so replacing or changing it changes what getCount and
    * getView report.
    */
   public ArrayList<Allergy> allergies;

   public AllergyListAdapter(Context context) {
      this.context = context;
      this.allergies = new ArrayList();
   }

   @Override
   public int getCount() {
      return this.allergies.size();
   }

   @Override
   public Object getItem(int position) {
      ArrayList list = this.allergies;
      Allergy item;
      // Returns null only when the list field itself has been set to null; an index outside the
      // list still throws from get.
      if(list != null) {
         item = (Allergy)list.get(position);
      } else {
         item = null;
      }

      return item;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      AllergyListAdapter.ViewHolder holder;
      View itemView;
      // A recycled row already carries its ViewHolder in its tag, so inflation and lookups run
      // only for new rows; the cast in the else branch relies on every convertView having been
      // built here.
      if(convertView == null) {
         holder = new AllergyListAdapter.ViewHolder();
         itemView = LayoutInflater.from(this.context).inflate(R.layout.mediquo_item_medical_history_allergy, parent, false);
         holder.name = itemView.findViewById(R.id.name);
         holder.severity1 = itemView.findViewById(R.id.severity_1);
         holder.severity2 = itemView.findViewById(R.id.severity_2);
         holder.severity3 = itemView.findViewById(R.id.severity_3);
         holder.severity4 = itemView.findViewById(R.id.severity_4);
         holder.severity5 = itemView.findViewById(R.id.severity_5);
         itemView.setTag(holder);
      } else {
         holder = (AllergyListAdapter.ViewHolder)convertView.getTag();
         itemView = convertView;
      }

      Allergy allergy = this.allergies.get(position);
      holder.name.setText(allergy.name);
      // All five circles are reset to gray first because a recycled row still shows the previous
      // allergy's highlights; without this, a row reused from severity 2 for a severity 1 allergy
      // would keep its second circle lit.
      holder.severity1.setImageResource(R.drawable.mediquo_circle_gray);
      holder.severity2.setImageResource(R.drawable.mediquo_circle_gray);
      holder.severity3.setImageResource(R.drawable.mediquo_circle_gray);
      holder.severity4.setImageResource(R.drawable.mediquo_circle_gray);
      holder.severity5.setImageResource(R.drawable.mediquo_circle_gray);
      // Highlight as many circles as the severity level
      switch((int)allergy.severity) {
      // Each case lights circles 1 through N, so severity 3 lights the first three; any value
      // outside 1 to 5, such as 0, matches no case and leaves all five gray.
      case 1:
         holder.severity1.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         break;
      case 2:
         holder.severity1.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity2.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         break;
      case 3:
         holder.severity1.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity2.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity3.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         break;
      case 4:
         holder.severity1.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity2.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity3.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity4.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         break;
      case 5:
         holder.severity1.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity2.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity3.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity4.setImageResource(R.drawable.mediquo_circle_medicalhistory);
         holder.severity5.setImageResource(R.drawable.mediquo_circle_medicalhistory);
      }

      return itemView;
   }

   @Override
   public long getItemId(int position) {
      // The id is only the position, so ids shift when items are inserted or removed and do not
      // identify an allergy.
      return (long)position;
   }

   /**
    * Holds the child views of one inflated row and is attached as that row's tag so recycled rows
    * can reuse them.
    */
   public class ViewHolder {
      public TextView name;
      public ImageView severity1;
      public ImageView severity2;
      public ImageView severity3;
      public ImageView severity4;
      public ImageView severity5;
   }
}
