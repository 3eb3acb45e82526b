/*
 * Wraps one URL string in its own type, so it cannot be mixed up with other strings.
 */
package com.alletia.shared.core.domain.model.common

data class BillingUrl(val url: String)
