/*
 * Wraps an optional UserData profile with total_score, names, icon url and email; data is null by
 * default.
 */
package com.prirara.ai.android.models

data class UserModel(var data: UserData? = null) {
    data class UserData(
        var user_icon_temp: String = "",
        var total_score: Int = 0,
        var user_name_temp: String = "",
        var username: String = "",
        var user_icon_url: String = "",
        var email: String = ""
    )
}
