package zenlevik.core.properties.definitions

import zenlevik.core.properties.IsPropertyContext

/**
 * Numeric definitions are comparable definitions with IsPropertyContext fixed as their context
 * type.
 */
interface IsNumericDefinition<T: Comparable<T>> : IsComparableDefinition<T, IsPropertyContext> {
    fun createRandom(): T
}
