package zenlevik.core.models

import zenlevik.core.properties.definitions.IsFixedStorageBytesEncodable

/** A data model stored at the root, under keys of its own */
interface IsRootDataModel {
    /** The model's name and key layout */
    val Meta: RootDataModelMeta
}

/** Holds a root data model's [name] and the [keyDefinition] that lays out its keys */
class RootDataModelMeta(val name: String, val keyDefinition: IsFixedStorageBytesEncodable<*>)
