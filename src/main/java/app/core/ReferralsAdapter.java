/*
 * RecyclerView adapter whose rows are bound from differ.currentList. Lists handed to differ are
 * compared with DIFF_CALLBACK, and the changes reach this adapter through
 * AdapterListUpdateCallback, which turns them into item-range notify calls. ViewHolder looks up
 * its two text views once per inflated row.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Rows of the referrals list (name and date); the list lives in differ, which diffs new lists off
 * the main thread and updates the rows.
 */
public class ReferralsAdapter extends RecyclerView.Adapter<ReferralsAdapter.ViewHolder> {

    public static final DiffUtil.ItemCallback<Referral> DIFF_CALLBACK = new DiffUtil.ItemCallback<Referral>() {
        @Override
        public boolean areItemsTheSame(@NonNull Referral oldItem, @NonNull Referral newItem) {
            // Identity is the id alone, so a renamed referral with the same id counts as a change
            // in place rather than a removal plus an insert. Objects.equals also treats two null
            // ids as the same item.
            return Objects.equals(oldItem.getId(), newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Referral oldItem, @NonNull Referral newItem) {
            // The content check relies on Referral.equals; when it returns false, the row is bound
            // again.
            return oldItem.equals(newItem);
        }
    };

    public final AsyncListDiffer<Referral> differ = new AsyncListDiffer<>(new AdapterListUpdateCallback(this),
            new AsyncDifferConfig.Builder<>(DIFF_CALLBACK).build());

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.medical_history_item_referral, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Referral referral = differ.currentList.get(position);
        // Falls back to the filename when no friendly name is set.
        holder.name.setText(referral.getFriendlyName() != null ? referral.getFriendlyName() : referral.getFilename());
        holder.date.setText(referral.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder indexes, so bound positions
        // stay in range.
        return differ.currentList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView date;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            date = view.findViewById(R.id.report_date);
        }
    }
}
