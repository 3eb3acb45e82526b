package com.alletia.vpn.core.domain.vpn.coordinator.model

/**
 * Connection errors, each identifying where in the connection flow it occurred.
 *
 * [code] is the key of the user-facing message for the error.
 */
enum class VpnConnectionError(val code: String) {
    /**
     * Failed to prepare the API proxy
     */
    FailedToPrepareApiProxy("api_error_vpn_failed_to_prepare_api_proxy"),

    /**
     * Failed to protect HTTP connection from VPN routing
     */
    FailedToProtectApi("api_error_vpn_failed_to_protect_api"),

    /**
     * Failed to fetch VPN node list from server
     */
    FailedToGetNodes("api_error_vpn_failed_to_get_nodes"),

    /**
     * VPN node list is empty (no region has available nodes)
     */
    NoAvailableNodes("api_error_vpn_no_available_nodes"),

    /**
     * Failed to get IP information from proxy server
     */
    FailedToGetIp("api_error_vpn_failed_to_get_ip"),

    /**
     * Failed to connect to a specific region's server
     */
    FailedToConnectToRegion("api_error_vpn_failed_to_connect_to_region"),

    /**
     * Failed to create VPN session on server
     */
    FailedToCreateSession("api_error_vpn_failed_to_create_session"),

    /**
     * Failed to get VPN configs from server
     */
    FailedToGetConfigs("api_error_vpn_failed_to_get_configs"),

    /**
     * V2Ray tunnel failed to establish connection
     */
    TunnelConnectionFailed("api_error_vpn_tunnel_connection_failed"),

    /**
     * Session refresh failed while connected (VPN stayed up, but session invalid)
     */
    SessionRefreshFailed("api_error_vpn_session_refresh_failed"),

    /**
     * VPN session expired on server while user was connected
     */
    SessionExpired("api_error_vpn_session_expired"),

    /**
     * V2Ray process crashed or disconnected unexpectedly
     */
    TunnelCrashed("api_error_vpn_tunnel_crashed"),

    /**
     * Ping test failed for region
     */
    RegionPingFailed("api_error_vpn_region_ping_failed"),

    /**
     * Region is unavailable (no active nodes)
     */
    RegionUnavailable("api_error_vpn_region_unavailable"),

    /**
     * Cannot ping while VPN is connected
     */
    PingWhileConnected("api_error_vpn_ping_while_connected"),

    /**
     * Unknown error
     */
    Unknown("unknown_error");
}
