package zenlevik.core.protobuf

/** Gives back the lengths cached before writing */
interface WriteCacheReader {
    /** Gives the next cached length, in the order they were added */
    fun nextLengthFromCache(): Int
}
