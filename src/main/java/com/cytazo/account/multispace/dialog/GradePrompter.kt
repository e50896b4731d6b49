/*
 * Decides from stored preferences whether to ask for a rating. The prompt must not have been shown
 * yet, enough days must have passed since first open, and enough app clicks must be recorded. Both
 * thresholds come from remote config. Callers feed it through recordFirstOpenTime and
 * recordAppClick, and markGradeShown switches the prompt off for good.
 */
package com.cytazo.account.multispace.dialog

import com.cytazo.account.multispace.RemoteConfigManager
import com.cytazo.account.multispace.util.PrefsHelper
import java.util.concurrent.TimeUnit

object GradePrompter {

    private val FIRST_OPEN_TIME = "first_open_time"

    private val APP_CLICK_COUNT = "app_click_count"

    private val SHOWED_GRADE = "showed_grade"

    // 安装后要求再过多少天
    val intervalMillis: Long
        get() = TimeUnit.DAYS.toMillis(RemoteConfigManager.praiseAppsDays)

    // 应该打开的应用别的次数，才能要求用户评分
    val requiredClickCount: Long
        get() = RemoteConfigManager.praiseAppsClickCount

    /**
     * 是否应该要求用户评价应用
     */
    fun shouldShowGrade(): Boolean {
        if (PrefsHelper.getBoolean(SHOWED_GRADE, false)) {
            return false
        }

        // A missing first-open time defaults to now, so the day check fails until
        // recordFirstOpenTime has run and the interval has passed. For example, a 3-day setting
        // passes exactly when the stamp is 72 hours old.
        val openTime = PrefsHelper.getLong(FIRST_OPEN_TIME, System.currentTimeMillis())
        val timePassed = System.currentTimeMillis() - openTime >= intervalMillis

        val clickCount = PrefsHelper.getInt(APP_CLICK_COUNT, 0)
        val clickRequired = clickCount >= requiredClickCount

        return timePassed and clickRequired
    }

    /**
     * 记录用户打开的次数
     */
    fun recordAppClick() {
        val clickCount = PrefsHelper.getInt(APP_CLICK_COUNT, 0)
        PrefsHelper.putInt(APP_CLICK_COUNT, clickCount + 1)
    }

    /**
     * 记录第一次打开软件的时间
     */
    fun recordFirstOpenTime() {
        // This overwrites the stored time every call, so calling it again restarts the day count.
        PrefsHelper.putLong(FIRST_OPEN_TIME, System.currentTimeMillis())
    }

    /**
     * 标记为已经显示过要求用户评分
     */
    fun markGradeShown() {
        PrefsHelper.putBoolean(SHOWED_GRADE, true)
    }

}
