/*
 * Plain data holder carrying one id string, with generated equality and copy.
 */
package jp.jallanor.models

data class CommonIdRegisterRequestModel (
    val id: String
)
