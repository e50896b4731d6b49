/*
 * Tilts and shifts ViewPager pages so they fan out like a hand of cards. Rotation and both
 * translations grow linearly with the page's position, and pages more than one step away stay
 * fixed at the full tilt and offset.
 */
package com.cytazo.account.multispace

import android.support.v4.view.ViewPager
import android.view.View
import com.cytazo.account.multispace.util.DisplayUtil

class CardPageTransformer : ViewPager.PageTransformer {
    /**
     * Both offsets are converted from dp once, when the transformer is constructed, using the
     * application instance.
     */
    private val offsetX = DisplayUtil.dpToPx(App.instance.applicationContext, 80f).toFloat()
    private val offsetY = DisplayUtil.dpToPx(App.instance.applicationContext, 50f).toFloat()

    override fun transformPage(page: View, position: Float) {
        if (position < -1) {
            page.setRotation(-20f)
            page.setTranslationX(-offsetX)
            page.setTranslationY(offsetY)
        } else if (position <= 0) {
            page.setRotation(20 * position)
            page.setTranslationX(offsetX * position)
            page.setTranslationY(-offsetY * position)
        } else if (position <= 1) {
            page.setRotation(20 * position)
            page.setTranslationX(offsetX * position)
            page.setTranslationY(offsetY * position)
        } else {
            page.setRotation(20f)
            page.setTranslationX(offsetX)
            page.setTranslationY(offsetY)
        }
    }
}
