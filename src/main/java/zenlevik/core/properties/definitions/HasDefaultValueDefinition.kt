package zenlevik.core.properties.definitions

/** Definition that can hold a default value */
interface HasDefaultValueDefinition<T : Any> : IsPropertyDefinition<T>
