// Stand-in for the maker's file-preferences library, which can't be had here: SharedPreferences
// kept in one JSON file (so it can live outside the backed-up shared_prefs folder), and a migration
// of the values of an old SharedPreferences file into it.
package com.dalronor.filepreferences

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class FilePreferences private constructor(private val file: File) : SharedPreferences {

    private val values: MutableMap<String, Any?> = load()
    private val listeners = mutableSetOf<SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun load(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        if (!file.exists()) return map
        val json = JSONObject(file.readText())
        json.keys().forEach { key ->
            val entry = json.getJSONObject(key)
            map[key] = when (entry.getString("type")) {
                "String" -> entry.getString("value")
                "Int" -> entry.getInt("value")
                "Long" -> entry.getLong("value")
                "Float" -> entry.getDouble("value").toFloat()
                "Boolean" -> entry.getBoolean("value")
                else -> entry.getJSONArray("value").let { array -> (0 until array.length()).map { array.getString(it) }.toSet() }
            }
        }
        return map
    }

    @Synchronized
    private fun save() {
        val json = JSONObject()
        values.forEach { (key, value) ->
            val entry = JSONObject()
            when (value) {
                is Set<*> -> entry.put("type", "StringSet").put("value", JSONArray(value.toList()))
                else -> entry.put("type", value!!::class.java.simpleName.let { if (it == "Integer") "Int" else it }).put("value", value)
            }
            json.put(key, entry)
        }
        file.parentFile?.mkdirs()
        file.writeText(json.toString())
    }

    override fun getAll(): Map<String, *> = synchronized(this) { values.toMap() }
    override fun getString(key: String, defValue: String?): String? = synchronized(this) { values[key] as String? ?: defValue }

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? =
        synchronized(this) { values[key] as Set<String>? ?: defValues }

    override fun getInt(key: String, defValue: Int): Int = synchronized(this) { values[key] as Int? ?: defValue }
    override fun getLong(key: String, defValue: Long): Long = synchronized(this) { values[key] as Long? ?: defValue }
    override fun getFloat(key: String, defValue: Float): Float = synchronized(this) { values[key] as Float? ?: defValue }
    override fun getBoolean(key: String, defValue: Boolean): Boolean = synchronized(this) { values[key] as Boolean? ?: defValue }
    override fun contains(key: String): Boolean = synchronized(this) { values.containsKey(key) }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.add(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        listeners.remove(listener)
    }

    override fun edit(): SharedPreferences.Editor = Editor()

    private inner class Editor : SharedPreferences.Editor {
        private val changes = mutableMapOf<String, Any?>()
        private var clear = false

        override fun putString(key: String, value: String?) = apply { changes[key] = value }
        override fun putStringSet(key: String, values: Set<String>?) = apply { changes[key] = values?.toSet() }
        override fun putInt(key: String, value: Int) = apply { changes[key] = value }
        override fun putLong(key: String, value: Long) = apply { changes[key] = value }
        override fun putFloat(key: String, value: Float) = apply { changes[key] = value }
        override fun putBoolean(key: String, value: Boolean) = apply { changes[key] = value }
        override fun remove(key: String) = apply { changes[key] = null }
        override fun clear() = apply { clear = true }

        override fun commit(): Boolean {
            synchronized(this@FilePreferences) {
                if (clear) values.clear()
                changes.forEach { (key, value) -> if (value == null) values.remove(key) else values[key] = value }
                save()
            }
            changes.keys.forEach { key -> listeners.forEach { it.onSharedPreferenceChanged(this@FilePreferences, key) } }
            return true
        }

        override fun apply() {
            commit()
        }
    }

    companion object {
        fun create(file: File): FilePreferences = FilePreferences(file)

        /**
         * Moves the values of the SharedPreferences file called name into prefs, once.
         */
        fun migrate(context: Context, name: String, prefs: FilePreferences) {
            val old = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            if (old.all.isEmpty()) return
            val editor = prefs.edit()
            old.all.forEach { (key, value) ->
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
                }
            }
            editor.commit()
            old.edit().clear().commit()
        }
    }
}
