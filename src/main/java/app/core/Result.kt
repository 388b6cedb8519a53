/*
 * Holds either a success value or a failure carrying an exception, never both.
 */
package app.core

sealed class Result<out Value, out Error : Exception> {
    class Success<out Value>(val value: Value) : Result<Value, Nothing>()
    class Failure<out Error : Exception>(val error: Error) : Result<Nothing, Error>()
}
