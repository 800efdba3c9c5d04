/*
 * Checks the example definitions through the shared interfaces: compatibility reasons, required,
 * final and bounded validation, prefixed storage bytes, transport bytes with a length cache, JSON
 * strings and embedded lookups. All tests share one number definition bounded to 0..1000, a
 * reference to a Person model keyed by it, the 8-byte key of 7 and a text definition.
 */
package zenlevik.example

import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import zenlevik.core.properties.exceptions.ValidationException
import zenlevik.core.properties.types.Key
import zenlevik.core.protobuf.WriteCache
import zenlevik.json.JsonReader
import zenlevik.json.JsonWriter

class DefinitionsTest {
    private val numbers = NumberDefinition(minValue = 0, maxValue = 1000)
    private val friend = ReferenceDefinition(Model("Person", numbers))
    private val key = Key<Model>(numbers.toStorageBytes(7))
    private val text = TextDefinition()

    @Test
    fun compatibility() {
        // The passing check adds no reason and each failing one exactly one, so indexes 0 to 3
        // follow the four failing calls in order.
        val reasons = mutableListOf<String>()
        assertTrue(friend.compatibleWith(ReferenceDefinition(Model("Person", numbers.copy())), reasons::add))
        assertFalse(friend.compatibleWith(ReferenceDefinition(Model("Animal", numbers)), reasons::add))
        assertFalse(friend.compatibleWith(ReferenceDefinition(Model("Person", NumberDefinition())), reasons::add))
        assertFalse(friend.compatibleWith(text, reasons::add))
        assertFalse(friend.compatibleWith(ReferenceDefinition(Model("Person", numbers), required = false), reasons::add))
        assertEquals(4, reasons.size)
        assertContains(reasons[0], "Animal")
        assertContains(reasons[2], "class")
        assertContains(reasons[3], "required")
    }

    @Test
    fun validation() {
        val name = { PropertyRef<Key<out Model>>("friend") }
        assertContains(assertFailsWith<ValidationException> { friend.validateWithRef(null, null, name) }.message!!, "«friend»")
        val other = Key<Model>(numbers.toStorageBytes(8))
        val final = ReferenceDefinition(friend.dataModel, final = true)
        final.validateWithRef(key, key, name)
        assertFailsWith<ValidationException> { final.validateWithRef(key, other, name) }
        val age = { PropertyRef<Long>("age") }
        // 1000 equals maxValue and passes, so the bounds are inclusive; -1 and 1001 lie just
        // outside.
        numbers.validateWithRef(null, 1000, age)
        for (wrong in listOf(-1L, 1001L)) {
            assertContains(assertFailsWith<ValidationException> { numbers.validateWithRef(null, wrong, age) }.message!!, "«age»")
        }
    }

    @Test
    fun storage() {
        // The prefix 9, 8 comes first, then the 8 key bytes, 10 in all; reading back starts at
        // offset 2.
        val bytes = friend.toStorageBytes(key, 9, 8)
        assertEquals(listOf<Byte>(9, 8, 0, 0, 0, 0, 0, 0, 0, 7), bytes.toList())
        assertEquals(key, friend.fromStorageBytes(bytes, 2, friend.byteSize))
        // é takes two UTF-8 bytes, so two characters store as 3 bytes.
        val stored = text.toStorageBytes("hé")
        assertEquals(3, stored.size)
        assertEquals("hé", text.fromStorageBytes(stored, 0, stored.size))
    }

    @Test
    fun transport() {
        // One cache serves both fields and gives lengths back first in, first out, so the writes
        // must follow the calculations in the same order: 8, then 200.
        val cache = WriteCache()
        val long = "x".repeat(200)
        // Field 2 has key 2 shl 3 or 2 = 18 in one byte, length 8 in one byte, plus 8 bytes: 10.
        assertEquals(10, friend.calculateTransportByteLengthWithKey(2, key, cache))
        // Field 1 has key 10 in one byte; 200 exceeds 127, so its varint takes 2 bytes: 1 + 2 +
        // 200 = 203.
        assertEquals(203, text.calculateTransportByteLengthWithKey(1, long, cache))
        val bytes = mutableListOf<Byte>()
        friend.writeTransportBytesWithKey(2, key, cache, bytes::add)
        assertEquals(listOf<Byte>(18, 8, 0, 0, 0, 0, 0, 0, 0, 7), bytes)
        assertEquals(key, friend.readTransportBytes(8, bytes.drop(2).iterator()::next))
        bytes.clear()
        text.writeTransportBytesWithKey(1, long, cache, bytes::add)
        // 200 as a varint: the low seven bits 72 with the continuation bit give 200, which is -56
        // as a signed byte, then 200 ushr 7 = 1.
        assertEquals(listOf<Byte>(10, -56, 1), bytes.take(3))
        assertEquals(long, text.readTransportBytes(200, bytes.drop(3).iterator()::next))
    }

    @Test
    fun stringsAndJson() {
        val json = StringBuilder()
        friend.writeJsonValue(key, JsonWriter { json.append(it) })
        // Base64 of 8 bytes gives 12 characters, with one '=' of padding.
        assertEquals("\"AAAAAAAAAAc=\"", json.toString())
        // The leading space checks that whitespace before the quote is skipped.
        assertEquals(key, friend.readJson(JsonReader(" $json".iterator()::next)))
        json.clear()
        text.writeJsonValue("a \"b\" \\", JsonWriter { json.append(it) })
        assertEquals("\"a \\\"b\\\" \\\\\"", json.toString())
        assertEquals("a \"b\" \\", text.readJson(JsonReader(json.iterator()::next)))
        assertFailsWith<IllegalArgumentException> { text.readJson(JsonReader("42".iterator()::next)) }
        assertFailsWith<IllegalArgumentException> { text.readJson(JsonReader("\"\\n\"".iterator()::next)) }
    }

    @Test
    fun embeddedLookups() {
        assertNull(friend.getEmbeddedByName("id"))
        assertNull(friend.getEmbeddedByIndex(1u))
    }
}
