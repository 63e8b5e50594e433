/*
 * Holds app configuration flags, message texts and video coin prices as mutable fields with preset
 * defaults. Its Parcelable support writes one int and rebuilds a fresh default instance, so any
 * values set before parcelling come back as defaults on the other side.
 */
package com.prirara.ai.android.models

import android.os.Parcel
import android.os.Parcelable

class ConfigModel : Parcelable {
    var isShowSub: Int = -1

    var versionCode: Int = -1

    var is_notice: Int = -1

    var is_force: Int = -1

    var is_use_old: Int = 1002

    var is_open_nsfw: Int = -1

    var is_show_discord: Int = 101

    var is_show_develop_model: Int = 12

    var is_check_gpu: Int = 1001

    var is_need_login_server: Int = 102

    var msg: String = ""

    var title: String = ""

    var is_video_coin_discount: Int = 1002

    var discount_video_coin_count: Int = 80    // 折扣后的token金额

    var cur_video_coin_count: Int = 160

    var is_style_video_coin_discount: Int = 1002

    var discount_style_video_coin_count: Int = 80    // 折扣后的token金额

    var cur_style_video_coin_count: Int = 160

    // Only a placeholder value is parcelled; field values are not preserved.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConfigModel> {
        override fun createFromParcel(parcel: Parcel): ConfigModel {
            // Reads the int written by writeToParcel so the parcel's read position stays in step,
            // and discards its value.
            parcel.readInt()
            return ConfigModel()
        }

        override fun newArray(size: Int): Array<ConfigModel?> = arrayOfNulls(size)

    }

}
