/*
 * Coordinates the drag-to-act gesture on app grids: a lazily created singleton bound to a
 * ViewPager and an action bar, it animates both as a drag starts, ends, selects or leaves an
 * action target. bind must run before any other call, because it sets the lateinit views and fills
 * actionItems. beginDrag slides the bar in and shrinks the pager. When that animation ends, it
 * records hitRect and each ActionItem's visibleRect for hit-testing. selectItem, deselectItem and
 * moveSelection keep currentIndex pointing into actionItems, and endDrag reports completion
 * through statusListener.
 */
package com.cytazo.account.multispace

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.cytazo.account.multispace.bean.ItemWrapper
import com.cytazo.account.multispace.util.DisplayUtil
import com.cytazo.account.multispace.view.grid.DragGridView

class DragManager {
	/**
	 * Filled only while null, so the rects measured on the first drag are reused by every later
	 * drag.
	 */
	var itemRects: SparseArray<Rect>? = null
	private lateinit var viewPager: ViewPager
	private lateinit var actionView: View
	val actionItems = ArrayList<ActionItem>()
	lateinit var statusListener: AppActionCallback
	/**
	 * Bounds of the action bar, refreshed only when a slide-in or selection animation ends, so
	 * hit-tests made mid-animation use the previous bounds.
	 */
	var hitRect = Rect()
		private set
	var isDragging: Boolean = false
	/**
	 * Index into actionItems of the highlighted action; it stays 0 until selectItem runs, so the
	 * cancel paths unhighlight the shortcut item by default.
	 */
	private var currentIndex: Int = 0
	/**
	 * Looked up on every access by the tag equal to the pager's current position, so it follows
	 * page changes.
	 */
	private val currentGridView: DragGridView
		get() = viewPager.findViewWithTag(viewPager.currentItem)

	var dragBitmap: Bitmap? = null

	fun removeAppItem(appItem: ItemWrapper) {
		currentGridView.setDragMode(false)
		// The pager eases back from any inset, but the item is removed from AppRepository at once,
		// without waiting for the 300 ms animation.
		var translateAnim = ObjectAnimator.ofFloat(viewPager, "translationY", viewPager.translationY, 0f)
		translateAnim.duration = 300
		translateAnim.start()
		AppRepository.remove(appItem)
	}

	fun collapsePager() {
		currentGridView.setDragMode(false)
		var translateAnim = ObjectAnimator.ofFloat(viewPager, "translationY", viewPager.translationY, 0f)
		translateAnim.duration = 300
		translateAnim.start()
	}

