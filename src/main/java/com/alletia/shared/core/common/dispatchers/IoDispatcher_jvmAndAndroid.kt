/*
 * Shares Dispatchers.IO as the dispatcher for blocking IO work.
 */
package com.alletia.shared.core.common.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
