/*
 * Opens a geo asset by relative path as an okio Source, looking first under files in the app data
 * directory and then in bundled class-path resources. The caller owns the returned stream and must
 * close it.
 */
package com.alletia.shared.core.data.repository.vpn.routing

import com.alletia.shared.core.util.appDataDir

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import okio.Source
import okio.source

/**
 * Opens geo asset files.
 * Prefers files extracted to [com.alletia.shared.core.util.appDataDir]/files; falls back to bundled resources.
 */
class GeoAssetProvider {

    fun open(path: String): Source {
        // Strips slashes at both ends, so "/a/b.dat/" and "a/b.dat" both resolve to files/a/b.dat.
        val normalized = path.trim('/')

        val localFile = File(appDataDir(), "$LOCAL_ROOT/$normalized")
        // A missing or zero-length local file falls through to the bundled copy.
        if (localFile.isFile && localFile.length() > 0) {
            return FileInputStream(localFile).source()
        }

        val resourcePath = "$RESOURCE_ROOT/$normalized"
        val stream = javaClass.getResourceAsStream(resourcePath)
            ?: throw FileNotFoundException("Geo asset not found: $normalized")

        return stream.source()
    }

    private companion object {
        const val RESOURCE_ROOT = "/composeResources/siriuskmp.composeapp.generated.resources/files"
        const val LOCAL_ROOT = "files"
    }
}
