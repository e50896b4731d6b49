/*
 * Gates AdMob interstitial and banner loads behind a remote-config switch and, for interstitials,
 * behind a minimum wait since the last show. The last-show time lives in preferences through
 * lastPullTime. showInterstitial writes that time, so shouldPullAds turns true again only once the
 * remotely configured period has passed. showInterstitial acts only on the ad that
 * loadInterstitial last stored.
 */
package com.cytazo.account.multispace.dialog

import android.content.Context
import android.os.SystemClock
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.cytazo.account.multispace.RemoteConfigManager
import com.cytazo.account.multispace.util.PrefsHelper

object AdManager {

    private val LAST_PULL_TIME_KEY = "last_time_pull_ads"

    // 上次拉取广告的时间
    var lastPullTime: Long
        get() = PrefsHelper.getLong(LAST_PULL_TIME_KEY, 0L)
        set(pullTime) = PrefsHelper.putLong(LAST_PULL_TIME_KEY, pullTime)

    // 插屏广告
    private var interstitialAd: InterstitialAd? = null

    // 是否可以展示广告
    fun canShowAds(): Boolean {
        return RemoteConfigManager.shouldShowAds()
    }

    // 符合拉取广告的时间
    fun shouldPullAds(): Boolean {
        // This compares elapsed uptime in milliseconds with the configured period. For example,
        // lastPullTime 10000, now 70000 and period 60000 give 60000 >= 60000, so the result is
        // true. A stored 0 gives true once uptime reaches the period.
        return SystemClock.uptimeMillis() - lastPullTime >= RemoteConfigManager.getAdsInterstitialTimePeriod()
    }

    fun loadInterstitial(context: Context, listener: AdListener) {
        // `and` evaluates both sides. A load starts only when both are true, and the new ad
        // replaces any earlier one held in interstitialAd.
        if (canShowAds() and shouldPullAds()) {
            val ad = InterstitialAd(context)
            interstitialAd = ad
            ad.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            ad.adListener = listener
            ad.loadAd(AdRequest.Builder().build())
        }
    }

    fun showInterstitial() {
        interstitialAd?.show()
        // The time is stamped even when no ad was loaded or shown, which restarts the waiting
        // period.
        lastPullTime = SystemClock.uptimeMillis()
    }

    fun loadBanner(adView: AdView) {
        if (canShowAds()) {
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    fun initAds(context: Context) {
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000")
    }
}
