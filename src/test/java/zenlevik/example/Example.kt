/*
 * Builds example definitions on the library interfaces and runs them end to end. NumberDefinition
 * keeps bounded longs in 8 big-endian bytes and serves as a model's key layout;
 * ReferenceDefinition stores a Key of that model and takes its fixed size from the key definition;
 * TextDefinition stores UTF-8 strings. main makes a random key and round-trips it through storage
 * bytes, transport bytes and JSON, then prints compatibility and validation results.
 */
package zenlevik.example

import java.util.Base64
import zenlevik.core.models.IsRootDataModel
import zenlevik.core.models.RootDataModelMeta
import zenlevik.core.properties.IsPropertyContext
import zenlevik.core.properties.definitions.IsComparableDefinition
import zenlevik.core.properties.definitions.IsNumericDefinition
import zenlevik.core.properties.definitions.IsPropertyDefinition
import zenlevik.core.properties.definitions.IsReferenceDefinition
import zenlevik.core.properties.definitions.IsSerializableFixedBytesEncodable
import zenlevik.core.properties.definitions.IsSerializableFlexBytesEncodable
import zenlevik.core.properties.exceptions.ValidationException
import zenlevik.core.properties.references.IsPropertyReference
import zenlevik.core.properties.types.Key
import zenlevik.core.protobuf.WriteCache
import zenlevik.json.JsonReader
import zenlevik.json.JsonWriter

/** Long values in 8 big-endian bytes, between [minValue] and [maxValue] */
data class NumberDefinition(
    override val required: Boolean = true,
    override val final: Boolean = false,
    override val minValue: Long? = null,
    override val maxValue: Long? = null
) : IsNumericDefinition<Long>, IsSerializableFixedBytesEncodable<Long, IsPropertyContext> {
    override val byteSize = 8

    /**
     * Picks uniformly within minValue..maxValue, both inclusive; a missing bound falls back to the
     * Long limit.
     */
    override fun createRandom() = ((minValue ?: Long.MIN_VALUE)..(maxValue ?: Long.MAX_VALUE)).random()

    /**
     * Shifts by 56, 48, down to 0, so the highest byte goes first; toByte keeps the low 8 bits, so
     * 7 gives seven zero bytes, then 7.
     */
    override fun writeStorageBytes(value: Long, writer: (byte: Byte) -> Unit) =
        (56 downTo 0 step 8).forEach { writer((value shr it).toByte()) }

    /**
     * Shifts the value left a byte per read; the and 0xFF undoes sign extension, since byte -56
     * would otherwise become a long with all high bits set. With length 8 this reverses
     * writeStorageBytes.
     */
    override fun readStorageBytes(length: Int, reader: () -> Byte) =
        (1..length).fold(0L) { value, _ -> value shl 8 or (reader().toLong() and 0xFF) }

    override fun fromString(string: String) = string.toLong()

    /**
     * Picks the IsNumericDefinition validation among the inherited ones; the tests expect it to
     * reject values outside the bounds.
     */
    override fun validateWithRef(
        previousValue: Long?,
        newValue: Long?,
        refGetter: () -> IsPropertyReference<Long, IsPropertyDefinition<Long>, *>?
    ) = super<IsNumericDefinition>.validateWithRef(previousValue, newValue, refGetter)
}

/** Required String values, stored as their UTF-8 bytes */
class TextDefinition : IsComparableDefinition<String, IsPropertyContext>, IsSerializableFlexBytesEncodable<String, IsPropertyContext> {
    override val required = true
    override val final = false
    override val minValue: String? = null
    override val maxValue: String? = null

    override fun calculateStorageByteLength(value: String) = value.encodeToByteArray().size

    override fun writeStorageBytes(value: String, writer: (byte: Byte) -> Unit) = value.encodeToByteArray().forEach(writer)

    override fun readStorageBytes(length: Int, reader: () -> Byte) = ByteArray(length) { reader() }.decodeToString()

    override fun fromString(string: String) = string

