package zenlevik.core.protobuf

/** Cache of lengths, read back in the order they were added */
class WriteCache : WriteCacheWriter, WriteCacheReader {
    private val lengths = ArrayDeque<Int>()

    override fun addLengthToCache(length: Int) = lengths.addLast(length)

    override fun nextLengthFromCache() = lengths.removeFirst()
}
