// Stand-in for Google Mobile Ads (com.google.android.gms.ads), written for this app from its
// callers; it is not that SDK's code. There is no ad network, so the banner shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun loadAd(@Suppress("UNUSED_PARAMETER") request: AdRequest) {}
}
