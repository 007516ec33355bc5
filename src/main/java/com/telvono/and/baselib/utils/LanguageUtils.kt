/*
 * Resolves the app's UI language from a stored preference and applies it to resources and
 * contexts. getAppLanguage reads the PREF_KEY preference, falls back to the default locale's
 * language, and copies the result into currentLanguage. persistLanguage writes that preference and
 * also updates currentLanguage. wrapContext returns a configuration context for the resolved
 * language, while setAppLanguage changes the default Locale and updates the given resources in
 * place. Both go through mapLocale, which turns LanguageType codes into Locale constants.
 */
package com.telvono.and.baselib.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import com.telvono.and.baselib.extensions.getAppStringPrefDefault
import com.telvono.and.baselib.extensions.putStringPref
import java.util.Locale

class LanguageUtils {

    companion object {
        const val TAG = "LanguageUtils"

        const val PREF_KEY = "AppLocalLanguage"

        // 设置为 AUTO 时使用系统默认语言
        var currentLanguage: String = Locale.getDefault().language
            set(language) {
                // The field always holds a concrete code, e.g. assigning AUTO while the default
                // locale is English stores "en".
                field = if (LanguageType.AUTO.language == language) {
                    Locale.getDefault().language
                } else {
                    language
                }
            }

        /**
         * The default argument reads the preference on every call, which also refreshes
         * currentLanguage as a side effect.
         */
        @JvmStatic
        fun wrapContext(context: Context, language: String = getAppLanguage(context)): Context {
            return createLocalizedContext(context, language)
        }

        @JvmStatic
        fun setAppLanguage(context: Context, newLanguage: String) {
            // An empty code is ignored and the current locale stays as it is.
            if (TextUtils.isEmpty(newLanguage)) return

            val resources = context.resources
            val configuration = resources.configuration
            val locale = mapLocale(newLanguage)
            // Changing the JVM default also changes what later AUTO mappings and Locale.getDefault
            // fallbacks in this class return.
            Locale.setDefault(locale)
            configuration.setLocale(locale)
            // This only updates the given Resources in place; the choice is not saved, which is
            // persistLanguage's job.
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        @JvmStatic
        fun getAppLanguage(context: Context): String {
            var language = context.getAppStringPrefDefault(PREF_KEY)
            // TextUtils.isEmpty covers both null and "", so a missing preference falls back to the
            // default locale's language.
            if (TextUtils.isEmpty(language)) {
                language = Locale.getDefault().language
            }
            // Goes through the setter, so a stored AUTO becomes a concrete code in
            // currentLanguage, while the method still returns the raw stored value.
            currentLanguage = language
            return language
        }

        /**
         * The match ignores case, so "EN" equals a stored "en"; it also updates currentLanguage
         * through getAppLanguage.
         */
        fun isSameLanguage(context: Context, newLanguage: String): Boolean {
            return getAppLanguage(context).equals(newLanguage, ignoreCase = true)
        }

        @JvmStatic
        fun persistLanguage(context: Context, value: String): Boolean {
            // currentLanguage changes before the write, whether or not putStringPref reports
            // success.
            currentLanguage = value
            return context.putStringPref(PREF_KEY, value)
        }

        /**
         * The two Chinese codes map to region-specific locales, the other codes to language-only
         * ones; AUTO and any unknown code both yield the current default locale.
         */
        @JvmStatic
        private fun mapLocale(language: String): Locale = when (language) {
            LanguageType.AUTO.language -> Locale.getDefault()
            LanguageType.CHINESE.language -> Locale.SIMPLIFIED_CHINESE
            LanguageType.ENGLISH.language -> Locale.ENGLISH
            LanguageType.KOREAN.language -> Locale.KOREAN
            LanguageType.TRADITIONAL_CHINESE.language -> Locale.TRADITIONAL_CHINESE
            LanguageType.JAPANESE.language -> Locale.JAPANESE
            LanguageType.FRENCH.language -> Locale.FRENCH
            else -> Locale.getDefault()
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun createLocalizedContext(context: Context, language: String): Context {
            val resources = context.resources
            val locale = mapLocale(language)
            val configuration = resources.configuration
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
                // Android 7.0 以上需要用 LocaleList 封装一下
                val localeList = LocaleList(locale)
                configuration.setLocales(localeList)
                context.createConfigurationContext(configuration)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                configuration.setLocale(locale)
                context.createConfigurationContext(configuration)
            } else {
                // Below KitKat the original context comes back unchanged, so no language override
                // applies there.
                context
            }
        }
    }
}
