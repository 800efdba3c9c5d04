package zenlevik.core.properties.types

import java.util.Arrays
import java.util.Base64
import zenlevik.core.models.IsRootDataModel

/** Key of an object of model [DM], held as its [bytes] and ordered as unsigned bytes */
class Key<out DM : IsRootDataModel>(val bytes: ByteArray) : Comparable<Key<*>> {
    override fun compareTo(other: Key<*>) = Arrays.compareUnsigned(bytes, other.bytes)

    override fun equals(other: Any?) = other is Key<*> && bytes.contentEquals(other.bytes)

    override fun hashCode() = bytes.contentHashCode()

    /** The bytes in URL-safe Base64 */
    override fun toString(): String = Base64.getUrlEncoder().encodeToString(bytes)
}
