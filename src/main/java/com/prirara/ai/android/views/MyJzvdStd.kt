/*
 * A JzvdStd subclass that only forwards the two constructors; the second is the one used when
 * inflating from layout attributes.
 */
package com.prirara.ai.android.views

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

class MyJzvdStd : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
