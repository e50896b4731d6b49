/*
 * Describes an installed app; isChecked is mutable and part of equals, so toggling it changes
 * equality.
 */
package com.cytazo.account.multispace.bean

import android.graphics.drawable.Drawable

data class LocalAppInfo(val packageName: String, val drawable: Drawable,
                        val apkPath: String, val appName: String, var isChecked: Boolean = false)
