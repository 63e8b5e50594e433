// Stand-in for Google's User Messaging Platform (ad consent, a service not rebuilt): the update succeeds, no form is required.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

private fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

class FormError(val message: String)

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var tag = false
        fun setTagForUnderAgeOfConsent(tag: Boolean) = apply { this.tag = tag }
        fun build() = ConsentRequestParameters(tag)
    }
}

class ConsentInformation internal constructor() {
    var consentStatus = ConsentStatus.UNKNOWN
        private set
    val isConsentFormAvailable = false

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        post {
            consentStatus = ConsentStatus.NOT_REQUIRED
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}

interface ConsentForm {
    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener)

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) = ConsentInformation()

    /** No form exists here, so loading one fails. */
    fun loadConsentForm(context: Context, onLoaded: OnConsentFormLoadSuccessListener, onFailure: OnConsentFormLoadFailureListener) {
        post { onFailure.onConsentFormLoadFailure(FormError("No consent form is available.")) }
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(consentForm: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(formError: FormError)
    }
}
