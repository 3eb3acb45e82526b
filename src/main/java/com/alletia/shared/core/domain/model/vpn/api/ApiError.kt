/*
 * Wraps a single error code string, so two errors are equal when their codes match.
 */
package com.alletia.shared.core.domain.model.vpn.api

data class ApiError(
    val code: String
)
