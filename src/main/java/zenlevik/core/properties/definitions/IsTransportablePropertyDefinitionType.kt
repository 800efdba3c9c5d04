package zenlevik.core.properties.definitions

/** Definition of a type that can be sent in transport */
interface IsTransportablePropertyDefinitionType<T : Any> : IsPropertyDefinition<T>
