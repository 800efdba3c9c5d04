package zenlevik.core.properties

/** Context passed along while property values are read and written */
interface IsPropertyContext
