/*
 * Adapts three map callback interfaces to one handler type: the constructor used picks kind 0, 1
 * or 2 and the matching interface name given to the superclass. m handles only code 1 and returns
 * false for any other code. Kinds 0 and 1 read a delegate binder from the Parcel and report
 * readiness to their callback. Kind 2 reads an int and asks the map view's parent to stop
 * intercepting touch events, which CameraIdleStub undoes when the camera goes idle.
 */
package maps.callbacks

import android.os.Parcel
import com.google.android.gms.internal.maps.h_2
import com.google.android.gms.internal.maps.o_2
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate
import coupon.MapMarkerCallback

/**
 * Only the three public constructors create instances, so kind is 0, 1 or 2, and target always has
 * the type that its branch casts it to.
 */
class MapCallbackStub private constructor(val kind: Int, val target: Any, descriptor: String) : h_2(descriptor) {
    constructor(callback: PopinfoAlarmManager) : this(0, callback, "com.google.android.gms.maps.internal.IOnMapReadyCallback")

    constructor(callback: StreetViewPanoramaReadyCallback) : this(1, callback, "com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback")

    constructor(listener: MapMarkerCallback) : this(2, listener, "com.google.android.gms.maps.internal.IOnCameraMoveStartedListener")

    override fun m(code: Int, data: Parcel, reply: Parcel): Boolean {
        when (kind) {
            0 -> {
                if (code != 1) return false
                val delegate =
                    data.readStrongBinder()?.let {
                        // queryLocalInterface gives the delegate directly when the binder lives in
                        // this process; otherwise the fallback after the elvis operator is used,
                        // and a null binder leaves delegate null.
                        it.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate")
                            as? IGoogleMapDelegate
                            ?: d5.o_2(it, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 0)
                    }
                o_2.a(data)
                (target as PopinfoAlarmManager).onMapReady(MapViewHelper(delegate))
                reply.writeNoException()
                return true
            }
            1 -> {
                if (code != 1) return false
                val delegate =
                    data.readStrongBinder()?.let {
                        it.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate")
                            as? IStreetViewPanoramaDelegate
                            ?: d5.h_2(it, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate", 0)
                    }
                o_2.a(data)
                h4.g.j(delegate, "delegate")
                (target as StreetViewPanoramaReadyCallback).onStreetViewPanoramaReady()
                reply.writeNoException()
                return true
            }
            else -> {
                if (code != 1) return false
                data.readInt()
                o_2.a(data)
                val parent =
                    (target as MapMarkerCallback).mapHelper.mMapView.parent
                parent.requestDisallowInterceptTouchEvent(true)
                reply.writeNoException()
                return true
            }
        }
    }
}
