/*
 * Holds a Gson-parsed account-info response and turns its customer type and profile completeness
 * into the account top screen's view type. The nested CustomerType pairs each numeric customer
 * type with a display string resource. Its companion resolves a raw type value to that string, and
 * falls back to the guest label.
 */
package jp.jallanor.models.login

import androidx.annotation.StringRes
import jp.jallanor.R
import jp.jallanor.features.account.top.AccountTopFragment

import com.google.gson.annotations.SerializedName

data class GetAccountInfoResponseModel(
    val UID: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val lastNameYomi: String?,
    val firstNameYom: String?,
    val gender: String?,
    val birthDay: String?,
    @SerializedName("stacia_tomonokai") val staciaTomonokai: String?,
    val zip: String?,
    val prefectureCode: String?,
    val address: String?,
    val phoneNumber: String?,
    val mobileNumber: String?,
    val customerType: Int?,
    val jallanorJoinDateTime: String?,
    val directMail: Int?,
    val directMailFormat: Int?,
    val lastUpdatedTimestamp: String?,
    val isLocked: Int?,
    val lockedUntil: String?,
    val lastLoginTimestamp: String?,
    val subscriptions: String?,
    @SerializedName("error_code") val errorCode: String?,
    @SerializedName("error_detail") val errorDetail: String?,
) {
    /**
     * Types 20 and 30 always give STANDARD_MEMBER. Type 10 gives STANDARD_MEMBER only when the
     * profile is complete. A null type, 0, or any unlisted value such as 40 gives GUEST.
     */
    fun getAccountViewType(): AccountTopFragment.AccountTopViewType {
        return when (customerType) {
            CustomerType.FRIEND.customerType, CustomerType.GOOD_FRIEND.customerType -> {
                AccountTopFragment.AccountTopViewType.STANDARD_MEMBER
            }

            CustomerType.NORMAL.customerType -> {
                // A missing birthday, zip, prefecture or phone number (null or empty) is enough to
                // mark a type-10 member as SIMPLE_MEMBER. For example, type 10 with zip "" gives
                // SIMPLE_MEMBER. Other fields such as address are not checked.
                if (birthDay.isNullOrEmpty()
                    || zip.isNullOrEmpty()
                    || prefectureCode.isNullOrEmpty()
                    || phoneNumber.isNullOrEmpty()
                ) {
                    AccountTopFragment.AccountTopViewType.SIMPLE_MEMBER
                } else {
                    AccountTopFragment.AccountTopViewType.STANDARD_MEMBER
                }
            }

            else -> {
                AccountTopFragment.AccountTopViewType.GUEST
            }
        }
    }

    enum class CustomerType(val customerType: Int?, @StringRes val stringId: Int) {
        GUEST(0, R.string.settings_account_type_guest),
        NORMAL(10, R.string.settings_account_type_normal),
        FRIEND(20, R.string.settings_account_type_friend),
        GOOD_FRIEND(30, R.string.settings_account_type_good_friend)
        ;

        companion object {
            @StringRes
            fun getTypeStringId(integer: Int?): Int {
                CustomerType.values().forEach {
                    if (it.customerType == integer) {
                        return it.stringId
                    }
                }
                return GUEST.stringId
            }
        }
    }
}
