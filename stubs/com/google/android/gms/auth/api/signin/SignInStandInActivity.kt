// Stand-in for Google's sign-in screen (a service not rebuilt): returns the handed account, or cancels when none.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class SignInStandInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account = intent.getBundleExtra(EXTRA_ACCOUNT)
        if (account == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_ACCOUNT, account))
        }
        finish()
    }
}
