/*
 * Builds the SiriusVPN folder inside the directory named by APPDATA.
 */
package com.alletia.shared.core.util

import java.io.File

internal fun appDataDir(): File = File(System.getenv("APPDATA"), "SiriusVPN")
