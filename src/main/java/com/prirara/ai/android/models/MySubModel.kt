/*
 * A data holder for a string id and a price, both empty by default.
 */
package com.prirara.ai.android.models

data class MySubModel(var id: String = "", var price: String = "")
