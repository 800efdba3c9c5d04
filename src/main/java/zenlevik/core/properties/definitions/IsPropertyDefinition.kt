package zenlevik.core.properties.definitions

import zenlevik.core.properties.exceptions.ValidationException
import zenlevik.core.properties.references.IsPropertyReference

/** Definition of a property holding values of type [T] */
interface IsPropertyDefinition<T : Any> {
    /** True when a value must be set */
    val required: Boolean
    /** True when a value may not change once set */
    val final: Boolean

    /**
     * Validates [newValue] against [previousValue] and throws a ValidationException with the
     * reference from [refGetter] when it is not valid
     */
    fun validateWithRef(
        previousValue: T?,
        newValue: T?,
        refGetter: () -> IsPropertyReference<T, IsPropertyDefinition<T>, *>?
    ) {
        if (final && previousValue != null && newValue != previousValue) {
            throw ValidationException(refGetter(), "final value $previousValue cannot change to $newValue")
        }
        if (required && newValue == null) {
            throw ValidationException(refGetter(), "a value is required")
        }
    }

    /**
     * Checks if values of the older [definition] can be read by this one, and reports each
     * reason they cannot to [addIncompatibilityReason]
     */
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
            addIncompatibilityReason?.invoke("Definition is required where the other was not")
            compatible = false
        }
        return compatible
    }
}
