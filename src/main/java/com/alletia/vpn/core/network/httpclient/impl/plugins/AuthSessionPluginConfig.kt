/*
 * Holds what AuthSessionPlugin needs: the token source, the refresher and the session controller
 * it uses to log out.
 */
package com.alletia.vpn.core.network.httpclient.impl.plugins

import com.alletia.shared.core.domain.repository.session.SessionController
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider
import com.alletia.vpn.core.domain.api.billing.repository.TokenRefresher

class AuthSessionPluginConfig {
    /**
     * These must be assigned in the install block.
     */
    lateinit var tokenProvider: TokenProvider
    lateinit var tokenRefresher: TokenRefresher
    lateinit var sessionController: SessionController
}
