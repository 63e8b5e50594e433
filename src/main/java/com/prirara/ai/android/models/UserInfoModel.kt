/*
 * User profile fields, with snake_case and camelCase names side by side; every field has an empty
 * or zero default.
 */
package com.prirara.ai.android.models

data class UserInfoModel(
    var user_icon_url: String = "",
    var type: Int = 0,
    var user_id: String = "",
    var email: String = "",
    var emailCheck: Int = 0,
    var is_google_sign: Int = 0,
    var username: String = "",
    var language: String = "",
    var familyName: String = "",
    var givenName: String = "",
    var region: String = ""
)
