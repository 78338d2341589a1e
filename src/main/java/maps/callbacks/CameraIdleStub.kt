/*
 * Handles the camera-idle callback: on code 1 it lets the map view's parent intercept touches
 * again and writes an empty reply; other codes return false.
 */
package maps.callbacks

import android.os.Parcel
import com.google.android.gms.internal.maps.h_2
import coupon.MapMarkerCallback

class CameraIdleStub(val mapHost: MapMarkerCallback) : h_2("com.google.android.gms.maps.internal.IOnCameraIdleListener") {
    override fun m(code: Int, data: Parcel, reply: Parcel): Boolean {
        if (code != 1) return false
        val parent = mapHost.mapHelper.mMapView.parent
        parent.requestDisallowInterceptTouchEvent(false)
        reply.writeNoException()
        return true
    }
}
