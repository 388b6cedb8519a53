/*
 * Shows a profile form prefilled from the current session user and sends the edited values to the
 * server. onCreate fills the name, last name, gender spinner and birth date fields. It wires a
 * date picker whose chosen date comes back through setBirthDateText. On save, it reads the fields
 * back, turns the gender into a numeric code and the date from dd/MM/yyyy into yyyy-MM-dd, and
 * posts an UpdateProfileInfoBody. The next screen opens only when the listener's onSuccess runs.
 */
package com.valvivo.chat.activities

import android.os.Bundle
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner

import com.alan.esconsultation.R
import com.google.android.material.textfield.TextInputEditText
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.data.webservices.entities.UpdateProfileInfoBody
import com.valvivo.chat.data.UserData

import app.core.BaseMeetingActivity
import app.core.DatePickerDialogFragment
import app.core.DoctorHelper
import app.core.FocusChangeListener
import app.core.HomeController
import io.reactivex.schedulers.Schedulers
import app.core.OnDateSetListener
import app.core.UserSession
import com.seldano.chat.SeldaNoClient.ResultCallback
import app.core.ScreenNavigator
import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class UserInfoFormActivity() : BaseMeetingActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.homeController = HomeController(this)
        this.setContentView(R.layout.activity_user_info_form)
        // Each field is prefilled from the current user data, and a null value leaves that field
        // empty.
        val userData = UserSession.getCurrentUser() ?: UserData()
        val name = userData.firstName
        if (name != null) {
            this.findViewById<AppCompatEditText>(R.id.user_info_form_name_value).setText(name)
        }
        this.findViewById<AppCompatEditText>(R.id.user_info_form_name_value).setOnFocusChangeListener(FocusChangeListener(0, this))
        val lastName = userData.lastName
        if (lastName != null) {
            this.findViewById<AppCompatEditText>(R.id.user_info_form_last_name_value).setText(lastName)
        }
        this.findViewById<AppCompatEditText>(R.id.user_info_form_last_name_value).setOnFocusChangeListener(FocusChangeListener(1, this))
        // The spinner's items come from a string array and it starts at position 0, which stays
        // selected when the stored gender is null or is neither 0 nor 1.
        val genreOptions = this.getResources().getStringArray(R.array.user_data_form_genre_values)
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, genreOptions)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.findViewById<AppCompatSpinner>(R.id.user_info_form_genre_value).setAdapter(dataAdapter)
        this.findViewById<AppCompatSpinner>(R.id.user_info_form_genre_value).setSelection(0)
        val genre = userData.gender
        if (genre != null) {
            // The stored code maps to a spinner position one higher: 0 selects position 1 and 1
            // selects position 2.
            val genderValue = genre.toLong()
            if (genderValue == 0L) {
                this.findViewById<AppCompatSpinner>(R.id.user_info_form_genre_value).setSelection(1)
            } else if (genderValue == 1L) {
                this.findViewById<AppCompatSpinner>(R.id.user_info_form_genre_value).setSelection(2)
            }
        }
        if (userData.birthDate != null) {
            // A stored yyyy-MM-dd date is shown as dd/MM/yyyy, the form saving parses; any other text as it is.
            this.findViewById<TextInputEditText>(R.id.user_info_form_birth_date_date_text_input).setText(try { SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(userData.birthDate.toString())!!) } catch (e: java.text.ParseException) { userData.birthDate.toString() })
        }
        // Each tap builds a new picker fragment, so its calendar is null and starts at the current
        // date. The picked date is written back as dd/MM/yyyy, and a null date clears the field.
        this.findViewById<TextInputEditText>(R.id.user_info_form_birth_date_date_text_input).setOnClickListener {
            val datePickerFragment = DatePickerDialogFragment()
            val dateSetListener = object : OnDateSetListener {
                override fun onDateSet(date: Calendar?) {
                    setBirthDateText(this@UserInfoFormActivity, if (date?.getTime() != null) SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date.getTime()) else null)
                }
            }
            if (datePickerFragment.calendar == null) {
                datePickerFragment.calendar = Calendar.getInstance()
            }
            datePickerFragment.listener = dateSetListener
            datePickerFragment.show(this@UserInfoFormActivity.getSupportFragmentManager(), "UserFormDatePicker")
        }
        this.findViewById<AppCompatButton>(R.id.user_info_form_save_info_button).setOnClickListener {
            val gender = this@UserInfoFormActivity.findViewById<AppCompatSpinner>(R.id.user_info_form_genre_value).getSelectedItem()
            // The code is chosen by comparing the selected item's text with the string resources:
            // genre_male gives 0, genre_female gives 1, and any other item text gives 2.
            val genderCode = if (gender == getString(R.string.genre_male)) 0L else if (gender == getString(R.string.genre_female)) 1L else 2L
            val birthDateText = this@UserInfoFormActivity.findViewById<TextInputEditText>(R.id.user_info_form_birth_date_date_text_input).getText()
            val birthDateString = if (birthDateText != null) birthDateText.toString() else null
            // The field's dd/MM/yyyy text is converted for the request, so "23/04/1990" is sent as
            // "1990-04-23". Empty or null text sends a null birth date.
            val birthDate = if (!birthDateString.isNullOrEmpty()) SimpleDateFormat("yyyy-MM-dd").format(SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(birthDateString)) else null
            // Nothing is read or sent when no SeldaNoClient instance exists, so the click has no
            // effect.
            if (SeldaNoClient.getInstance() != null) {
                val firstName = this@UserInfoFormActivity.findViewById<AppCompatEditText>(R.id.user_info_form_name_value).getText().toString()
                val lastName = this@UserInfoFormActivity.findViewById<AppCompatEditText>(R.id.user_info_form_last_name_value).getText().toString()
                val listener = object : ResultCallback {
                    override fun onSuccess() {
                        ScreenNavigator.openNextScreen(this@UserInfoFormActivity)
                    }

                    // Errors are ignored; the user stays on the form.
                    override fun onError(result: Throwable) {
                    }
                }
                // Without a DoctorHelper instance the click handler returns before building the
                // body, and no request is made.
                val doctorHelper = DoctorHelper.instance ?: return@setOnClickListener
                val body = UpdateProfileInfoBody(firstName, lastName, genderCode, birthDate)
                // The request runs on the io scheduler and its result is delivered on the main
                // thread, so the listener may navigate. Responses go to
                // doctorHelper.handleResponse and failures go to DoctorHelper.handleError, both
                // given the same listener.
                doctorHelper.apiClient.service.updateProfileInfo(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response -> doctorHelper.handleResponse(listener, response) },
                                { error -> DoctorHelper.handleError(listener, error) })
            }
        }
    }

    companion object {
        @JvmStatic
        fun setBirthDateText(activity: UserInfoFormActivity, text: String?) {
            activity.findViewById<TextInputEditText>(R.id.user_info_form_birth_date_date_text_input).setText(text)
        }
    }
}
