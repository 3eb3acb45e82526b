/*
 * Lists the error categories a client API call can fall into, including UNKNOWN.
 */
package com.alletia.vpn.core.domain.vpn.api.model

enum class ClientApiError {
    UNAUTHORIZED,
    SESSION_NOT_FOUND,
    REGION_CONFLICT,
    SERVER_ERROR,
    NETWORK_ERROR,
    UNKNOWN
}
