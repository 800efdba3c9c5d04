package zenlevik.json

/** Writes JSON-like output */
interface IsJsonLikeWriter {
    /** Writes [value] as a string */
    fun writeString(value: String)
}
