/*
 * Mixes fixed-length storage encoding into a changeable value definition. Storage length, reading
 * and writing resolve to IsFixedStorageBytesEncodable, while validation and compatibility resolve
 * to IsChangeableValueDefinition. The explicit super calls settle which of the two inherited
 * defaults each member uses.
 */
package zenlevik.core.properties.definitions

import zenlevik.core.properties.IsPropertyContext
import zenlevik.core.properties.references.IsPropertyReference

/** Interface for definitions to define how wrapped object is encoded with a fixed byte length */
interface IsSerializableFixedBytesEncodable<T : Any, CX : IsPropertyContext> : IsFixedStorageBytesEncodable<T>, IsChangeableValueDefinition<T, CX> {
    override fun calculateStorageByteLength(value: T) = super<IsFixedStorageBytesEncodable>.calculateStorageByteLength(value)

    /**
     * The offset and length arguments are passed through unchanged to the fixed-bytes
     * implementation.
     */
    override fun fromStorageBytes(
        bytes: ByteArray,
        offset: Int,
        length: Int
    ) = super<IsFixedStorageBytesEncodable>.fromStorageBytes(bytes, offset, length)

    /**
     * Prefix bytes are spread back into the vararg so the fixed encoder receives them as
     * individual entries.
     */
    override fun toStorageBytes(
        value: T,
        vararg prependWith: Byte
    ) = super<IsFixedStorageBytesEncodable>.toStorageBytes(value, *prependWith)

    override fun validateWithRef(
        previousValue: T?,
        newValue: T?, refGetter: () -> IsPropertyReference<T, IsPropertyDefinition<T>, *>?
    ) = super<IsChangeableValueDefinition>.validateWithRef(previousValue, newValue, refGetter)

    override fun compatibleWith(
        definition: IsPropertyDefinition<*>,
        addIncompatibilityReason: ((String) -> Unit)?
    ) = super<IsChangeableValueDefinition>.compatibleWith(definition, addIncompatibilityReason)
}
