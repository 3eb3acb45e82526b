/*
 * Fixes the environment name that AppEnvironment.fromValue resolves into AppEnvironment.current.
 */
package com.alletia.shared

object BuildKonfig {
    val ENVIRONMENT: String = "prod"
}
