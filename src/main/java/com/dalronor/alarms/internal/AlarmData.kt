/*
 * A stored alarm and its JSON form for storage.
 */
package com.dalronor.alarms.internal

import org.json.JSONObject

/**
 * A stored alarm; [index] gives its request code, so it stays the same for the alarm's id.
 */
internal data class AlarmData(
    val index: Int,
    val id: String,
    val whenInEpochMillis: Long,
    val data: String
) {
    /**
     * The keys are index, id, when and data, and from reads the same keys back.
     */
    fun serializeToString(): String =
        JSONObject().put("index", index).put("id", id).put("when", whenInEpochMillis).put("data", data).toString()

    companion object {
        fun from(string: String): AlarmData = JSONObject(string).run {
            // A missing or mistyped key throws JSONException.
            AlarmData(getInt("index"), getString("id"), getLong("when"), getString("data"))
        }
    }
}
