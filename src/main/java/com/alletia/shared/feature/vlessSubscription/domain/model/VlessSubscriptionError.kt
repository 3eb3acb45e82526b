/*
 * Lists the kinds of failure in subscription handling, and pairs each kind with a fixed string
 * code.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

/**
 * The code string becomes the exception message in VlessSubscriptionException, so changing a code
 * also changes that message.
 */
enum class VlessSubscriptionError(val code: String) {
    InvalidUrl("subscription_error_invalid_url"),
    AlreadyExists("subscription_error_already_exists"),
    NotFound("subscription_error_not_found"),
    RequestFailed("subscription_error_request_failed"),
    EmptyResponse("subscription_error_empty_response"),
    UnsupportedFormat("subscription_error_unsupported_format"),
    ParseFailed("subscription_error_parse_failed"),
    PingWhileConnected("subscription_error_ping_while_connected"),
    PingFailed("subscription_error_ping_failed"),
    Unknown("subscription_error_unknown"),
}
