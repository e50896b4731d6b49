/*
 * Shows a splash screen while a cloned app starts inside the virtual environment. It reads the
 * package name, user id and app name from the intent, spins an image and starts the launch on
 * TaskRunner. It also loads an interstitial ad, which is shown as soon as it loads. The activity
 * finishes once the launch callback reports the app opened, or on restart if the app is already
 * running for that user. A failed launch shows a toast instead, and onDestroy cancels the spinning
 * animator.
 */
package com.cytazo.account.multispace

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.lody.virtual.client.core.VirtualCore
import com.lody.virtual.client.ipc.VActivityManager
import com.cytazo.account.multispace.dialog.AdManager
import com.cytazo.account.multispace.toast.showToast
import com.cytazo.account.multispace.util.TaskRunner

class AdsActivity : AppCompatActivity() {
    /**
     * This is set in onCreate and read again in onRestart, so onRestart must not run before
     * onCreate.
     */
    lateinit var launchPackageName: String
    private var userId: Int = 0
    private var rotationAnimator: ObjectAnimator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ads)
        startRotationAnimation()
        launchPackageName = intent.getStringExtra("package_name")
        userId = intent.getIntExtra("user_id", 0)
        val appName = intent.getStringExtra("app_name")

        findViewById<TextView>(R.id.tv_open).text = getString(R.string.app_start, appName)

        launchApp(launchPackageName, userId, appName)

        AdManager.loadInterstitial(this, object : AdListener() {
            override fun onAdLoaded() {
                AdManager.showInterstitial()
            }
        })
    }

    /**
     * This runs when the user comes back to this screen after it was stopped. If the cloned app is
     * running for the same user id, the splash has done its job.
     */
    override fun onRestart() {
        super.onRestart()
        if (VActivityManager.get().isAppRunning(launchPackageName, userId)) {
            finish()
        }
    }

    fun startRotationAnimation() {
        // The image turns 0 to 360 degrees every 1000 ms at constant speed and repeats until
        // onDestroy cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_ads), "rotation", 0.0f, 360.0f).also {
            it.interpolator = LinearInterpolator()
            it.repeatCount = ValueAnimator.INFINITE
            it.duration = 1000
            it.start()
        }
    }

    fun launchApp(packageName: String, uid: Int, appName: String) {
        TaskRunner.runOnThread(true, Runnable {
            // A true result ends the task here, and the callback's onAppOpened finishes the
            // activity. Any other result falls through to the failure toast.
            if (VirtualAppManager.launchApp(packageName, uid, object : VirtualCore.UiCallback() {
                        override fun onAppOpened(packageName: String, userId: Int) {
                            finish()
                        }
                    })) {
                return@Runnable
            }
            // isDestroyed is checked so that no toast is posted for an activity that has already
            // gone away. The toast is then moved onto the UI thread.
            if (isDestroyed) {
                return@Runnable
            }
            runOnUiThread {
                showToast(this, getString(R.string.app_invalid_tips, appName))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        rotationAnimator?.cancel()
    }
}
