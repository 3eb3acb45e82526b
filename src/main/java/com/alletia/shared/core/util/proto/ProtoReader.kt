/*
 * Reads Protocol Buffers wire data in order from an okio source. Callers loop while isAtEnd is
 * false, call readTag, and then either read that field's value or pass the tag to skipField. Every
 * call consumes bytes from the shared source, so reads must follow the wire order exactly.
 */
package com.alletia.shared.core.util.proto

import java.io.IOException

import okio.Buffer
import okio.BufferedSource

/**
 * Minimal forward-only Protocol Buffers reader.
 */
internal class ProtoReader(
    private val source: BufferedSource,
) {
    val isAtEnd: Boolean get() = source.exhausted()

    fun readTag(): Int = readVarint().toInt()

    fun readString(): String = source.readUtf8(readVarint())

    fun readByteArray(): ByteArray = source.readByteArray(readVarint())

    /**
     * Chooses how much to skip from the wire type in the tag's low three bits; a length-delimited
     * field first reads its varint length.
     */
    fun skipField(tag: Int) {
        when (tag and WIRE_TYPE_MASK) {
            WIRE_TYPE_VARINT -> readVarint()
            WIRE_TYPE_FIXED_64 -> source.skip(8L)
            WIRE_TYPE_LENGTH_DELIMITED -> source.skip(readVarint())
            WIRE_TYPE_FIXED_32 -> source.skip(4L)
            else -> throw IOException("Unsupported wire type in tag $tag")
        }
    }

    /**
     * Decodes a base-128 little-endian varint: the bytes 0x96 0x01 give 0x16 plus 1 shifted left
     * by 7, which is 150. It reads at most ten bytes before throwing.
     */
    private fun readVarint(): Long {
        var result = 0L
        var shift = 0
        while (shift < MAX_VARINT_SHIFT) {
            val byte = source.readByte().toInt()
            result = result or ((byte and PAYLOAD_MASK).toLong() shl shift)
            if (byte and CONTINUATION_BIT == 0) return result
            shift += 7
        }
        throw IOException("Malformed varint")
    }

    companion object {
        /** Field number is the tag with the 3-bit wire type stripped. */
        fun fieldNumber(tag: Int): Int = tag ushr 3

        fun of(bytes: ByteArray): ProtoReader = ProtoReader(Buffer().write(bytes))

        private const val WIRE_TYPE_MASK = 0x07
        private const val WIRE_TYPE_VARINT = 0
        private const val WIRE_TYPE_FIXED_64 = 1
        private const val WIRE_TYPE_LENGTH_DELIMITED = 2
        private const val WIRE_TYPE_FIXED_32 = 5

        private const val CONTINUATION_BIT = 0x80
        private const val PAYLOAD_MASK = 0x7F
        private const val MAX_VARINT_SHIFT = 64
    }
}
