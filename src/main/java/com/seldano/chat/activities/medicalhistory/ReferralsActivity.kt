/*
 * Shows a list of referrals fetched from the medical history API. onCreate sets up the title bar,
 * layout and a RecyclerView, and stores the adapter in a property. loadData shows the empty and
 * loading views, requests referrals with the session's bearer token on an IO thread, and passes
 * the result or error to the load callbacks on the main thread. Item callbacks reach onIndexedView
 * with a position, so adapter must be assigned before any arrive.
 */
package com.seldano.chat.activities.medicalhistory

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseActivity
import app.core.DateUtils
import app.core.DoctorHelper
import app.core.R
import app.core.IndexedViewCallback
import app.core.MedicalHistoryRepository
import app.core.MedicalHistoryTitleBar
import app.core.Referral
import app.core.ReferralsAdapter
import app.core.ReferralsLoadCallback
import app.core.ReferralsLoadErrorCallback
import app.core.RecyclerItemClickListener
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ReferralsActivity : BaseActivity(), IndexedViewCallback {
    lateinit var adapter: ReferralsAdapter
    @JvmField var hasPendingRefresh = false

    override fun loadData() {
        findViewById<RelativeLayout>(R.id.documents_activity_empty_layout).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.documents_activity_loading_view).visibility = View.VISIBLE
        // Only exceptions thrown while building and subscribing land here, such as a null
        // DoctorHelper.instance hitting !!. Failures of the request itself go to
        // ReferralsLoadErrorCallback.
        try {
            (DoctorHelper.instance!!.medicalHistoryRepository as MedicalHistoryRepository).api.getReferrals("Bearer ${DoctorHelper.instance!!.session.jwt}")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ReferralsLoadCallback(this), ReferralsLoadErrorCallback(this))
        } catch (e: Exception) {
            e.message.toString()
        }
    }

    override fun onIndexedView(position: Int, v: View) {
        // The position indexes the differ's current list, so it must lie within that list's size.
        // A null referral passes a null url and the literal name "null", because toString on a
        // null value yields that text.
        val referral: Referral? = adapter.differ.currentList[position]
        DateUtils.openReferral(this, referral?.url, referral?.friendlyName.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar = MedicalHistoryTitleBar(this, getString(R.string.seldano_medical_history_referrals)).apply { show() }
        setContentView(R.layout.seldano_activity_documents)
        // A missing list_separator drawable fails fast with IllegalArgumentException instead of
        // leaving the divider undrawn.
        val recyclerDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@ReferralsActivity, R.drawable.list_separator) ?:
            throw IllegalArgumentException("Drawable cannot be null."))
        }
        findViewById<RecyclerView>(R.id.documents_activity_recyclerview).apply {
            addItemDecoration(recyclerDecoration)
            val recyclerView = this
            setHasFixedSize(true)

            // The adapter is stored in the activity property as well, because onIndexedView reads
            // its data by position.
            this@ReferralsActivity.adapter = ReferralsAdapter()
            recyclerView.adapter = this@ReferralsActivity.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The listener gets this RecyclerView and the activity as its IndexedViewCallback, and
            // is registered as a child attach listener rather than a touch listener.
            val listener = RecyclerItemClickListener(this, this@ReferralsActivity)
            addOnChildAttachStateChangeListener(listener)
        }
    }
}
