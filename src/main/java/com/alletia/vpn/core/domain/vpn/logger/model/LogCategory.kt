/*
 * Names where a log entry comes from: the connection or Xray.
 */
package com.alletia.vpn.core.domain.vpn.logger.model

enum class LogCategory {
    CONNECTION,
    XRAY,
}
