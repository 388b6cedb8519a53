/*
 * Publishes the shared install attribution to AppContext whenever a non-null attribution result
 * arrives.
 */
package app.core

import app.core.AppContext.installAttribution
import com.seldano.mdtrackinglib.data.InstallAttributionInfo
import kotlin.jvm.internal.Ref

class AttributionCallback constructor(@JvmField val attributionRef: Ref.ObjectRef<InstallAttributionInfo?>): AttributionListener {
    override fun onResult(data: AttributionData?) {
        if(data != null) {
            // If the holder is empty, no campaign is set and null gets published.
            attributionRef.element?.campaign = data.hash
            installAttribution = attributionRef.element
        }
    }
}
