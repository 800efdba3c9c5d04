package zenlevik.core.properties.definitions

/** Encodes every value of type [T] in the same number of storage bytes */
interface IsFixedStorageBytesEncodable<T> : IsStorageBytesEncodable<T> {
    /** The number of storage bytes of each value */
    val byteSize: Int

    override fun calculateStorageByteLength(value: T) = byteSize
}
