/*
 * Carries a doctor's name, speciality and avatar as three nullable strings, and lets them be
 * passed between Android components through a Parcel.
 */
package com.seldano.videocall.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Doctor(val name: String?, val speciality: String?, val avatar: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(speciality)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Doctor> {

        /**
         * Reads the strings in the same order writeToParcel wrote them, because swapping either
         * side would silently mix up the fields.
         */
        override fun createFromParcel(parcel: Parcel): Doctor {
            return Doctor(
                name = parcel.readString(),
                speciality = parcel.readString(),
                avatar = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Doctor?> = arrayOfNulls(size)
    }
}