    override fun validateWithRef(
        previousValue: String?,
        newValue: String?,
        refGetter: () -> IsPropertyReference<String, IsPropertyDefinition<String>, *>?
    ) = super<IsSerializableFlexBytesEncodable>.validateWithRef(previousValue, newValue, refGetter)
}

/** A root data model called [name], keyed by [keyDefinition] */
class Model(name: String, keyDefinition: NumberDefinition) : IsRootDataModel {
    override val Meta = RootDataModelMeta(name, keyDefinition)

    override fun toString() = Meta.name
}

/** Reference to an object of [dataModel], stored as the bytes of its key */
class ReferenceDefinition(
    override val dataModel: Model,
    override val required: Boolean = true,
    override val final: Boolean = false
) : IsReferenceDefinition<Model, IsPropertyContext> {
    override val minValue: Key<Model>? = null
    override val maxValue: Key<Model>? = null
    /**
     * A getter, so it follows the model's key definition: 8 bytes for a NumberDefinition key.
     */
    override val byteSize get() = dataModel.Meta.keyDefinition.byteSize

    /**
     * Writes the key bytes unchanged; for a Person key these are the number's 8 bytes.
     */
    override fun writeStorageBytes(value: Key<out Model>, writer: (byte: Byte) -> Unit) = value.bytes.forEach(writer)

    override fun readStorageBytes(length: Int, reader: () -> Byte) = Key<Model>(ByteArray(length) { reader() })

    /**
     * Reverses Key.toString with the URL-safe decoder; text that is not valid Base64 makes the
     * decoder throw IllegalArgumentException.
     */
    override fun fromString(string: String) = Key<Model>(Base64.getUrlDecoder().decode(string))
}

/** Reference to a property by its [completeName] */
class PropertyRef<T : Any>(override val completeName: String) : IsPropertyReference<T, IsPropertyDefinition<T>, Any>

/** Runs each job of the definitions as a caller would, printing what the library gives */
fun main() {
    val numbers = NumberDefinition(minValue = 0, maxValue = 1_000_000)
    val friend = ReferenceDefinition(Model("Person", numbers))
    val id = numbers.createRandom()
    val key = Key<Model>(numbers.toStorageBytes(id))
    println("Key of $id: $key")

    /**
     * One prefix byte, then the 8 key bytes, so reading back starts at offset 1 for byteSize
     * bytes.
     */
    val stored = friend.toStorageBytes(key, 1)
    println("Storage bytes with prefix 1: ${stored.toList()}, read back: ${friend.fromStorageBytes(stored, 1, friend.byteSize)}")

    val cache = WriteCache()
    val transport = mutableListOf<Byte>()
    /**
     * This must run before the write, because it caches the length 8 that
     * writeTransportBytesWithKey reads back; the returned size is not needed. Field 3 gets key 3
     * shl 3 or 2 = 26, so the bytes are 26, 8 and the key's 8.
     */
    friend.calculateTransportByteLengthWithKey(3, key, cache)
    friend.writeTransportBytesWithKey(3, key, cache, transport::add)
    // Here the field key and the length take a byte each
    val read = friend.readTransportBytes(transport[1].toInt(), transport.drop(2).iterator()::next)
    println("Transport bytes of field 3: $transport, read back: $read")

    val json = StringBuilder()
    friend.writeJsonValue(key, JsonWriter { json.append(it) })
    println("JSON: $json, read back: ${friend.readJson(JsonReader(json.iterator()::next))}")

    println("Compatible with a reference to an equal model: ${friend.compatibleWith(ReferenceDefinition(Model("Person", numbers.copy())))}")
    val otherKeys = ReferenceDefinition(Model("Person", NumberDefinition()))
    /**
     * The default NumberDefinition has no bounds; the lambda prints each incompatibility reason
     * passed to it.
     */
    println("Compatible with a model of that name keyed otherwise: ${friend.compatibleWith(otherKeys) { println("Incompatible: $it") }}")

    try {
        // A required reference with no value throws, and the message names the property as
        // «friend».
        friend.validateWithRef(null, null) { PropertyRef("friend") }
    } catch (e: ValidationException) {
        println("Validation of a required reference left empty: ${e.message}")
    }
}
