/*
 * Wraps an error code string; as a data class, instances with equal codes compare equal.
 */
package com.alletia.shared.core.domain.model.billingApi

data class ApiError(val code: String)
