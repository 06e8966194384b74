/*
 * Thin wrapper over android.util.Log that exposes one companion call per severity.
 */
package com.jalriria.rewardsstore_sdk.utils

import android.util.Log

open class Logger {

    companion object {

        /**
         * Each constant is passed as the Log tag, not prepended to the message, so logcat lists
         * and filters entries by these bracketed strings.
         */
        private val ERROR_TAG = "[Error] - "
        private val INFO_TAG = "[Info] - "
        private val DEBUG_TAG = "[Debug] - "
        private val WARN_TAG = "[Warn] - "

        fun error(message: String) {
            Log.e(ERROR_TAG, message)
        }

        fun info(message: String) {
            Log.i(INFO_TAG, message)
        }

        fun debug(message: String) {
            Log.d(DEBUG_TAG, message)
        }

        fun warn(message: String) {
            Log.w(WARN_TAG, message)
        }
    }
}
