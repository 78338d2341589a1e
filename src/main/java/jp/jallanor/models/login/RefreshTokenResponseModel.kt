package jp.jallanor.models.login

import serialization.Json

data class RefreshTokenResponseModel
    (
    @field:Json("access_token")
    val accessToken: String,
    @field:Json("expires_in")
    val expiresIn: Int
)
