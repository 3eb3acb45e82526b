/*
 * Defines the VPN errors that callers can throw or report, each a Throwable carrying a fixed
 * message and a numeric code. The predefined errors use codes 1001 to 1017, one per class, while
 * CustomError takes any message and defaults to 1999. Because the subtypes are classes rather than
 * objects, every instance is built fresh with its own stack trace.
 */
package com.alletia.vpn.core.domain.vpn.controller.model

/**
 * Sealed class representing VPN-related errors with specific error codes and messages
 */
sealed class VpnError(message: String, val code: Int) : Throwable(message) {

    /**
     * This is the only subtype whose message comes from the caller; its code can also be
     * overridden, so it may repeat one of the fixed codes below.
     */
    class CustomError(message: String, code: Int = 1999) : VpnError(message, code)

    // Network-related errors
    class NoNetworkConnection : VpnError("No network connection available", 1001)

    // Permission errors
    class VpnPermissionDenied : VpnError("VPN permission denied", 1002)

    // Service errors
    class VpnServiceNotInitialized : VpnError("VPN service is not initialized", 1003)

    // Connection errors
    class VpnConnectionFailed : VpnError("VPN connection failed", 1004)

    // Disconnection errors
    class VpnDisconnectionFailed : VpnError("VPN disconnection failed", 1005)

    /**
     * From here on the codes continue the same sequence without group comments, with one code per
     * failure kind.
     */
    class VpnConfigurationError : VpnError("VPN configuration error", 1006)

    class VpnServiceUnavailable : VpnError("VPN service unavailable", 1007)

    class VpnTunnelEstablishmentFailed : VpnError("VPN tunnel establishment failed", 1008)

    class VpnProxyConnectionFailed : VpnError("VPN proxy connection failed", 1009)

    class VpnPortAllocationFailed : VpnError("Unable to allocate free ports", 1010)

    class VpnConfigParsingFailed : VpnError("VPN configuration parsing failed", 1011)

    class VpnServiceBindingFailed : VpnError("VPN service binding failed", 1012)

    class VpnServiceAlreadyConnected : VpnError("VPN service already connected", 1013)

    class VpnServiceNotConnected : VpnError("VPN service not connected", 1014)

    class VpnServiceTimeout : VpnError("VPN service operation timeout", 1015)

    /**
     * These are the two generic fallbacks, 1016 and 1017; neither one takes a message or a cause
     * from the caller.
     */
    class VpnServiceUnknownError : VpnError("Unknown VPN service error", 1016)

    class VpnServiceGeneralError : VpnError("General VPN service error", 1017)
}
