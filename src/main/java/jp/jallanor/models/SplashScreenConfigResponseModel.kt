package jp.jallanor.models

import t8.b_2

/**
 * Both dates stay plain strings, and nothing here parses or checks them.
 */
data class SplashScreenConfigResponseModel(
    @b_2("start_date") val startDate: String,
    @b_2("end_date") val endDate: String
)
