/*
 * Holds one image_url string, empty by default.
 */
package com.prirara.ai.android.models

data class UploadFileModel(var image_url: String = "")
