package app.core

import `$`.e01
import `$`.f01
import `$`.f11
import `$`.g11
import `$`.oy0

class CancelHandler(
    job: e01,
    @JvmField val continuation: oy0<*>
) : f01<e01>(job) {
    override fun JqMglIEpHsoCvIqb5WoZ(cause: Throwable?) {
        val child = continuation
        val cancellationCause = child.SjijlWyQTFqerdGmit0f(EGgZokXcDQnuTalsEesk)
        var postponed = false
        // Hand the cause over to the dispatched continuation if it can take it; otherwise cancel directly
        if (child.luPr7QRkvTwwdmCUp39i == 2) {
            val dispatched = child.Rz3scR1wXCgwZDufeVyc as? f11
            if (dispatched != null) {
                while (true) {
                    val state = dispatched._reusableCancellableContinuation
                    if (state == g11.JqMglIEpHsoCvIqb5WoZ) {
                        if (f11.HV1IMFqYU5pqwv0Km55K.compareAndSet(dispatched, g11.JqMglIEpHsoCvIqb5WoZ, cancellationCause)) {
                            postponed = true
                            break
                        }
                    } else if (state is Throwable) {
                        postponed = true
                        break
                    } else if (f11.HV1IMFqYU5pqwv0Km55K.compareAndSet(dispatched, state, null)) {
                        break
                    }
                }
            }
        }
        if (!postponed) {
            child.SjijlWyQTFqerdGmit0f(cancellationCause)
            child.gVnc0ymO7mpV7ClRQjDs()
        }
    }
}
