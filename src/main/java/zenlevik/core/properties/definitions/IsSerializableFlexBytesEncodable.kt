/*
 * Variable-length counterpart of the fixed-bytes mixin. Validation and compatibility come from
 * IsChangeableValueDefinition, and storage reading and writing come from IsStorageBytesEncodable.
 * Unlike the fixed variant, it overrides no storage byte length, so that member is left to what
 * the inherited interfaces provide.
 */
package zenlevik.core.properties.definitions

import zenlevik.core.properties.IsPropertyContext
import zenlevik.core.properties.references.IsPropertyReference

/** Interface for definitions to define how wrapped object is encoded with flexible variable length */
interface IsSerializableFlexBytesEncodable<T : Any, CX : IsPropertyContext> : IsChangeableValueDefinition<T, CX>, IsStorageBytesEncodable<T> {
    override fun validateWithRef(
        previousValue: T?,
        newValue: T?, refGetter: () -> IsPropertyReference<T, IsPropertyDefinition<T>, *>?
    ) = super<IsChangeableValueDefinition>.validateWithRef(previousValue, newValue, refGetter)

    override fun compatibleWith(
        definition: IsPropertyDefinition<*>,
        addIncompatibilityReason: ((String) -> Unit)?
    ) = super<IsChangeableValueDefinition>.compatibleWith(definition, addIncompatibilityReason)

    /**
     * The caller's length is passed through as given, since this variant assumes no fixed size.
     */
    override fun fromStorageBytes(
        bytes: ByteArray,
        offset: Int,
        length: Int
    ) = super<IsStorageBytesEncodable>.fromStorageBytes(bytes, offset, length)

    /**
     * Prefix bytes are spread back into the vararg before reaching IsStorageBytesEncodable.
     */
    override fun toStorageBytes(
        value: T,
        vararg prependWith: Byte
    ) = super<IsStorageBytesEncodable>.toStorageBytes(value, *prependWith)
}
