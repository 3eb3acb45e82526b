package com.alletia.shared.core.common.dispatchers

import kotlinx.coroutines.CoroutineDispatcher

/** The callers' name for [ioDispatcher]; a file of its own, as the property's JVM getter has this name too. */
fun getIoDispatcher(): CoroutineDispatcher = ioDispatcher
