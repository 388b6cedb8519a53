package app.core

/**
 * A value handed to a screen through LiveData (here the outcome of a download).
 */
data class Resource<T>(val data: T)