	fun beginDrag(gridView: DragGridView) {
		statusListener.onCancel()
		isDragging = true
		// The bar moves from -actionHeight (55 dp above) down to 0 while the pager shrinks to 92%
		// on both axes.
		val translate = ObjectAnimator.ofFloat(actionView, "translationY", -actionHeight, 0f)
		translate.interpolator = DecelerateInterpolator()
		val scaleX = ObjectAnimator.ofFloat(viewPager, "scaleX", 1f, 0.92f)
		val scaleY = ObjectAnimator.ofFloat(viewPager, "scaleY", 1f, 0.92f)
		var animatorSet = AnimatorSet()
		animatorSet.play(scaleX).with(scaleY).with(translate)
		animatorSet.duration = 300
		animatorSet.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationStart(animation: Animator) {
				if (itemRects == null) {

					itemRects = gridView.getChildVisibleRect()
				}
				actionView.visibility = View.VISIBLE
			}

			override fun onAnimationEnd(animation: Animator) {
				// Read at the end, when the bar sits at translation 0, so the rects match where an
				// item can be dropped.
				actionView.getHitRect(hitRect)
				for (item in actionItems) {
					item.updateVisibleRect()
				}
			}
		})
		animatorSet.start()
	}

	fun endDrag() {
		// Mirrors beginDrag: the bar rises back to -actionHeight with acceleration and the pager
		// returns to full scale.
		val translate = ObjectAnimator.ofFloat(actionView, "translationY", 0f, -actionHeight)
		translate.interpolator = AccelerateInterpolator()
		val scaleX = ObjectAnimator.ofFloat(viewPager, "scaleX", 0.92f, 1f)
		val scaleY = ObjectAnimator.ofFloat(viewPager, "scaleY", 0.92f, 1f)
		val animatorSet = AnimatorSet()
		animatorSet.play(scaleX).with(scaleY).with(translate)
		animatorSet.duration = 300
		animatorSet.addListener(object : AnimatorListenerAdapter() {
			// Only after the bar is hidden does the grid finish its drag, isDragging clear and the
			// listener confirm, in that order.
			override fun onAnimationEnd(animation: Animator) {
				actionView.visibility = View.INVISIBLE
				currentGridView.onDragFinished()
				isDragging = false
				statusListener.onConfirm()
			}
		})
		animatorSet.start()
	}

	fun cancelDrag() {
		val set = AnimatorSet()
		set.duration = 300
		// Returns the pager from whatever offset it has to 0 and unhighlights the current action;
		// the bar's position is left untouched.
		val pagerTranslation = ObjectAnimator.ofFloat(viewPager, "translationY", viewPager.translationY, 0f)
		actionItems[currentIndex].setSelected(false)
		set.playTogether(pagerTranslation)
		set.start()
	}

	fun slideActionsBy(move: Int) {
		// Hides the bar upward while shifting the pager by move pixels from its current offset;
		// for example, an offset of 100 with move -100 ends at 0.
		val translation = ObjectAnimator.ofFloat(actionView, "translationY", actionView.translationY, -actionHeight)
		actionItems[currentIndex].setSelected(false)
		val pagerTranslation = ObjectAnimator.ofFloat(viewPager, "translationY", viewPager.translationY, viewPager.translationY + move)
		val set = AnimatorSet()
		set.duration = 300
		set.playTogether(translation, pagerTranslation)
		set.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationEnd(animation: Animator) {
				actionView.visibility = View.INVISIBLE
			}
		})
		set.start()

	}

	/**
	 * Scoped to DragManager; when findDragView yields null the safe call leaves everything
	 * unchanged.
	 */
	fun DragGridView.setDragViewAlpha(alpha:Float) {
		findDragView()?.alpha = alpha
	}

	fun deselectItem() {
		// Starts from pagerInset rather than the current offset, so it relies on selectItem having
		// applied the inset; the dragged view returns to 0.2 alpha.
		val pagerTranslation = ObjectAnimator.ofFloat(viewPager, "translationY", pagerInset, 0f)
		actionItems[currentIndex].setSelected(false)
		val set = AnimatorSet()
		set.duration = 300
		set.playTogether(pagerTranslation)
		set.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationStart(animation: Animator) {
				currentGridView.setDragViewAlpha(0.2f)
			}

			override fun onAnimationEnd(animation: Animator) {
				for (item in actionItems) {
					item.updateVisibleRect()
				}
				actionView.getHitRect(hitRect)
			}
		})
		set.start()
	}

	fun bind(viewpager: ViewPager, rootView: ViewGroup) {
		this.viewPager = viewpager
		actionView = rootView
		val delRootView = rootView.findViewById<View>(R.id.action_uninstall_root)
		val delIcon = rootView.findViewById<View>(R.id.action_uninstall_icon)
		val delName = rootView.findViewById<View>(R.id.action_uninstall_name)
		val renameRootView = rootView.findViewById<View>(R.id.action_rename_root)
		val renameIcon = rootView.findViewById<View>(R.id.action_rename_icon)
		val renameName = rootView.findViewById<View>(R.id.action_rename_name)
		val shortcutRootView = rootView.findViewById<View>(R.id.action_shortcut_root)
		val shortcutIcon = rootView.findViewById<View>(R.id.action_shortcut_icon)
		val shortcutName = rootView.findViewById<View>(R.id.action_shortcut_name)
		// Cleared first so rebinding does not duplicate entries; insertion order fixes index 0 as
		// shortcut, 1 as rename and 2 as uninstall.
		actionItems.clear()
		actionItems.add(ActionItem(shortcutRootView, shortcutIcon, shortcutName))
		actionItems.add(ActionItem(renameRootView, renameIcon, renameName))
		actionItems.add(ActionItem(delRootView, delIcon, delName))
	}

	fun selectItem(index: Int) {
		currentIndex = index
		// Pushes the pager down by pagerInset (40 dp) and hides the dragged view; an index outside
		// 0..2 makes actionItems throw.
		val pagerTranslation = ObjectAnimator.ofFloat(viewPager, "translationY", 0f, pagerInset)
		actionItems[index].setSelected(true)
		var set = AnimatorSet()
		set.duration = 300
		set.playTogether(pagerTranslation)
		set.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationStart(animation: Animator) {
				currentGridView.setDragViewAlpha(0f)
			}

			// Rects are refreshed because the selection may have shifted layouts, and hitRect is
			// then re-read from the bar.
			override fun onAnimationEnd(animation: Animator) {
				for (item in actionItems) {
					item.updateVisibleRect()
				}
				actionView.getHitRect(hitRect)
			}
		})
		set.start()
	}

	// Moves the selection highlight from the current action item to the given one
	fun moveSelection(index: Int) {
		// Reselecting the same index returns early, so its highlight is not toggled off and back
		// on.
		if (index == currentIndex) return
		val previousIndex = currentIndex
		currentIndex = index
		actionItems[previousIndex].setSelected(false)
		actionItems[currentIndex].setSelected(true)
	}

	companion object {
		val instance: DragManager by lazy { DragManager() }

		/**
		 * Computed once from App.instance, so the application must exist before the companion is
		 * first touched.
		 */
		val actionHeight = DisplayUtil.dpToPx(App.instance.applicationContext, 55f).toFloat()
		val pagerInset = DisplayUtil.dpToPx(App.instance.applicationContext, 40f).toFloat()
	}
}
