/*
 * Holds the Koin string qualifier that tells the VPN permission controller binding apart.
 */
package com.alletia.shared.core.permissions.di.qualifiers

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.qualifier

object PermissionQualifiers {

    val VPN_CONTROLLER_QUALIFIER: StringQualifier = qualifier("vpn_permission_controller_qualifier")
}
