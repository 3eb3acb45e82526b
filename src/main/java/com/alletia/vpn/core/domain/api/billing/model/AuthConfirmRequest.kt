/*
 * Pairs a session UUID with the confirmation code sent for it.
 */
package com.alletia.vpn.core.domain.api.billing.model

data class AuthConfirmRequest(val sessionUuid: String, val confirmationCode: String)
