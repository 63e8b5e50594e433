// Stand-in for Firebase's KTX entry point (a service not rebuilt).
package com.google.firebase.ktx

object Firebase
