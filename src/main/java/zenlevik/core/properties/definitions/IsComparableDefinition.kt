package zenlevik.core.properties.definitions

import zenlevik.core.properties.IsPropertyContext
import zenlevik.core.properties.exceptions.ValidationException
import zenlevik.core.properties.references.IsPropertyReference
import zenlevik.core.protobuf.lengthDelimitedKey
import zenlevik.core.protobuf.varIntByteLength
import zenlevik.core.protobuf.writeVarInt
import zenlevik.core.protobuf.WriteCacheReader
import zenlevik.core.protobuf.WriteCacheWriter
import zenlevik.json.IsJsonLikeReader
import zenlevik.json.IsJsonLikeWriter

/** Definition of comparable values between [minValue] and [maxValue], sent as their storage bytes */
interface IsComparableDefinition<T : Comparable<T>, CX : IsPropertyContext> : IsChangeableValueDefinition<T, CX>, IsStorageBytesEncodable<T> {
    /** The lowest valid value, if any */
    val minValue: T?
    /** The highest valid value, if any */
    val maxValue: T?

    /** Validates as IsPropertyDefinition does, then checks that [newValue] is within the bounds */
    override fun validateWithRef(
        previousValue: T?,
        newValue: T?,
        refGetter: () -> IsPropertyReference<T, IsPropertyDefinition<T>, *>?
    ) {
        super.validateWithRef(previousValue, newValue, refGetter)
        if (newValue == null) return
        minValue?.let { if (newValue < it) throw ValidationException(refGetter(), "$newValue is below the minimum $it") }
        maxValue?.let { if (newValue > it) throw ValidationException(refGetter(), "$newValue is above the maximum $it") }
    }

    /** Gives the transport byte length of [value]: its storage byte length */
    fun calculateTransportByteLength(value: T) = calculateStorageByteLength(value)

    /** Gives the transport byte length of [value]; nothing is cached */
    fun calculateTransportByteLength(value: T, cacher: WriteCacheWriter, context: CX? = null) =
        calculateTransportByteLength(value)

    /** Writes the transport bytes of [value], its storage bytes, to [writer] */
    fun writeTransportBytes(value: T, cacheGetter: WriteCacheReader, writer: (byte: Byte) -> Unit, context: CX? = null) =
        writeStorageBytes(value, writer)

    override fun readTransportBytes(length: Int, reader: () -> Byte, context: CX?, earlierValue: T?) =
        readStorageBytes(length, reader)

    /** Gives the transport bytes of [value] */
    fun toTransportByteArray(value: T, context: CX? = null) = toStorageBytes(value)

    override fun calculateTransportByteLengthWithKey(index: Int, value: T, cacher: WriteCacheWriter, context: CX?): Int {
        val length = calculateTransportByteLength(value, cacher, context)
        cacher.addLengthToCache(length)
        return varIntByteLength(lengthDelimitedKey(index)) + varIntByteLength(length) + length
    }

    override fun writeTransportBytesWithKey(
        index: Int,
        value: T,
        cacheGetter: WriteCacheReader,
        writer: (byte: Byte) -> Unit,
        context: CX?
    ) {
        writeVarInt(lengthDelimitedKey(index), writer)
        writeVarInt(cacheGetter.nextLengthFromCache(), writer)
        writeTransportBytes(value, cacheGetter, writer, context)
    }

    /** Gives [value] as a string */
    fun asString(value: T) = value.toString()

    /** Gives [value] as a string */
    fun asString(value: T, context: CX? = null) = asString(value)

    /** Reads a value from [string] */
    fun fromString(string: String): T

    /** Reads a value from [string] */
    fun fromString(string: String, context: CX? = null) = fromString(string)

    override fun writeJsonValue(value: T, writer: IsJsonLikeWriter, context: CX?) =
        writer.writeString(asString(value, context))

    override fun readJson(reader: IsJsonLikeReader, context: CX?) = fromString(reader.readString(), context)

    /** Gives the embedded definition named [name]; a value embeds none */
    fun getEmbeddedByName(name: String): IsPropertyDefinition<*>? = null

    /** Gives the embedded definition at [index]; a value embeds none */
    fun getEmbeddedByIndex(index: UInt): IsPropertyDefinition<*>? = null
}
