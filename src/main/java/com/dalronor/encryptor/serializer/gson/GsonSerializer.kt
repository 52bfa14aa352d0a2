package com.dalronor.encryptor.serializer.gson

import com.dalronor.encryptor.Encryptor
import com.google.gson.Gson

object GsonSerializer {
    /**
     * Objects are stored as their JSON text.
     */
    fun create(gson: Gson): Encryptor.ObjectSerializer = object : Encryptor.ObjectSerializer {
        override fun <T> fromObject(t: T, klazz: Class<T>): String = gson.toJson(t, klazz)

        override fun <T> toObject(value: String, klazz: Class<T>): T = gson.fromJson(value, klazz)
    }
}
