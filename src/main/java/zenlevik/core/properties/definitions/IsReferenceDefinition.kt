/*
 * Declares a property definition whose values are keys of another root data model, combining
 * comparable, fixed-byte storage, transport and default-value behaviour in one interface. Several
 * of these supertypes supply default bodies for the same members, so each override names the
 * supertype whose implementation is used. Storage byte length comes from the fixed-bytes side.
 * Storage and transport encoding, string and JSON conversion, validation and embedded lookups come
 * from the comparable side. Only the compatibility check adds logic of its own, which also
 * compares the referenced models.
 */
package zenlevik.core.properties.definitions

import zenlevik.core.models.IsRootDataModel
import zenlevik.core.properties.IsPropertyContext
import zenlevik.core.properties.references.IsPropertyReference
import zenlevik.core.properties.types.Key
import zenlevik.core.protobuf.WriteCacheReader
import zenlevik.core.protobuf.WriteCacheWriter
import zenlevik.json.IsJsonLikeReader
import zenlevik.json.IsJsonLikeWriter

/** Definition for a reference to another model */
interface IsReferenceDefinition<DM : IsRootDataModel, CX : IsPropertyContext> : IsComparableDefinition<Key<out DM>, IsPropertyContext>, IsSerializableFixedBytesEncodable<Key<out DM>, IsPropertyContext>, IsTransportablePropertyDefinitionType<Key<out DM>>, HasDefaultValueDefinition<Key<out DM>> {
    /**
     * The root model that the keys point to. compatibleWith compares its Meta name and key
     * definition against those of another reference definition.
     */
    val dataModel: DM

    /**
     * Length follows the fixed-bytes encoding, while toStorageBytes and fromStorageBytes further
     * down use the IsComparableDefinition implementation.
     */
    override fun calculateStorageByteLength(value: Key<out DM>) =
        super<IsSerializableFixedBytesEncodable>.calculateStorageByteLength(value)

    override fun validateWithRef(
        previousValue: Key<out DM>?,
        newValue: Key<out DM>?,
        refGetter: () -> IsPropertyReference<Key<out DM>, IsPropertyDefinition<Key<out DM>>, *>?
    ) {
        // Delegates to IsComparableDefinition's validation rather than the one inherited through
        // IsSerializableFixedBytesEncodable.
        super<IsComparableDefinition>.validateWithRef(previousValue, newValue, refGetter)
    }

    /**
     * Starts from the comparable definition's verdict. If the other definition is also a
     * reference, the two are compatible only when both the model name and the key definition
     * match. For example, references to models named A and B yield false and report a reason. If
     * the other definition is not a reference, the inherited result is returned unchanged.
     */
    override fun compatibleWith(
        definition: IsPropertyDefinition<*>,
        addIncompatibilityReason: ((String) -> Unit)?
    ) = super<IsComparableDefinition>.compatibleWith(definition, addIncompatibilityReason).let { compatible ->
        (definition as? IsReferenceDefinition<*, *>)?.let {
            if (this.dataModel.Meta.name != definition.dataModel.Meta.name || this.dataModel.Meta.keyDefinition != definition.dataModel.Meta.keyDefinition) {
                // The reason is reported only when a callback was passed, but the result is false
                // either way.
                addIncompatibilityReason?.invoke("Data models are not the same comparing reference properties: ${this.dataModel} != ${definition.dataModel}")
                false
            } else compatible
        } ?: compatible
    }

    /**
     * This and all following transport, string, JSON and embedded-lookup members route to
     * IsComparableDefinition, which settles which inherited default applies.
     */
    override fun readTransportBytes(length: Int, reader: () -> Byte, context: IsPropertyContext?, earlierValue: Key<out DM>?) =
        super<IsComparableDefinition>.readTransportBytes(length, reader, context, earlierValue)

    override fun writeTransportBytes(
        value: Key<out DM>,
        cacheGetter: WriteCacheReader,
        writer: (byte: Byte) -> Unit,
        context: IsPropertyContext?
    ) = super<IsComparableDefinition>.writeTransportBytes(value, cacheGetter, writer, context)


    override fun calculateTransportByteLength(value: Key<out DM>, cacher: WriteCacheWriter, context: IsPropertyContext?) =
        super<IsComparableDefinition>.calculateTransportByteLength(value, cacher, context)

    override fun calculateTransportByteLength(value: Key<out DM>) =
        super<IsComparableDefinition>.calculateTransportByteLength(value)

    override fun asString(value: Key<out DM>) =
        super<IsComparableDefinition>.asString(value)

    override fun asString(value: Key<out DM>, context: IsPropertyContext?) =
        super<IsComparableDefinition>.asString(value, context)

    override fun fromString(string: String, context: IsPropertyContext?) =
        super<IsComparableDefinition>.fromString(string, context)

    override fun writeJsonValue(value: Key<out DM>, writer: IsJsonLikeWriter, context: IsPropertyContext?) =
        super<IsComparableDefinition>.writeJsonValue(value, writer, context)

    override fun readJson(reader: IsJsonLikeReader, context: IsPropertyContext?) =
        super<IsComparableDefinition>.readJson(reader, context)

    override fun getEmbeddedByName(name: String) =
        super<IsComparableDefinition>.getEmbeddedByName(name)

    override fun getEmbeddedByIndex(index: UInt) =
        super<IsComparableDefinition>.getEmbeddedByIndex(index)

    override fun calculateTransportByteLengthWithKey(
        index: Int,
        value: Key<out DM>,
        cacher: WriteCacheWriter,
        context: IsPropertyContext?
    ) = super<IsComparableDefinition>.calculateTransportByteLengthWithKey(index, value, cacher, context)

    override fun writeTransportBytesWithKey(
        index: Int,
        value: Key<out DM>,
        cacheGetter: WriteCacheReader,
        writer: (byte: Byte) -> Unit,
        context: IsPropertyContext?
    ) = super<IsComparableDefinition>.writeTransportBytesWithKey(index, value, cacheGetter, writer, context)

    override fun toTransportByteArray(value: Key<out DM>, context: IsPropertyContext?) =
        super<IsComparableDefinition>.toTransportByteArray(value, context)

    override fun fromStorageBytes(
        bytes: ByteArray,
        offset: Int,
        length: Int
    ) = super<IsComparableDefinition>.fromStorageBytes(bytes, offset, length)

    /**
     * The spread operator passes the prefix bytes on as separate vararg entries.
     */
    override fun toStorageBytes(
        value: Key<out DM>,
        vararg prependWith: Byte
    ) = super<IsComparableDefinition>.toStorageBytes(value, *prependWith)
}
