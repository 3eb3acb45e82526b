/*
 * Puts each store file under appDataDir/Sirius/datastore.
 */
package com.alletia.shared.core.datastore.impl

import com.alletia.shared.core.datastore.api.DataStorePathProvider
import com.alletia.shared.core.util.appDataDir

import java.io.File

class DataStorePathProviderImpl : DataStorePathProvider {

  override fun producePath(name: String): String {
    val dir = File(appDataDir().absolutePath + "/Sirius/datastore")
    // Creates any missing parent directories.
    dir.mkdirs()
    // For example, the name "device" resolves to .../Sirius/datastore/device.preferences_pb.
    return dir.absolutePath + "/$name.preferences_pb"
  }
}
