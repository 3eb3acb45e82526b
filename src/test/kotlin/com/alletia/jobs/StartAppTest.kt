package com.alletia.jobs

import com.alletia.shared.core.common.model.HandlePresentationState
import kotlin.test.Test
import kotlin.test.assertEquals

class StartAppTest {

    @Test
    fun `J1 start loads the bootstrap config from the DNS TXT record and starts the proxy`() {
        val app = TestApp.started()
        val config = (app.config.value as HandlePresentationState.Success).data
        assertEquals(TestApp.server.masterHost, config.services.master)
        await(app.startProxy) { it is HandlePresentationState.Success }
        assertEquals(false, await(app.isAuth) { it != null })
        assertEquals(false, await(app.consentPrivacy) { it != null })
    }
}
