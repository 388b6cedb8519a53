package app.core

/** A shared, changeable flag: holders of the same instance see each other's changes. */
class BooleanState(var boolean: Boolean)
