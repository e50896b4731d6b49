/*
 * Shows a two-page onboarding pager. The last page's positive button and the close icon both end
 * the guide through finishWithResult. Finishing clears the "is_new_user" preference and returns
 * RESULT_OK with a "notify_data_changed" extra, which every caller in this file sets to false.
 * Back presses are ignored, so those two buttons are the only ways out of the guide.
 */
package com.cytazo.account.multispace.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cytazo.account.multispace.R
import com.cytazo.account.multispace.util.PrefsHelper

class GuideActivity : AppCompatActivity() {
    private val recommendedApps = arrayListOf(
            "com.whatsapp",
            "com.facebook.katana",
            "com.instagram.android",
            "com.snapchat.android",
            "com.facebook.orca",
            "com.tumblr"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        val viewpager = findViewById<ViewPager>(R.id.viewpager_guide)
        viewpager.adapter = GuidePagerAdapter()
        //点击关闭按钮，关闭引导
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finishWithResult(false)
        }
        findViewById<ViewPager>(R.id.viewpager_guide).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
            }

        })
    }

    /**
     * The preference is written before finish(), so the flag is cleared whichever button ended the
     * guide. The result is RESULT_OK even for the close button, so callers must read the boolean
     * extra to learn whether to refresh.
     */
    fun finishWithResult(notifyDataChange: Boolean) {
        PrefsHelper.putBoolean("is_new_user", false)

        val intent = Intent()
        intent.putExtra("notify_data_changed", notifyDataChange)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Skipping super keeps the back key from finishing the activity, so the activity ends only
     * through finishWithResult and the preference is always updated.
     */
    override fun onBackPressed() {
    }

    /**
     * The adapter is an inner class because its inflater uses the activity as context and its
     * button calls the activity's finishWithResult.
     */
    inner class GuidePagerAdapter : PagerAdapter() {
        private val layoutInflater = LayoutInflater.from(this@GuideActivity)

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Removes the same View that instantiateItem added and returned as the page key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * With count 2, position 1 is the last page and gets the recommend layout with the
         * finishing button, while position 0 gets the plain guide layout. The view is added to the
         * container and returned as its own key, which is what lets isViewFromObject compare with
         * ==.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view: View
            if (count - 1 == position) {
                view = layoutInflater.inflate(R.layout.pager_item_guide_recommend, container, false)
                view.findViewById<View>(R.id.btn_positive).setOnClickListener {
                    finishWithResult(false)
                }
            } else {
                view = layoutInflater.inflate(R.layout.pager_item_guide, container, false)
            }
            container.addView(view)
            return view
        }
    }
}
