package me.melralix.com.caches

import android.content.Context

/** Keeps the URLs and the source that Preload routes by; a value never saved reads as "". */
class Saver(context: Context) {

    private val prefs = context.getSharedPreferences("saver", Context.MODE_PRIVATE)

    fun get_fireurl() = get("fireurl")

    fun save_fireurl(url: String) = save("fireurl", url)

    fun get_endurl() = get("endurl")

    fun save_endurl(url: String) = save("endurl", url)

    fun get_source() = get("source")

    fun save_source(source: String) = save("source", source)

    private fun get(key: String) = prefs.getString(key, "")!!

    private fun save(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
