/*
 * Reads one JSON string from a character source: it skips leading whitespace, needs an opening
 * quote and collects characters up to the next unescaped quote.
 */
package zenlevik.json

/** Reads JSON text from [reader], one character at a time */
class JsonReader(private val reader: () -> Char) : IsJsonLikeReader {
    override fun readString(): String {
        var char = reader()
        while (char.isWhitespace()) char = reader()
        if (char != '"') throw IllegalArgumentException("Expected a JSON string, found '$char'")
        val string = StringBuilder()
        while (true) {
            when (val next = reader()) {
                '"' -> return string.toString()
                '\\' -> string.append(reader().also {
                    // Only the escapes \" and \\ are accepted; any other, such as \n, throws
                    // IllegalArgumentException.
                    if (it != '"' && it != '\\') throw IllegalArgumentException("Unsupported escape '\\$it'")
                })
                else -> string.append(next)
            }
        }
    }
}
