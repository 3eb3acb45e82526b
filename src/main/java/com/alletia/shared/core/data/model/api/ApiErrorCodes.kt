/*
 * Enumerates generic API failure kinds, each paired with a fixed string code.
 */
package com.alletia.shared.core.data.model.api

enum class ApiErrorCodes(val code: String) {
    NO_INTERNET("api_error_no_internet"),
    TIMEOUT("api_error_timeout"),
    SERIALIZATION("api_error_serialization_error"),
    UNKNOWN("unknown_error"),
}
