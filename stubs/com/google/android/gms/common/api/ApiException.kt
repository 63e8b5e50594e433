// Stand-in for Google Play services' ApiException (a service not rebuilt).
package com.google.android.gms.common.api

class ApiException(message: String) : Exception(message)
