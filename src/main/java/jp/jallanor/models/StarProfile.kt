package jp.jallanor.models

import json.JsonName

/**
 * Every field is nullable, so any key may be missing; imageAspect is transient and keeps its
 * default until reassigned.
 */
data class StarProfile(
    @JsonName("large_url") val largeUrl: String?,
    @JsonName("group_category") val groupCategory: String?,
    val status: String?,
    val name: String?,
    @JsonName("alphabet_name") val alphabetName: String?,
    val birthday: String?,
    val area: String?,
    val height: String?,
    @JsonName("first_stage") val firstStage: String?,
    @JsonName("like_role") val likeRole: String?,
    val nickname: String?,
    @Transient var imageAspect: Double = 1.4135802469135803, // 初期値
)
