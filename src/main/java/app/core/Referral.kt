/*
 * Immutable referral record. Every field is nullable, and fields without defaults must still be
 * passed, even as null.
 */
package app.core

data class Referral(
    val id: Int?,
    val type: ReferralType?,
    val payload: String? = null,

    val companyApiKey: String? = null,
    val customerHash: String? = null,
    val professionalHash: String? = null,

    val filename: String?,

    val friendlyName: String?,

    val url: String?,
    val company: CompanyInfo? = null,
    val professional: ProfessionalInfo?,

    val createdAt: String?,
)
