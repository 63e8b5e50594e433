// Stand-in for Google Sign-In (a service not rebuilt): signs in the account a test or run hands it, else is cancelled.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

internal const val EXTRA_ACCOUNT = "standin.signin.account"

object GoogleSignIn {
    /** The account the sign-in screen returns; none by default, so sign-in is cancelled. */
    var standInAccount: GoogleSignInAccount? = null

    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context)

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val b = data?.getBundleExtra(EXTRA_ACCOUNT)
            ?: return Task(null, ApiException("No account was returned by the sign-in screen."))
        return Task(GoogleSignInAccount(b.getString("id"), b.getString("email"), b.getString("displayName"),
            b.getString("givenName"), b.getString("familyName"), b.getString("photoUrl")?.let(Uri::parse)), null)
    }
}

data class GoogleSignInAccount(
    val id: String? = null,
    val email: String? = null,
    val displayName: String? = null,
    val givenName: String? = null,
    val familyName: String? = null,
    val photoUrl: Uri? = null
)

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestId() = this
        fun requestProfile() = this
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient internal constructor(private val context: Context) {
    val signInIntent: Intent
        get() = Intent(context, SignInStandInActivity::class.java).apply {
            GoogleSignIn.standInAccount?.let {
                putExtra(EXTRA_ACCOUNT, Bundle().apply {
                    putString("id", it.id)
                    putString("email", it.email)
                    putString("displayName", it.displayName)
                    putString("givenName", it.givenName)
                    putString("familyName", it.familyName)
                    putString("photoUrl", it.photoUrl?.toString())
                })
            }
        }
}
