/*
 * Handles a loaded referrals response for ReferralsActivity. It clears the pending-refresh flag,
 * hides the loading view, and then shows either the empty layout or the list. Each
 * ExternalReferral becomes a Referral, with its type string mapped to a ReferralType. The new list
 * is written straight into the adapter's AsyncListDiffer fields: it either replaces an absent list
 * at once or schedules a background diff through DiffRunnable.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.seldano.chat.activities.medicalhistory.ReferralsActivity;
import com.seldano.chat.data.webservices.entities.ExternalReferral;
import com.seldano.chat.data.webservices.entities.GetReferralsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.functions.Consumer;

public final class ReferralsLoadCallback implements Consumer {

    public final ReferralsActivity activity;

    public ReferralsLoadCallback(ReferralsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object response) {

        // The cast assumes this Consumer only receives GetReferralsResponse objects; any other
        // type throws ClassCastException.
        GetReferralsResponse documentsResponse = (GetReferralsResponse) response;

        List<ExternalReferral> referrals = documentsResponse.getData();

        // The loading view is hidden before the null check, so it goes away even when the list is
        // null. A null list leaves every other view as it was.
        activity.hasPendingRefresh = false;
        ((FrameLayout) activity.findCachedView(R.id.documents_activity_loading_view)).setVisibility(View.GONE);
        if (referrals == null) {
            return;
        }
        // An empty list shows the empty layout and hides the separator and recycler view, leaving
        // the adapter's data as it was.
        if (referrals.isEmpty()) {
            ((RelativeLayout) activity.findCachedView(R.id.documents_activity_empty_layout)).setVisibility(View.VISIBLE);
            activity.findCachedView(R.id.documents_activity_separator).setVisibility(View.GONE);
            ((RecyclerView) activity.findCachedView(R.id.documents_activity_recyclerview)).setVisibility(View.GONE);
            return;
        }
        activity.findCachedView(R.id.documents_activity_separator).setVisibility(View.VISIBLE);
        ((RecyclerView) activity.findCachedView(R.id.documents_activity_recyclerview)).setVisibility(View.VISIBLE);
        ((RelativeLayout) activity.findCachedView(R.id.documents_activity_empty_layout)).setVisibility(View.GONE);

        ReferralsAdapter adapter = activity.adapter;

        // Presized to the response count, because exactly one Referral is added per
        // ExternalReferral.
        List<Referral> referralList = new ArrayList<>(referrals.size());
        for (ExternalReferral externalReferral: referrals) {

            // Unknown or missing types map to undefined
            ReferralType referralType = ReferralType.undefined;
            String type = externalReferral.getType();
            // The null check is required because switching on a null String throws
            // NullPointerException.
            if (type != null) {
                switch (type) {
                    case "therapeutic_procedures":
                        referralType = ReferralType.therapeutic_procedures;
                        break;
                    case "diagnostic_procedures":
                        referralType = ReferralType.diagnostic_procedures;
                        break;
                    case "interconsultation":
                        referralType = ReferralType.interconsultation;
                        break;
                    default:
                        break;
                }
            }

            referralList.add(new Referral(
                    externalReferral.getId(),
                    referralType,
                    null,
                    null,
                    externalReferral.getCustomerHash(),
                    externalReferral.getProfessionalHash(),
                    externalReferral.getFilename(),
                    externalReferral.getFriendlyName(),
                    externalReferral.getUrl(),
                    externalReferral.getCompany(),
                    externalReferral.getProfessional(),
                    externalReferral.getCreatedAt()
            ));
        }

        // Hand the new list to the adapter's differ: set it directly when there was none, else diff in background
        AsyncListDiffer differ = adapter.differ;
        // The generation is bumped on every submission, even when no diff gets scheduled, and the
        // new value is handed to DiffRunnable.
        int generation = ++differ.maxScheduledGeneration;
        List previousList = differ.readOnlyList;
        // referralList is a freshly built ArrayList, so it is never the same reference as the
        // differ's previous list.
        if (referralList != previousList) {
            List previousReadOnlyList = differ.currentList;
            // For example, a first load of 3 referrals with no earlier list sets both list fields
            // and reports a single insertion of 3 items at position 0, with no diff.
            if (previousList == null) {
                differ.readOnlyList = referralList;
                differ.currentList = Collections.unmodifiableList(referralList);
                differ.updateCallback.onInserted(0, referralList.size());
                differ.onCurrentListChanged(previousReadOnlyList, null);
            } else {
                // With an existing list, the old and new lists are compared on the config's
                // background executor instead of the calling thread.
                differ.config.getBackgroundThreadExecutor().execute(
                        new DiffRunnable(differ, previousList, referralList, generation, null));
            }
        }
    }
}
