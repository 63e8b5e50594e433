// Stand-in for uCrop's AspectRatio (not served).
package com.yalantis.ucrop.model

class AspectRatio(val title: String?, val x: Float, val y: Float)
