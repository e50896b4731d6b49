// Stand-in for Google Mobile Ads (com.google.android.gms.ads), written for this app from its
// callers; it is not that SDK's code. There is no ad network: loading reports success on the
// main thread and showing displays nothing.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(@Suppress("UNUSED_PARAMETER") context: Context) {

    var adUnitId: String? = null

    var adListener: AdListener? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAd(@Suppress("UNUSED_PARAMETER") request: AdRequest) {
        // Never fails here, while real ad loads can fail.
        mainHandler.post { adListener?.onAdLoaded() }
    }

    fun show() {}
}
