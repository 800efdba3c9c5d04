package zenlevik.core.protobuf

/** Caches lengths calculated before writing, so the write can use them */
interface WriteCacheWriter {
    /** Adds [length] to the cache */
    fun addLengthToCache(length: Int)
}
