/*
 * Holds one star's profile as parsed by Gson; every field is nullable, and snake_case JSON keys
 * are mapped through SerializedName.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * imageAspect is Transient, so Gson neither reads nor writes it, and because it is a var it can be
 * assigned after parsing.
 */
data class StarProfile(
    @SerializedName("large_url") val largeUrl: String?,
    @SerializedName("group_category") val groupCategory: String?,
    val status: String?,
    val name: String?,
    @SerializedName("alphabet_name") val alphabetName: String?,
    val birthday: String?,
    val area: String?,
    val height: String?,
    @SerializedName("first_stage") val firstStage: String?,
    @SerializedName("like_role") val likeRole: String?,
    val nickname: String?,
    @Transient var imageAspect: Double = 1.4135802469135803, // 初期値
)
