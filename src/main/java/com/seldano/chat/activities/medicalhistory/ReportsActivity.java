/*
 * Shows the user's medical reports in a list, downloads a report's PDF when its row is tapped, and
 * opens the report form from either add button. onCreate builds and shows the title bar, sets the
 * layout, and wires the adapter and click handlers. loadData builds the endpoint address from a
 * base URL chosen by the configured environment plus a fixed reports path. It calls the API with
 * the session's bearer token on the io scheduler and passes the outcome to ReportsSuccessConsumer
 * or ReportsErrorConsumer on the main thread.
 */
package com.seldano.chat.activities.medicalhistory;

import app.core.BaseActivity;
import app.core.DateUtils;
import app.core.DoctorHelper;
import app.core.DoctorNavigator;
import app.core.R;
import io.reactivex.schedulers.Schedulers;
import app.core.MedicalHistoryRepository;
import app.core.MedicalHistoryTitleBar;
import app.core.ReportListAdapter;
import app.core.ReportsErrorConsumer;
import app.core.ReportsSuccessConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldano.chat.data.webservices.endpoints.MedicalHistoryApi;
import com.seldano.chat.domain.entities.Report;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

public class ReportsActivity extends BaseActivity {

    public ListView listView;
    public ReportListAdapter reportsAdapter;
    public boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MedicalHistoryTitleBar medicalHistoryTitleBar = new MedicalHistoryTitleBar(this, getString(R.string.seldano_medical_history_reports));
        // show() is called on the new title bar before it is stored in the inherited titleBar
        // field.
        medicalHistoryTitleBar.show();
        titleBar = medicalHistoryTitleBar;
        setContentView(R.layout.mediquo_activity_reports);

        reportsAdapter = new ReportListAdapter(this);
        listView = findViewById(R.id.listview);
        listView.setAdapter(reportsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Report> reports = reportsAdapter.reports;
                Report report = reports != null ? reports.get(position) : null;
                // Every download is given the same file name, "report.pdf", whichever report was
                // tapped.
                DateUtils.INSTANCE.downloadPdf(ReportsActivity.this, report.getPdf_url(), "report.pdf");
            }
        });

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorNavigator.openReportForm(ReportsActivity.this);
            }
        });
        // Does the same thing as add_button, so both buttons open the report form.
        findViewById(R.id.add_button_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorNavigator.openReportForm(ReportsActivity.this);
            }
        });
    }

    @Override
    public void loadData() {
        MedicalHistoryApi api = ((MedicalHistoryRepository) DoctorHelper.instance.medicalHistoryRepository).api;
        String url;
        // Base URL depends on the configured environment (development, staging, production)
        int ordinal = DoctorHelper.instance.environment.ordinal();
        // The choice depends on the declaration order of the environment enum, so reordering its
        // constants would change which base URL is used.
        if (ordinal == 0) {
            url = "https://dev.telehealth.example/api/";
        } else if (ordinal == 1) {
            url = "https://staging.telehealth.example/api/";
        } else if (ordinal == 2) {
            url = "https://telehealth.example/api/";
        } else {
            // Any ordinal beyond 2 throws here, so a new environment constant makes loadData fail
            // until a branch is added for it.
            throw new NoWhenBranchMatchedException();
        }
        String token = "Bearer " + DoctorHelper.instance.getSession().getJwt();
        // The full endpoint is the base URL with "v1/medical-history/reports" appended; for
        // example, ordinal 1 gives the staging base followed by that path.
        api.getReports(url + "v1/medical-history/reports", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReportsSuccessConsumer(this), new ReportsErrorConsumer(this));
    }
}
