/*
 * Wraps one shared Gson instance; toDictionary parses JSON object text into a map, returning null
 * for empty input or any parse failure, which is logged.
 */
package com.jalriria.rewardsstore_sdk.utils

import com.google.gson.Gson
import java.util.HashMap

class JsonUtils {
    companion object {
        private val jsonConverter: Gson = Gson()
        val gsonRef: Gson
            get() = jsonConverter

        fun toDictionary(data: String): Map<String, Any>? {
            if (data.isEmpty()) return null
            var map: Map<String, Any>? = null
            try {
                val emptyMap: Map<String, Any> = HashMap()
                // Passing HashMap's class gives Gson no value types, so numbers come back as
                // Double, e.g. {"a":1} maps "a" to 1.0.
                map = jsonConverter.fromJson(data, emptyMap.javaClass)
            } catch (error: Exception) {
                error.message?.let { Logger.error(it) }
            }
            return map
        }
    }
}
