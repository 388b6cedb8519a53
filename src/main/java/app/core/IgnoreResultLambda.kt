package app.core

// Callback that ignores the result it is given
object IgnoreResultLambda : (VideocallResult?) -> Unit {
    /**
     * Shared do-nothing callback for callers that must pass a result handler.
     */
    override fun invoke(result: VideocallResult?) {
    }
}
