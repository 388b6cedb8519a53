/*
 * Carries the outcome of a prescription request: the prescription, or the error thrown.
 */
package app.core

import com.seldano.chat.domain.entities.Prescription

sealed class PrescriptionResult {

    data class Success(
        val prescription: Prescription,
    ): PrescriptionResult()

    data class Error(
        val throwable: Throwable,
    ): PrescriptionResult()
}
