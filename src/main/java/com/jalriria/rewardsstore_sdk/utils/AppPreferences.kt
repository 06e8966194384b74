/*
 * Persists the SDK's tokens, per-environment tokens and their dates, the anonymous flag and
 * number, the first-launch flag and several identifiers in one private SharedPreferences file.
 * Everything sits in the companion object, so the values are shared by the whole process and used
 * without an instance. init must run first because it assigns the lateinit handle that every
 * accessor reads. Each getter reads one key with a fixed default, and each setter opens an editor,
 * puts the value and applies it. clearAll wipes the file but carries the first-launch flag across.
 */
package com.jalriria.rewardsstore_sdk.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Holds no instance state; callers reach the stored values through the companion, as in
 * AppPreferences.TOKEN.
 */
class AppPreferences {
    /**
     * One preferences handle lives here, so every caller in the process reads and writes the same
     * stored entries.
     */
    companion object{
        /**
         * These string values are the names actually written to disk; changing one leaves data
         * saved under the old name where the matching property no longer reads it.
         */
        private const val TOKEN_KEY: String = "TOKEN_KEY"
        private const val LOGIN_TOKEN_KEY: String = "LOGIN_TOKEN_KEY"
        private const val APP_TOKEN_KEY: String = "APP_TOKEN_KEY"
        private const val ENVIRONMENT_KEY: String = "ENVIRONMENT_KEY"
        private const val USER_CODE_KEY: String = "USER_CODE_KEY"
        private const val PUBLIC_IP_KEY: String = "PUBLIC_IP_KEY"
        /**
         * ANONYMOUS_TOKEN_KEY and ANONYMOUS_KEY are separate entries: the first holds the String
         * read by ANONYMOUS_TOKEN, the second the Boolean read by ANONYMOUS.
         */
        private const val ANONYMOUS_TOKEN_KEY: String = "ANONYMOUS_TOKEN_KEY"
        private const val ANONYMOUS_KEY: String = "ANONYMOUS_KEY"
        private const val FIRST_TIME_KEY: String = "FIRST_TIME_KEY"
        /**
         * Backs the single TOKEN_DATE property; the per-environment date functions further down
         * build their own keys from the environment name instead.
         */
        private const val TOKEN_DATE_KEY: String = "TOKEN_DATE_KEY"
        private const val ANONYMOUS_LP_KEY: String = "ANONYMOUS_LP_KEY"
        private const val APP_NAME_KEY: String = "APP_NAME_KEY"
        /**
         * Backs the property named RANDOM_KEY, not a property with this constant's name.
         */
        private const val RANDOM_VALUE_KEY: String = "RANDOM_VALUE_KEY"
        private const val AUTH_URL_KEY: String = "AUTH_URL_KEY"
        private const val GAME_ID_KEY: String = "GAME_ID_KEY"
        private const val TYPE_KEY: String = "TYPE_KEY"
        private const val SECTION_KEY: String = "SECTION_KEY"
        private const val ELEMENT_ID_KEY: String = "ELEMENT_ID_KEY"

        /**
         * Assigned only inside init; touching any of these three before init has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: Context
        private lateinit var preferences: SharedPreferences
        private lateinit var jsonConverter: Gson
        /**
         * Must run before any property or function below. A second call reassigns the handles but
         * opens the same named file, so values already stored remain readable.
         */
        fun init(ctx: Context){
            context = ctx
            jsonConverter = Gson()
            // Opens the file named "Preferences" in MODE_PRIVATE, which keeps it private to the
            // calling app; every key of this class, the per-environment ones included, shares this
            // one file.
            preferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        }
        /**
         * Removes every entry in the file, including all per-environment tokens and dates, then
         * writes back only the first-launch flag.
         */
        fun clearAll(){
            // Read before clearing, because afterwards the getter would fall back to its default
            // of true. Example: a stored false is captured here, erased, and written back as
            // false; if the flag was never stored, true is captured and is now written explicitly.
            val openTime = FIRST_TIME_OPEN
            // apply updates the in-memory map right away, so the write on the next line lands on
            // the already cleared state instead of being erased by this clear.
            preferences.edit().clear().apply()
            // Goes through the FIRST_TIME_OPEN setter, which opens a second editor and applies it
            // separately from the clear.
            FIRST_TIME_OPEN = openTime
        }

        /**
         * String stored under APP_TOKEN_KEY; reads as "" until something has been written.
         */
        var APP_TOKEN: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(APP_TOKEN_KEY, false)
                Float::class -> preferences.getFloat(APP_TOKEN_KEY, 0f)
                Int::class -> preferences.getInt(APP_TOKEN_KEY, 0)
                Long::class -> preferences.getLong(APP_TOKEN_KEY, 0)
                // The when subject is the constant String::class, so this String branch is the one
                // that matches, and getString supplies the value, falling back to "" when the key
                // is absent.
                String::class -> preferences.getString(APP_TOKEN_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(APP_TOKEN_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                // Each write takes a fresh editor; its pending change is invisible to readers
                // until apply runs at the end of the setter.
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(APP_TOKEN_KEY, value as Boolean)
                    Float::class -> editor.putFloat(APP_TOKEN_KEY, value as Float)
                    Int::class -> editor.putInt(APP_TOKEN_KEY, value as Int)
                    Long::class -> editor.putLong(APP_TOKEN_KEY, value as Long)
                    // Matches the constant subject, so the value goes in with putString.
                    String::class -> editor.putString(APP_TOKEN_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(APP_TOKEN_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // apply commits to the in-memory map at once and writes to disk in the background,
                // so a read straight after this setter already sees the new value; no success
                // result is returned.
                editor.apply()
            }

        /**
         * String under TOKEN_KEY, kept apart from APP_TOKEN, LOGIN_TOKEN, ANONYMOUS_TOKEN and the
         * per-environment tokens, each of which has its own key here.
         */
        var TOKEN: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(TOKEN_KEY, false)
                Float::class -> preferences.getFloat(TOKEN_KEY, 0f)
                Int::class -> preferences.getInt(TOKEN_KEY, 0)
                Long::class -> preferences.getLong(TOKEN_KEY, 0)
                // With the default "", a missing token reads as an empty string rather than null,
                // so absence is detected by comparing with "".
                String::class -> preferences.getString(TOKEN_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(TOKEN_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(TOKEN_KEY, value as Boolean)
                    Float::class -> editor.putFloat(TOKEN_KEY, value as Float)
                    Int::class -> editor.putInt(TOKEN_KEY, value as Int)
                    Long::class -> editor.putLong(TOKEN_KEY, value as Long)
                    // Stores the given text as is, replacing any earlier value under TOKEN_KEY.
                    String::class -> editor.putString(TOKEN_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(TOKEN_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Queued to disk asynchronously; the in-memory value is already updated when the
                // setter returns.
                editor.apply()
            }

        /**
         * String under LOGIN_TOKEN_KEY; independent of TOKEN, so setting one leaves the other
         * untouched.
         */
        var LOGIN_TOKEN: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(LOGIN_TOKEN_KEY, false)
                Float::class -> preferences.getFloat(LOGIN_TOKEN_KEY, 0f)
                Int::class -> preferences.getInt(LOGIN_TOKEN_KEY, 0)
                Long::class -> preferences.getLong(LOGIN_TOKEN_KEY, 0)
                // Taken branch for the String subject; returns "" until a login token has been
                // stored.
                String::class -> preferences.getString(LOGIN_TOKEN_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(LOGIN_TOKEN_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                // The editor is local to this setter call, so concurrent setters on other
                // properties each apply their own change.
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(LOGIN_TOKEN_KEY, value as Boolean)
                    Float::class -> editor.putFloat(LOGIN_TOKEN_KEY, value as Float)
                    Int::class -> editor.putInt(LOGIN_TOKEN_KEY, value as Int)
                    Long::class -> editor.putLong(LOGIN_TOKEN_KEY, value as Long)
                    String::class -> editor.putString(LOGIN_TOKEN_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(LOGIN_TOKEN_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Persists the login token in the background after updating memory.
                editor.apply()
            }
        /**
         * Text under TOKEN_DATE_KEY; nothing here parses or checks it, so readers get back exactly
         * the string the writer chose.
         */
        var TOKEN_DATE: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(TOKEN_DATE_KEY, false)
                Float::class -> preferences.getFloat(TOKEN_DATE_KEY, 0f)
                Int::class -> preferences.getInt(TOKEN_DATE_KEY, 0)
                Long::class -> preferences.getLong(TOKEN_DATE_KEY, 0)
                // The String branch applies; an unset date reads as "".
                String::class -> preferences.getString(TOKEN_DATE_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(TOKEN_DATE_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(TOKEN_DATE_KEY, value as Boolean)
                    Float::class -> editor.putFloat(TOKEN_DATE_KEY, value as Float)
                    Int::class -> editor.putInt(TOKEN_DATE_KEY, value as Int)
                    Long::class -> editor.putLong(TOKEN_DATE_KEY, value as Long)
                    String::class -> editor.putString(TOKEN_DATE_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(TOKEN_DATE_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the date write to memory immediately and to disk later.
                editor.apply()
            }
        /**
         * Boolean under ANONYMOUS_KEY; reads false until it has been set.
         */
        var ANONYMOUS: Boolean
            get() = when (Boolean::class) {
                // The subject is the constant Boolean::class, so getBoolean with default false
                // supplies the value; a key never written reads as false.
                Boolean::class -> preferences.getBoolean(ANONYMOUS_KEY, false)
                Float::class -> preferences.getFloat(ANONYMOUS_KEY, 0f)
                Int::class -> preferences.getInt(ANONYMOUS_KEY, 0)
                Long::class -> preferences.getLong(ANONYMOUS_KEY, 0)
                String::class -> preferences.getString(ANONYMOUS_KEY, false as String)
                else -> {
                    when (false as Any) {
                        is Set<*> -> preferences.getStringSet(ANONYMOUS_KEY, false as Set<String>)
                        else -> false
                    }
                }
            } as Boolean
            set(value) {
                val editor = preferences.edit()

                when (Boolean::class) {
                    // The value is already Boolean here, so putBoolean takes it without any cast.
                    Boolean::class -> editor.putBoolean(ANONYMOUS_KEY, value)
                    Float::class -> editor.putFloat(ANONYMOUS_KEY, value as Float)
                    Int::class -> editor.putInt(ANONYMOUS_KEY, value as Int)
                    Long::class -> editor.putLong(ANONYMOUS_KEY, value as Long)
                    String::class -> editor.putString(ANONYMOUS_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(ANONYMOUS_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Makes the flag change visible to readers at once.
                editor.apply()
            }
        /**
         * String under ANONYMOUS_TOKEN_KEY, stored separately from the ANONYMOUS flag and from the
         * other tokens.
         */
        var ANONYMOUS_TOKEN: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(ANONYMOUS_TOKEN_KEY, false)
                Float::class -> preferences.getFloat(ANONYMOUS_TOKEN_KEY, 0f)
                Int::class -> preferences.getInt(ANONYMOUS_TOKEN_KEY, 0)
                Long::class -> preferences.getLong(ANONYMOUS_TOKEN_KEY, 0)
                // String branch matches; an unset token reads as "".
                String::class -> preferences.getString(ANONYMOUS_TOKEN_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(ANONYMOUS_TOKEN_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(ANONYMOUS_TOKEN_KEY, value as Boolean)
                    Float::class -> editor.putFloat(ANONYMOUS_TOKEN_KEY, value as Float)
                    Int::class -> editor.putInt(ANONYMOUS_TOKEN_KEY, value as Int)
                    Long::class -> editor.putLong(ANONYMOUS_TOKEN_KEY, value as Long)
                    String::class -> editor.putString(ANONYMOUS_TOKEN_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(ANONYMOUS_TOKEN_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the anonymous token write.
                editor.apply()
            }
        /**
         * Declared nullable, but the getter goes through getLong with default 0, so an unset key
         * reads as 0L rather than null. Example: never written gives 0L; after assigning 250L the
         * getter gives 250L.
         */
        var ANONYMOUS_LP: Long?
            get() = when (Long::class) {
                Boolean::class -> preferences.getBoolean(ANONYMOUS_LP_KEY, 0L as Boolean)
                Float::class -> preferences.getFloat(ANONYMOUS_LP_KEY, 0f)
                Int::class -> preferences.getInt(ANONYMOUS_LP_KEY, 0)
                // The Long branch is the one matched by the constant Long::class subject.
                Long::class -> preferences.getLong(ANONYMOUS_LP_KEY, 0)
                String::class -> preferences.getString(ANONYMOUS_LP_KEY, 0L as String)
                else -> {
                    when (0L as Any) {
                        is Set<*> -> preferences.getStringSet(ANONYMOUS_LP_KEY, 0L as Set<String>)
                        else -> 0L
                    }
                }
            } as Long?
            set(value) {
                // Callers must pass a non-null value: the cast to Long on the put line fails on
                // null before anything is stored. Writing 0L reads back the same as an unset key.
                val editor = preferences.edit()

                when (Long::class) {
                    Boolean::class -> editor.putBoolean(ANONYMOUS_LP_KEY, value as Boolean)
                    Float::class -> editor.putFloat(ANONYMOUS_LP_KEY, value as Float)
                    Int::class -> editor.putInt(ANONYMOUS_LP_KEY, value as Int)
                    // Stores the number with putLong under ANONYMOUS_LP_KEY.
                    Long::class -> editor.putLong(ANONYMOUS_LP_KEY, value as Long)
                    String::class -> editor.putString(ANONYMOUS_LP_KEY, value as String)
                    else -> {
                        when (value as Any?) {
                            is Set<*> -> editor.putStringSet(ANONYMOUS_LP_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the numeric write.
                editor.apply()
            }
        /**
         * String under PUBLIC_IP_KEY, stored exactly as given with no check of its format.
         */
        var PUBLIC_IP: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(PUBLIC_IP_KEY, false)
                Float::class -> preferences.getFloat(PUBLIC_IP_KEY, 0f)
                Int::class -> preferences.getInt(PUBLIC_IP_KEY, 0)
                Long::class -> preferences.getLong(PUBLIC_IP_KEY, 0)
                // Returns "" when no address has been saved yet.
                String::class -> preferences.getString(PUBLIC_IP_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(PUBLIC_IP_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(PUBLIC_IP_KEY, value as Boolean)
                    Float::class -> editor.putFloat(PUBLIC_IP_KEY, value as Float)
                    Int::class -> editor.putInt(PUBLIC_IP_KEY, value as Int)
                    Long::class -> editor.putLong(PUBLIC_IP_KEY, value as Long)
                    String::class -> editor.putString(PUBLIC_IP_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(PUBLIC_IP_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the address write.
                editor.apply()
            }
        /**
         * String under USER_CODE_KEY; reads "" until set.
         */
        var USER_CODE: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(USER_CODE_KEY, false)
                Float::class -> preferences.getFloat(USER_CODE_KEY, 0f)
                Int::class -> preferences.getInt(USER_CODE_KEY, 0)
                Long::class -> preferences.getLong(USER_CODE_KEY, 0)
                // String branch taken; getString falls back to "" for a missing code.
                String::class -> preferences.getString(USER_CODE_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(USER_CODE_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(USER_CODE_KEY, value as Boolean)
                    Float::class -> editor.putFloat(USER_CODE_KEY, value as Float)
                    Int::class -> editor.putInt(USER_CODE_KEY, value as Int)
                    Long::class -> editor.putLong(USER_CODE_KEY, value as Long)
                    String::class -> editor.putString(USER_CODE_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(USER_CODE_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the user code write.
                editor.apply()
            }

        /**
         * Uses the environment name itself as the key, in the same file as the fixed keys above.
         * Example: "staging" reads the entry named "staging" and returns "" if none exists. A name
         * equal to one of the fixed key strings reads that entry instead.
         */
        fun getTokenForEnvironment(environment: String): String{
            return when (String::class) {
                Boolean::class -> preferences.getBoolean(environment, false)
                Float::class -> preferences.getFloat(environment, 0f)
                Int::class -> preferences.getInt(environment, 0)
                Long::class -> preferences.getLong(environment, 0)
                // getString throws ClassCastException if the entry under this name holds a
                // non-String value.
                String::class -> preferences.getString(environment, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(environment, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String

        }
        /**
         * Writes under the same raw key that getTokenForEnvironment reads, so a later call with
         * the same environment replaces the earlier token.
         */
        fun setTokenForEnvironment(environment: String, value: String){
            val editor = preferences.edit()

            when (String::class) {
                Boolean::class -> editor.putBoolean(environment, value as Boolean)
                Float::class -> editor.putFloat(environment, value as Float)
                Int::class -> editor.putInt(environment, value as Int)
                Long::class -> editor.putLong(environment, value as Long)
                // Stores the token as a String under the environment name.
                String::class -> editor.putString(environment, value as String)
                else -> {
                    when (value as Any) {
                        is Set<*> -> editor.putStringSet(environment, value as Set<String>)
                        else -> value
                    }
                }
            }

            // Applies the per-environment token write.
            editor.apply()
        }

        /**
         * Reads the date paired with an environment's token, under a separate key.
         */
        fun getTokenDateForEnvironment(environment: String): String{
            // Appends "Date" to the environment name; "staging" becomes "stagingDate", so token
            // and date for one environment are two separate entries, both removed by clearAll.
            val key = environment+"Date"
            return when (String::class) {
                Boolean::class -> preferences.getBoolean(key, false)
                Float::class -> preferences.getFloat(key, 0f)
                Int::class -> preferences.getInt(key, 0)
                Long::class -> preferences.getLong(key, 0)
                String::class -> preferences.getString(key, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(key, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String

        }
        /**
         * Writes the date that getTokenDateForEnvironment reads.
         */
        fun setTokenDateForEnvironment(environment: String, value: String){
            // Must build the key exactly as the getter does; changing the suffix in only one of
            // the two functions would leave dates written here unread there.
            val key = environment+"Date"
            val editor = preferences.edit()

            when (String::class) {
                Boolean::class -> editor.putBoolean(key, value as Boolean)
                Float::class -> editor.putFloat(key, value as Float)
                Int::class -> editor.putInt(key, value as Int)
                Long::class -> editor.putLong(key, value as Long)
                String::class -> editor.putString(key, value as String)
                else -> {
                    when (value as Any) {
                        is Set<*> -> editor.putStringSet(key, value as Set<String>)
                        else -> value
                    }
                }
            }

            // Applies the per-environment date write.
            editor.apply()
        }
        /**
         * The one accessor whose default is true, so a fresh install, or a file with no entry for
         * it, reads as a first open. It is also the only value clearAll restores.
         */
        var FIRST_TIME_OPEN: Boolean
            get() = when (Boolean::class) {
                // Boolean branch matches the constant subject; getBoolean falls back to true when
                // FIRST_TIME_KEY is absent.
                Boolean::class -> preferences.getBoolean(FIRST_TIME_KEY, true)
                Float::class -> preferences.getFloat(FIRST_TIME_KEY, true as Float)
                Int::class -> preferences.getInt(FIRST_TIME_KEY, true as Int)
                Long::class -> preferences.getLong(FIRST_TIME_KEY, true as Long)
                String::class -> preferences.getString(FIRST_TIME_KEY, true as String)
                else -> {
                    when (true as Any) {
                        is Set<*> -> preferences.getStringSet(FIRST_TIME_KEY, true as Set<String>)
                        else -> true
                    }
                }
            } as Boolean
            set(value) {
                val editor = preferences.edit()

                when (Boolean::class) {
                    // putBoolean receives the Boolean directly, with no cast needed.
                    Boolean::class -> editor.putBoolean(FIRST_TIME_KEY, value)
                    Float::class -> editor.putFloat(FIRST_TIME_KEY, value as Float)
                    Int::class -> editor.putInt(FIRST_TIME_KEY, value as Int)
                    Long::class -> editor.putLong(FIRST_TIME_KEY, value as Long)
                    String::class -> editor.putString(FIRST_TIME_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(FIRST_TIME_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the flag write; clearAll relies on this setter to restore the flag.
                editor.apply()
            }
        /**
         * String under APP_NAME_KEY; reads "" until set.
         */
        var APP_NAME: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(APP_NAME_KEY, false)
                Float::class -> preferences.getFloat(APP_NAME_KEY, 0f)
                Int::class -> preferences.getInt(APP_NAME_KEY, 0)
                Long::class -> preferences.getLong(APP_NAME_KEY, 0)
                // String branch selected; an unset name comes back as "".
                String::class -> preferences.getString(APP_NAME_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(APP_NAME_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(APP_NAME_KEY, value as Boolean)
                    Float::class -> editor.putFloat(APP_NAME_KEY, value as Float)
                    Int::class -> editor.putInt(APP_NAME_KEY, value as Int)
                    Long::class -> editor.putLong(APP_NAME_KEY, value as Long)
                    String::class -> editor.putString(APP_NAME_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(APP_NAME_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the app name write.
                editor.apply()
            }

        /**
         * Stored under RANDOM_VALUE_KEY. Nothing here generates a value; it reads and writes
         * whatever string the caller supplies.
         */
        var RANDOM_KEY: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(RANDOM_VALUE_KEY, false)
                Float::class -> preferences.getFloat(RANDOM_VALUE_KEY, 0f)
                Int::class -> preferences.getInt(RANDOM_VALUE_KEY, 0)
                Long::class -> preferences.getLong(RANDOM_VALUE_KEY, 0)
                // Returns "" when no value has been stored under RANDOM_VALUE_KEY.
                String::class -> preferences.getString(RANDOM_VALUE_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(RANDOM_VALUE_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(RANDOM_VALUE_KEY, value as Boolean)
                    Float::class -> editor.putFloat(RANDOM_VALUE_KEY, value as Float)
                    Int::class -> editor.putInt(RANDOM_VALUE_KEY, value as Int)
                    Long::class -> editor.putLong(RANDOM_VALUE_KEY, value as Long)
                    String::class -> editor.putString(RANDOM_VALUE_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(RANDOM_VALUE_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the write under RANDOM_VALUE_KEY.
                editor.apply()
            }
        /**
         * Text under AUTH_URL_KEY, kept as given without being parsed or checked as a URL.
         */
        var AUTH_URL: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(AUTH_URL_KEY, false)
                Float::class -> preferences.getFloat(AUTH_URL_KEY, 0f)
                Int::class -> preferences.getInt(AUTH_URL_KEY, 0)
                Long::class -> preferences.getLong(AUTH_URL_KEY, 0)
                // String branch taken; an unset URL reads as "".
                String::class -> preferences.getString(AUTH_URL_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(AUTH_URL_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(AUTH_URL_KEY, value as Boolean)
                    Float::class -> editor.putFloat(AUTH_URL_KEY, value as Float)
                    Int::class -> editor.putInt(AUTH_URL_KEY, value as Int)
                    Long::class -> editor.putLong(AUTH_URL_KEY, value as Long)
                    String::class -> editor.putString(AUTH_URL_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(AUTH_URL_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the URL write.
                editor.apply()
            }
        /**
         * String under GAME_ID_KEY; an identifier kept as text, not as a number.
         */
        var GAME_ID: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(GAME_ID_KEY, false)
                Float::class -> preferences.getFloat(GAME_ID_KEY, 0f)
                Int::class -> preferences.getInt(GAME_ID_KEY, 0)
                Long::class -> preferences.getLong(GAME_ID_KEY, 0)
                // Reads "" until an id has been stored.
                String::class -> preferences.getString(GAME_ID_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(GAME_ID_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(GAME_ID_KEY, value as Boolean)
                    Float::class -> editor.putFloat(GAME_ID_KEY, value as Float)
                    Int::class -> editor.putInt(GAME_ID_KEY, value as Int)
                    Long::class -> editor.putLong(GAME_ID_KEY, value as Long)
                    String::class -> editor.putString(GAME_ID_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(GAME_ID_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the id write.
                editor.apply()
            }
        /**
         * Environment name as a plain String. The per-environment functions above take the name as
         * an argument and do not read this property, so callers pass it themselves.
         */
        var ENVIRONMENT: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(ENVIRONMENT_KEY, false)
                Float::class -> preferences.getFloat(ENVIRONMENT_KEY, 0f)
                Int::class -> preferences.getInt(ENVIRONMENT_KEY, 0)
                Long::class -> preferences.getLong(ENVIRONMENT_KEY, 0)
                // An unset environment reads as "".
                String::class -> preferences.getString(ENVIRONMENT_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(ENVIRONMENT_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(ENVIRONMENT_KEY, value as Boolean)
                    Float::class -> editor.putFloat(ENVIRONMENT_KEY, value as Float)
                    Int::class -> editor.putInt(ENVIRONMENT_KEY, value as Int)
                    Long::class -> editor.putLong(ENVIRONMENT_KEY, value as Long)
                    String::class -> editor.putString(ENVIRONMENT_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(ENVIRONMENT_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the environment write; entries already stored for other environment
                // names stay in place.
                editor.apply()
            }
        /**
         * String under TYPE_KEY; reads "" until set.
         */
        var TYPE: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(TYPE_KEY, false)
                Float::class -> preferences.getFloat(TYPE_KEY, 0f)
                Int::class -> preferences.getInt(TYPE_KEY, 0)
                Long::class -> preferences.getLong(TYPE_KEY, 0)
                // String branch taken for the constant subject.
                String::class -> preferences.getString(TYPE_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(TYPE_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(TYPE_KEY, value as Boolean)
                    Float::class -> editor.putFloat(TYPE_KEY, value as Float)
                    Int::class -> editor.putInt(TYPE_KEY, value as Int)
                    Long::class -> editor.putLong(TYPE_KEY, value as Long)
                    String::class -> editor.putString(TYPE_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(TYPE_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the type write.
                editor.apply()
            }
        /**
         * String under SECTION_KEY; reads "" until set.
         */
        var SECTION: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(SECTION_KEY, false)
                Float::class -> preferences.getFloat(SECTION_KEY, 0f)
                Int::class -> preferences.getInt(SECTION_KEY, 0)
                Long::class -> preferences.getLong(SECTION_KEY, 0)
                // getString with default "" supplies the section.
                String::class -> preferences.getString(SECTION_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(SECTION_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(SECTION_KEY, value as Boolean)
                    Float::class -> editor.putFloat(SECTION_KEY, value as Float)
                    Int::class -> editor.putInt(SECTION_KEY, value as Int)
                    Long::class -> editor.putLong(SECTION_KEY, value as Long)
                    String::class -> editor.putString(SECTION_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(SECTION_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the section write.
                editor.apply()
            }
        /**
         * String under ELEMENT_ID_KEY; reads "" until set.
         */
        var ELEMENT_ID: String
            get() = when (String::class) {
                Boolean::class -> preferences.getBoolean(ELEMENT_ID_KEY, false)
                Float::class -> preferences.getFloat(ELEMENT_ID_KEY, 0f)
                Int::class -> preferences.getInt(ELEMENT_ID_KEY, 0)
                Long::class -> preferences.getLong(ELEMENT_ID_KEY, 0)
                // String branch taken; an unset element id comes back as "".
                String::class -> preferences.getString(ELEMENT_ID_KEY, "")
                else -> {
                    when ("" as Any) {
                        is Set<*> -> preferences.getStringSet(ELEMENT_ID_KEY, "" as Set<String>)
                        else -> ""
                    }
                }
            } as String
            set(value) {
                val editor = preferences.edit()

                when (String::class) {
                    Boolean::class -> editor.putBoolean(ELEMENT_ID_KEY, value as Boolean)
                    Float::class -> editor.putFloat(ELEMENT_ID_KEY, value as Float)
                    Int::class -> editor.putInt(ELEMENT_ID_KEY, value as Int)
                    Long::class -> editor.putLong(ELEMENT_ID_KEY, value as Long)
                    String::class -> editor.putString(ELEMENT_ID_KEY, value as String)
                    else -> {
                        when (value as Any) {
                            is Set<*> -> editor.putStringSet(ELEMENT_ID_KEY, value as Set<String>)
                            else -> value
                        }
                    }
                }

                // Applies the element id write, the last of the per-key setters in this object.
                editor.apply()
            }


    }
}
