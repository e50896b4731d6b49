/*
 * Wraps SharedPreferences with typed get and put helpers. A null or empty file name selects the
 * app's default preferences file, and each file's instance is cached after its first lookup.
 * Writes use apply, so they reach disk asynchronously. The int and long getters also accept values
 * that were stored as strings.
 */
package com.cytazo.account.multispace.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.cytazo.account.multispace.App
import java.util.HashMap

object PrefsHelper {
    private val prefsCache = HashMap<String, SharedPreferences>()

    private fun getPrefs(fileName: String?): SharedPreferences {
        val name: String
        if (TextUtils.isEmpty(fileName)) {
            // Package name plus "_preferences" is the name Android uses for default shared
            // preferences, so these calls share that file.
            name = App.instance.packageName + "_preferences"
        } else {
            name = fileName.orEmpty()
        }
        // The lock guards the HashMap, which is not thread-safe on its own.
        synchronized(prefsCache) {
            if (prefsCache.containsKey(name)) {
                return prefsCache[name]!!
            } else {
                val prefs = App.instance.getSharedPreferences(name, Context.MODE_PRIVATE)
                prefsCache[name] = prefs
                return prefs
            }
        }
    }

    fun putLong(key: String, value: Long,  fileName: String? = null) {
        val editor = getPrefs(fileName).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun getLong(key: String, defValue: Long,  fileName: String? = null): Long {
        val prefs = getPrefs(fileName)
        try {
            return prefs.getLong(key, defValue)
        } catch (e: Exception) {
            try {
                val valueString = prefs.getString(key, null)
                return valueString?.toLong() ?: defValue

            } catch (e2: Exception) {
                return defValue
            }

        }

    }

    fun putInt(key: String, value: Int, fileName: String? = null) {
        val editor = getPrefs(fileName).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String, defValue: Int, fileName: String? = null): Int {
        val prefs = getPrefs(fileName)
        try {
            return prefs.getInt(key, defValue)
        } catch (e: Exception) {
            try {
                val valueString = prefs.getString(key, null)
                return valueString?.toInt() ?: defValue


            } catch (e2: Exception) {
                return defValue
            }

        }

    }

    fun getBoolean(key: String, defValue: Boolean, fileName: String? = null): Boolean {
        val prefs = getPrefs(fileName)
        return prefs.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean, fileName: String? = null) {
        val editor = getPrefs(fileName).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun replaceAll(fileName: String, values: HashMap<String, Boolean>) {
        val editor = getPrefs(fileName).edit()
        // Clears the file first, so keys missing from values are removed; each entry is then
        // written with its own apply.
        editor.clear().apply()

        for (item in values) {
            editor.putBoolean(item.key, item.value).apply()
        }
    }

    fun getAll(fileName: String): HashMap<String, *> {
        val prefs = getPrefs(fileName)
        return prefs.all as HashMap<String, *>
    }

}
