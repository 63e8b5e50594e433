// Stand-in for the EasyFloat library (not served): the app opens no floating window, so dismiss closes none.
package com.lzf.easyfloat

object EasyFloat {
    fun dismiss(tag: String? = null, force: Boolean = false) {
    }
}
