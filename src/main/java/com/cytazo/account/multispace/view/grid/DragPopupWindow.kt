/*
 * Full-screen transparent popup that carries a floating copy of a grid cell while it is dragged
 * over a row of action items held by DragManager. startDrag shows the popup and places the copy
 * over the source view. moveDrag then follows each touch and selects, moves or clears the
 * highlighted action, and handleDrop runs the chosen action by its index. Dropping on uninstall
 * swaps the copy for a confirmation view, whose uninstall button removes the item through
 * DragManager and dismisses the popup when the explosion animation ends.
 */
package com.cytazo.account.multispace.view.grid

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cytazo.account.multispace.ActionItem
import com.cytazo.account.multispace.AppRepository
import com.cytazo.account.multispace.App
import com.cytazo.account.multispace.DragManager
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.bean.AppItem
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.events.EventTracker
import com.cytazo.account.multispace.util.DisplayUtil
import com.cytazo.account.multispace.view.explosion.ExplosionField
import java.io.File

class DragPopupWindow(
    val context: Context,
    cellDrawable: BitmapDrawable,
    val appItemWrapper: ItemWrapper,
    private var page: Int
) : PopupWindow(context) {
    /**
     * Position of the source view in popup coordinates at drag start; moveDrag adds the finger's
     * raw movement to it.
     */
    private var initialX = 0f
    private var initialY = 0f
    /**
     * Raw touch coordinates given to startDrag, subtracted in moveDrag so only the movement since
     * then shifts the copy.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    /**
     * Set once the copy's centre enters an action item, and cleared only when the copy leaves
     * DragManager.hitRect.
     */
    private var hovering = false
    /**
     * Set on the first uninstall tap so repeated taps during the explosion do not remove the item
     * twice.
     */
    var isUninstallStarted = false
    /**
     * Index into DragManager.actionItems of the last action hit, or -1 after leaving the action
     * area.
     */
    private var targetIndex = -1

    /**
     * These lazy lookups need contentView, which init assigns before its first use of
     * dragImageView.
     */
    val dragImageView by lazy {
        getContentView().findViewById<ImageView>(R.id.img_drag)
    }
    val deleteImageView by lazy {
        getContentView().findViewById<ImageView>(R.id.img_icon_delete)
    }
    val deleteTips by lazy {
        getContentView().findViewById<TextView>(R.id.tv_delete_tips)
    }
    val deleteRoot by lazy {
        getContentView().findViewById<View>(R.id.ll_delete_view)
    }

    private val appInfo: AppItem = appItemWrapper.appItem

    init {
        // With clipping off, the window is not forced inside the screen bounds.
        isClippingEnabled = false
        val layoutInflater = LayoutInflater.from(context)
        val content = layoutInflater.inflate(R.layout.layout_pop_window_drag, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = content

        // DragManager is told to cancel before the popup goes away.
        content.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            DragManager.instance.cancelDrag()
            dismiss()
        }

        content.findViewById<View>(R.id.btn_uninstall).setOnClickListener {
            if (isUninstallStarted) {
                return@setOnClickListener
            }
            isUninstallStarted = true
            // The item is removed at once, but the popup stays until the explosion animation ends.
            DragManager.instance.removeAppItem(appItemWrapper)
            val explosionField = ExplosionField(context)
            explosionField.setAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    dismiss()
                }
            })

            val contentRoot = (contentView as ViewGroup)
            // Added full-size so the particles can spread over the whole popup.
            contentRoot.addView(explosionField,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            explosionField.explode(deleteImageView)
        }

        dragImageView.setImageDrawable(cellDrawable)
    }

    fun moveDrag(event: MotionEvent) {
        // Example: initialX 100, touch started at raw x 250 and is now at 270, so translationX
        // becomes 120.
        dragImageView.translationX = initialX + event.rawX - touchOffsetX
        dragImageView.translationY = initialY + event.rawY - touchOffsetY

        val rect = Rect()
        // getHitRect reports the view's bounds in its parent's coordinates, including the
        // translation just set.
        dragImageView.getHitRect(rect)
        // Leaving the action area while hovering clears the current selection
        if (!Rect.intersects(DragManager.instance.hitRect, rect) and hovering) {
            targetIndex = -1
            hovering = false
            DragManager.instance.deselectItem()
        } else {
            // Linear search for the first action item whose visible rectangle holds the copy's
            // centre; i ends as that index or -1, so a centre in the third item gives 2.
            val iterator: Iterator<ActionItem> = DragManager.instance.actionItems.iterator()
            var i = 0
            while (true) {
                if (!iterator.hasNext()) {
                    i = -1
                    break
                }
                if (iterator.next().visibleRect.contains(rect.centerX(), rect.centerY())) {
                    break
                }
                i++
            }
            // When no item holds the centre, hovering and targetIndex keep their earlier values.
            if (i != -1) {
                // The first hit selects the item; later hits while still hovering move the
                // selection instead.
                if (hovering) {
                    DragManager.instance.moveSelection(i)
                } else {
                    hovering = true
                    DragManager.instance.selectItem(i)
                }
                targetIndex = i
            }
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    fun handleDrop(): Boolean {
        // Returns true only for the uninstall target, where the popup stays up showing the delete
        // view; every other outcome returns false.
        if (!hovering) {
            return false
        }

        // Target 2 is uninstall, 1 is rename, 0 is shortcut, matching the order of the
        // action items.
        if (targetIndex == 2) {
            EventTracker.logShow("show_uninstall")
            showDeleteView()
            return true
        }
        if (targetIndex == 1) {
            EventTracker.logShow("show_rename")
            renameApp()
        } else if (targetIndex == 0) {
            EventTracker.logShow("show_shortcut")
            addShortcut()
        }
        return false
    }

    /**
     * The shortcut is added before the pager collapses, while rename collapses the pager before
     * prompting.
     */
    private fun addShortcut() {
        AppRepository.addShortcut(appInfo)
        DragManager.instance.collapsePager()
    }

    private fun renameApp() {
        DragManager.instance.collapsePager()
        AppRepository.promptRename(appInfo, page)
    }

    /**
     * The icon comes from the in-memory drawable first, then from the icon file through Glide, and
     * otherwise from the default resource.
     */
    fun showDeleteView() {
        deleteRoot.visibility = View.VISIBLE
        dragImageView.visibility = View.INVISIBLE
        deleteTips.text = context.getString(R.string.uninstall, appInfo.name)

        if (appInfo.icon != null) {
            deleteImageView.setImageDrawable(appInfo.icon)
        } else {
            val iconPath = appInfo.iconPath
            if (iconPath.isNullOrEmpty()) {
                deleteImageView.setImageResource(R.mipmap.ic_icon_default)
            } else {
                Glide.with(App.instance).load(File(appInfo.iconPath!!))
                    .apply(
                        RequestOptions().placeholder(R.mipmap.ic_icon_default)
                            .error(R.mipmap.ic_icon_default)
                    )
                    .into(deleteImageView)
            }
        }

        // The action items slide by the height of the delete panel.
        val dragManager = DragManager.instance
        val view = deleteRoot.findViewById<View>(R.id.ll_delete)
        dragManager.slideActionsBy(view.height)
    }

    /**
     * Must run before moveDrag, since it sets the base position and touch offsets that moveDrag
     * uses.
     */
    fun startDrag(dragView: View, touchX: Float, touchY: Float) {
        // Showing at 0,0 with no gravity puts the full-screen popup at the window origin.
        this.showAtLocation(dragView, Gravity.NO_GRAVITY, 0, 0)
        val rect = Rect()
        dragView.getGlobalVisibleRect(rect)
        touchOffsetX = touchX
        touchOffsetY = touchY
        initialX = rect.left.toFloat()
        // Screen-relative top from getGlobalVisibleRect, shifted up by the status bar height to
        // match the popup's coordinates.
        initialY = rect.top.toFloat() - DisplayUtil.getStatusBarHeight(true)

        dragImageView.translationX = initialX
        dragImageView.translationY = initialY
        // Scales the copy to 1.1; animateDrop scales it back to 1.0.
        animateScaleUp()
    }

    /**
     * Adding the status bar height back puts the copy's rectangle in the same screen coordinates
     * as rect. Each target translation is the current one plus the gap between centres: rect
     * centerX 300, copy centerX 280 and translationX 100 give 120.
     */
    fun animateBackTo(rect: Rect, listener: Animator.AnimatorListener) {
        val dragRect = Rect()
        dragImageView.getHitRect(dragRect)
        dragRect.offset(0, DisplayUtil.getStatusBarHeight(true))

        animateDrop(
            dragImageView.translationX,
            rect.centerX() - dragRect.centerX() + dragImageView.translationX,
            dragImageView.translationY,
            rect.centerY() - dragRect.centerY() + dragImageView.translationY,
            listener
        )
    }

    /**
     * Without a content view no animation runs.
     */
    private fun animateScaleUp() {
        val contentView = contentView
        if (contentView != null) {
            val scaleXAnimator = ObjectAnimator.ofFloat(dragImageView, "scaleX", 1.0f, 1.1f)
            val scaleYAnimator = ObjectAnimator.ofFloat(dragImageView, "scaleY", 1.0f, 1.1f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300L
            animatorSet.play(scaleXAnimator).with(scaleYAnimator)
            animatorSet.start()
        }
    }

    /**
     * Scale-down and slide run together over 300 ms, and the caller's listener is attached before
     * the start so it sees the end.
     */
    private fun animateDrop(fromX: Float, toX: Float, fromY: Float, toY: Float, animatorListener: Animator.AnimatorListener) {
        val contentView = contentView
        if (contentView != null) {
            val animatorSet = AnimatorSet()
            val scaleXAnimator = ObjectAnimator.ofFloat(dragImageView, "scaleX", 1.1f, 1.0f)
            val scaleYAnimator = ObjectAnimator.ofFloat(dragImageView, "scaleY", 1.1f, 1.0f)
            val translationXAnimator = ObjectAnimator.ofFloat(dragImageView, "translationX", fromX, toX)
            val translationYAnimator = ObjectAnimator.ofFloat(dragImageView, "translationY", fromY, toY)
            animatorSet.duration = 300L
            animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translationXAnimator).with(translationYAnimator)

            animatorSet.addListener(animatorListener)
            animatorSet.start()
        }
    }

    companion object
}
