package zenlevik.core.properties.references

import zenlevik.core.properties.definitions.IsPropertyDefinition

/** Reference to a property of type [T] defined by [D], within a parent of type [V] */
interface IsPropertyReference<T : Any, out D : IsPropertyDefinition<T>, V : Any> {
    /** The full name of the referenced property */
    val completeName: String
}
