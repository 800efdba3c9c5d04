package zenlevik.core.properties.definitions

import zenlevik.core.properties.IsPropertyContext
import zenlevik.core.properties.references.IsPropertyReference
import zenlevik.core.protobuf.WriteCacheReader
import zenlevik.core.protobuf.WriteCacheWriter
import zenlevik.json.IsJsonLikeReader
import zenlevik.json.IsJsonLikeWriter

/**
 * Interface for definitions that can serialize their values
 */
interface IsSerializablePropertyDefinition<T: Any, CX : IsPropertyContext> : IsPropertyDefinition<T> {
    /** Write [value] to [writer] and use [context] when there is any */
    fun writeJsonValue(value: T, writer: IsJsonLikeWriter, context: CX? = null)

    /** Reads JSON from [reader] and uses [context] when there is any */
    fun readJson(reader: IsJsonLikeReader, context: CX? = null): T

	/**
	 * Calculates the transport length in bytes
	 * @param index: property index of property reference
	 * @param value: to calculate length for
	 * @param cacher: Cacher to cache values
	 * @param context: optional context
	 * @return byte length of written object
	 */
	fun calculateTransportByteLengthWithKey(
        index: Int,
        value: T,
        cacher: WriteCacheWriter,
        context: CX? = null
    ): Int

    /**
     * Writes this object with a key to [writer]
     * @param index: property index of property reference
     * @param value: to write out
     * @param cacheGetter: Cache getter to cache values
     * @param writer: to write bytes to
     * @param context: optional context
     */
    fun writeTransportBytesWithKey(
        index: Int,
        value: T,
        cacheGetter: WriteCacheReader,
        writer: (byte: Byte) -> Unit,
        context: CX? = null
    )

	/** Reads a value of [length] bytes from [reader] with optional [context] and [earlierValue] */
	fun readTransportBytes(length: Int, reader: () -> Byte, context: CX? = null, earlierValue: T? = null): T

	/**
	 * With a single parent there is no clash here; this restates IsPropertyDefinition's default
	 * validation.
	 */
	override fun validateWithRef(
        previousValue: T?,
        newValue: T?,
        refGetter: () -> IsPropertyReference<T, IsPropertyDefinition<T>, *>?
    ) {
		// No serialization-specific checks are added; previous and new values are validated
		// exactly as IsPropertyDefinition does.
		super<IsPropertyDefinition>.validateWithRef(previousValue, newValue, refGetter)
	}

    /**
     * Compatibility adds no serialization-specific condition; the result and any reasons reported
     * are those of IsPropertyDefinition.
     */
    override fun compatibleWith(
        definition: IsPropertyDefinition<*>,
        addIncompatibilityReason: ((String) -> Unit)?
    ) = super<IsPropertyDefinition>.compatibleWith(definition, addIncompatibilityReason)
}
