// Stand-in for Google Mobile Ads (com.google.android.gms.ads), written for this app from its
// callers; it is not that SDK's code. There is nothing to initialize.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun initialize(context: Context, appId: String) {}
}
