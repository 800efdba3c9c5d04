package zenlevik.core.properties.definitions

import zenlevik.core.properties.exceptions.ValidationException
import zenlevik.core.properties.references.IsPropertyReference

/** Definition of a property holding values of type [T] */
interface IsPropertyDefinition<T : Any> {
    /** True when a value must be set */
    val required: Boolean
    /** True when a value may not change once set */
    val final: Boolean

    /** Throws a ValidationException naming the reference of [refGetter] when [newValue] is invalid */
    fun validateWithRef(
        previousValue: T?,
        newValue: T?,
        refGetter: () -> IsPropertyReference<T, IsPropertyDefinition<T>, *>?
    ) {
        if (final && previousValue != null && newValue != previousValue) {
            throw ValidationException(refGetter(), "final value $previousValue changed to $newValue")
        }
        if (required && newValue == null) {
            throw ValidationException(refGetter(), "a value is required")
        }
    }

    /** Checks if this can replace the older [definition], telling [addIncompatibilityReason] why not */
    fun compatibleWith(
        definition: IsPropertyDefinition<*>,
        addIncompatibilityReason: ((String) -> Unit)? = null
    ): Boolean {
        var compatible = true
        if (this::class != definition::class) {
            addIncompatibilityReason?.invoke("Definitions differ in class: ${this::class.simpleName} != ${definition::class.simpleName}")
            compatible = false
        }
        if (required && !definition.required) {
            addIncompatibilityReason?.invoke("Definition is required where it was not")
            compatible = false
        }
        return compatible
    }
}
