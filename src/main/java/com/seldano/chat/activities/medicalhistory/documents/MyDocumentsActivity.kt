/*
 * Shows the medical history document options and opens the screen for whichever option is chosen.
 * newInstance starts it with a visibility options map in the intent. onCreate reads that map back
 * before viewModel is first touched, because the lazy documentsFactory captures visibilityOptions
 * on first access. The adapter reports choices through onResult, which opens reports, referrals or
 * prescriptions. The view model's events go to DocumentsObserver, and loadAllOptionsUseCase runs
 * with callbacks bound to the view model.
 */
package com.seldano.chat.activities.medicalhistory.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.R
import app.core.BaseActivity
import app.core.MyDocumentsViewModel
import app.core.DoctorHelper
import app.core.DocumentsAdapter
import app.core.DocumentsFactory
import app.core.DocumentsObserver
import app.core.HistoryErrorCallback
import app.core.MedicalHistoryItemType
import app.core.MedicalHistoryTitleBar
import app.core.OnResultListener
import app.core.VideocallFlagSetter
import app.core.loadAllOptionsUseCase
import com.seldano.chat.activities.medicalhistory.ReferralsActivity
import com.seldano.chat.activities.medicalhistory.ReportsActivity
import com.seldano.chat.activities.medicalhistory.prescription.MedicalPrescriptionActivity
import com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions

class MyDocumentsActivity : BaseActivity(), OnResultListener {

    private lateinit var documentsAdapter: DocumentsAdapter
    /**
     * The empty HashMap default lets the HashMap cast in documentsFactory succeed when the intent
     * has no extras.
     */
    private var visibilityOptions: Map<MedicalHistoryVisibilityOptions, Boolean> = HashMap()
    /**
     * Built once, on first access, with whatever map visibilityOptions holds at that moment;
     * reassigning the property later does not reach the factory.
     */
    private val documentsFactory by lazy {
        DocumentsFactory(DoctorHelper, visibilityOptions as HashMap<MedicalHistoryVisibilityOptions, Boolean>)
    }
    private val viewModel by lazy {
        // The provider is scoped to this activity, so the factory only builds a view model when
        // none is already stored for it.
        ViewModelProvider(this, documentsFactory).get(MyDocumentsViewModel::class.java)
    }

    override fun onResult(item: MedicalHistoryItemType) {
        when (item) {
            MedicalHistoryItemType.VIDEOCALL_REPORT -> {
                startActivity(Intent(this, ReportsActivity::class.java).apply {
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a second one.
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                })
                // The new screen slides in from the right while this one holds still.
                overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold)
            }
            MedicalHistoryItemType.DERIVATION -> {
                startActivity(Intent(this, ReferralsActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                })
                overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold)
            }
            MedicalHistoryItemType.PRESCRIPTION -> MedicalPrescriptionActivity.newInstance(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar = MedicalHistoryTitleBar(this, getString(R.string.seldano_medical_history_my_documents)).apply { show() }
        setContentView(R.layout.mediquo_activity_my_documents)
        intent.extras?.let {
            // When extras exist, this key must be present, because the non-null cast fails on a
            // missing value.
            visibilityOptions = it[VISIBILITY_OPTIONS_INTENT_EXTRA] as Map<MedicalHistoryVisibilityOptions, Boolean>
        }

        // The adapter sends selected options back to onResult.
        documentsAdapter = DocumentsAdapter().apply { onResultListener = this@MyDocumentsActivity }
        val documentsListLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val recyclerDecoration = DividerItemDecoration(this, documentsListLayoutManager.orientation).apply {
            setDrawable(ColorDrawable(resources.getColor(R.color.seldano_soft_gray)))
        }
        findViewById<RecyclerView?>(R.id.documentOptionsList)?.apply {
            layoutManager = documentsListLayoutManager
            adapter = documentsAdapter
            addItemDecoration(recyclerDecoration)
        }

        // This is the first access to viewModel, so the factory is created here with the map read
        // above. Observing before the use case runs means its events reach DocumentsObserver.
        viewModel.events.observe(this@MyDocumentsActivity, DocumentsObserver(this@MyDocumentsActivity))
        with(viewModel) {
            // Inside with, this is the view model, so both callbacks are bound to it; Unit is the
            // use case's argument.
            loadAllOptionsUseCase.execute(VideocallFlagSetter(this), HistoryErrorCallback(this), Unit)
        }
    }

    @Keep
    companion object {

        const val VISIBILITY_OPTIONS_INTENT_EXTRA = "visibilityOptionsIntentExtra"

        @JvmStatic
        fun newInstance(context: Context, visibilityOptionsMap: MutableMap<MedicalHistoryVisibilityOptions, Boolean>) {
            context.startActivity(Intent(context, MyDocumentsActivity::class.java).apply {
                putExtra("medication_id", 0L)
                this.putExtra(VISIBILITY_OPTIONS_INTENT_EXTRA, visibilityOptionsMap as HashMap<MedicalHistoryVisibilityOptions, Boolean>)
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                // A non-Activity context cannot start an activity without NEW_TASK, and only an
                // Activity can override the transition below.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            if (context is Activity) context.overridePendingTransition(R.anim.mediquo_right_side_in, R.anim.mediquo_hold)
        }
    }
}
