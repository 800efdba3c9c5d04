package zenlevik.json

/** Reads JSON-like input */
interface IsJsonLikeReader {
    /** Reads the next string */
    fun readString(): String
}
