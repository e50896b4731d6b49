/*
 * Plays a cleanup animation and kills all virtual apps when the window gains focus. The rocket
 * background spins while the rocket icon flies upward. When the flight ends, the tips text fades
 * and scales in over 600 ms. After a further 1500 ms the activity finishes with a custom exit
 * transition. KillAllRunnable is handed to TaskRunner at the same moment the animation starts.
 * rocketAnimator holds the current set so that both a restart and onDestroy can cancel it.
 */
package com.cytazo.account.multispace

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.cytazo.account.multispace.util.TaskRunner

class ClearActivity : AppCompatActivity() {
  private var rocketAnimator: AnimatorSet? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_clear)
  }

  /**
   * This fires every time the window regains focus, so the animation and the kill can run more
   * than once. By then the views are laid out, so the icon's bottom used below has its measured
   * value.
   */
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      startRocketAnimation()
      TaskRunner.runOnThread(true, KillAllRunnable)
    }
  }

  fun startRocketAnimation() {
    val animatorSet = AnimatorSet()
    // The rotation repeats forever, so the previous set is cancelled when the animation restarts.
    rocketAnimator?.cancel()
    rocketAnimator = animatorSet
    val rotationAnimator =
      ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_rocket_bg), "rotation", 0.0f,
          360.0f).also {
        it.interpolator = LinearInterpolator()
        it.repeatCount = ValueAnimator.INFINITE
        it.duration = 1000
      }
    val translationAnimator =
      ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_rocket_icon), "translationY", 0.0f,
          -findViewById<ImageView>(R.id.img_rocket_icon).bottom.toFloat()).also {
        it.interpolator = AccelerateInterpolator()
        it.duration = 1000
      }

    // The rotation repeats forever, so this set never ends by itself. That is why the follow-up
    // listener sits on the translation, which ends after 1000 ms.
    animatorSet.playTogether(rotationAnimator, translationAnimator)
    translationAnimator.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        val animatorSet = AnimatorSet()
        findViewById<TextView>(R.id.tv_clear_tips).visibility = View.VISIBLE
        val animatorAlpha =
          ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_clear_tips), "alpha", 0.0f, 1.0f)
        val animatorScaleX =
          ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_clear_tips), "scaleX", 0.0f, 1.0f)
        val animatorScaleY =
          ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_clear_tips), "scaleY", 0.0f, 1.0f)

        animatorSet.playTogether(animatorAlpha, animatorScaleX, animatorScaleY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // The Handler binds to the current thread's looper, which is the thread running the
            // animator callbacks. The exit animation replaces the default close transition.
            Handler().postDelayed({
              finish()
              overridePendingTransition(0, R.anim.clear_translucent_exit)
            }, 1500)
          }
        })
        // A duration set on the AnimatorSet applies to all three child animators.
        animatorSet.duration = 600
        animatorSet.start()
      }
    })
    animatorSet.start()
  }

  override fun onDestroy() {
    super.onDestroy()
    // This stops the endlessly repeating rotation when the activity is destroyed.
    rocketAnimator?.cancel()
  }
}
