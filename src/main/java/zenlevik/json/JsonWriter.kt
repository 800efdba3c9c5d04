package zenlevik.json

/** Writes JSON text to [writer] */
class JsonWriter(private val writer: (String) -> Unit) : IsJsonLikeWriter {
    override fun writeString(value: String) =
        writer("\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
}
