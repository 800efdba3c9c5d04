package zenlevik.core.properties.exceptions

import zenlevik.core.properties.references.IsPropertyReference

/** Thrown when a value for the property at [reference] fails validation for [reason] */
class ValidationException(
    reference: IsPropertyReference<*, *, *>?,
    reason: String
) : Exception("Property «${reference?.completeName}» is invalid: $reason")
