/*
 * Lists the stages of a VPN connection, each tied to a fixed progress code string.
 */
package com.alletia.shared.core.data.model.vpn.coordinator

/**
 * Each progressCode is the vpn_connection_progress_ prefix plus the stage name in snake case;
 * ordinal and entries follow declaration order, so reordering entries changes them.
 */
enum class VpnCoordinatorConnectionStatus(val progressCode: String) {
    PrepareApiProxy("vpn_connection_progress_prepare_api_proxy"),
    ApiProtection("vpn_connection_progress_api_protection"),
    PingRegion("vpn_connection_progress_ping_region"),
    SelectBestServer("vpn_connection_progress_select_best_server"),
    GetServerIp("vpn_connection_progress_get_server_ip"),
    ConnectToServerRegion("vpn_connection_progress_connect_to_server_region"),
    CreateConnectionSession("vpn_connection_progress_create_connection_session"),
    GetVpnConfigurations("vpn_connection_progress_get_vpn_configurations"),
    StartTunnel("vpn_connection_progress_start_tunnel"),
}
