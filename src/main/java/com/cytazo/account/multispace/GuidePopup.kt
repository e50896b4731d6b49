/*
 * Shows a full-screen transparent popup of stacked guide layers, revealing the next layer on each
 * finger lift until a third lift dismisses it.
 */
package com.cytazo.account.multispace

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class GuidePopup(context: Context) : PopupWindow() {
    private var guide1: View
    private var guide2: View
    private var guide3: View
    private var firstShown = false
    private var secondShown = false
    private var enabled = true

    init {
        // Unclipped, so the popup may extend past the screen edges.
        isClippingEnabled = false
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_guide, null)
        guide1 = contentView.findViewById(R.id.guide_1)
        guide2 = contentView.findViewById(R.id.guide_2)
        guide3 = contentView.findViewById(R.id.guide_3)

        // Only ACTION_UP advances the guide; other actions return false and are not consumed.
        setTouchInterceptor(View.OnTouchListener { _, event ->
            return@OnTouchListener when (event.action) {
                MotionEvent.ACTION_UP -> advanceGuide()
                else -> false
            }
        })
    }

    /**
     * The first lift reveals guide2, the second reveals guide3 and the third dismisses the popup.
     * It returns true while the first three branches run and false only when none applies.
     */
    fun advanceGuide(): Boolean {
        when {
            firstShown == false -> {
                firstShown = true
                guide2.visibility = View.VISIBLE
            }
            secondShown == false -> {
                secondShown = true
                guide3.visibility = View.VISIBLE
            }
            enabled and firstShown and secondShown -> dismiss()
            else -> return false
        }
        return true
    }
}
