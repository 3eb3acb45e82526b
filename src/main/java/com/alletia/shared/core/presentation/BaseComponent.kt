/*
 * Gives subclasses a coroutine scope on the IO dispatcher that lives until close cancels it.
 */
package com.alletia.shared.core.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class BaseComponent {

    protected val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Overrides must call super, or the scope's coroutines keep running.
     */
    open fun close() {
        scope.cancel()
    }
}
