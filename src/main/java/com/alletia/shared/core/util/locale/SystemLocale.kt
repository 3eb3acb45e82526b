/*
 * Returns only the language part of the JVM default locale, for example "en" for an English
 * default.
 */
package com.alletia.shared.core.util.locale

import java.util.Locale

fun getSystemLocale(): String = Locale.getDefault().language
