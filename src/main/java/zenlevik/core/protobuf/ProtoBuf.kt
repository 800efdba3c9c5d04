package zenlevik.core.protobuf

/** Gives the protobuf key of the length-delimited field at [index] */
fun lengthDelimitedKey(index: Int) = index shl 3 or 2

/** Gives the number of bytes [value] takes as a varint */
fun varIntByteLength(value: Int): Int {
    var length = 0
    writeVarInt(value) { length++ }
    return length
}

/** Writes [value] to [writer] as a varint, seven bits a byte, lowest first */
fun writeVarInt(value: Int, writer: (byte: Byte) -> Unit) {
    var rest = value
    while (rest ushr 7 != 0) {
        writer((rest and 0x7F or 0x80).toByte())
        rest = rest ushr 7
    }
    writer(rest.toByte())
}
