/*
 * An empty class with no fields or methods.
 */
package com.prirara.ai.android.models

class FavImageModel
