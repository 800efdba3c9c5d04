package zenlevik.core.properties.definitions

/** Encodes values of type [T] as storage bytes */
interface IsStorageBytesEncodable<T> {
    /** Calculates the number of storage bytes of [value] */
    fun calculateStorageByteLength(value: T): Int

    /** Writes the storage bytes of [value] to [writer] */
    fun writeStorageBytes(value: T, writer: (byte: Byte) -> Unit)

    /** Reads a value from [length] storage bytes of [reader] */
    fun readStorageBytes(length: Int, reader: () -> Byte): T

    /** Reads a value from [length] bytes of [bytes], starting at [offset] */
    fun fromStorageBytes(bytes: ByteArray, offset: Int, length: Int): T {
        var index = offset
        return readStorageBytes(length) { bytes[index++] }
    }

    /** Gives the storage bytes of [value], preceded by [prependWith] */
    fun toStorageBytes(value: T, vararg prependWith: Byte): ByteArray {
        val bytes = prependWith.copyOf(prependWith.size + calculateStorageByteLength(value))
        var index = prependWith.size
        writeStorageBytes(value) { bytes[index++] = it }
        return bytes
    }
}
