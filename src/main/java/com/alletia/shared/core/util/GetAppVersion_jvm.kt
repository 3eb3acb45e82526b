/*
 * Picks the app version: jpackage property, then manifest version, else "dev".
 */
package com.alletia.shared.core.util

fun getAppVersion(): String =
    System.getProperty("jpackage.app-version")
        ?: object {}.javaClass.`package`?.implementationVersion
        ?: "dev"
