package zenlevik.core.properties.definitions

import zenlevik.core.properties.IsPropertyContext

/** Definition of a value that is set and changed as a whole */
interface IsChangeableValueDefinition<T : Any, CX : IsPropertyContext> : IsSerializablePropertyDefinition<T, CX>
