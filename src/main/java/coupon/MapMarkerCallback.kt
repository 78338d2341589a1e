package coupon

import com.google.android.gms.maps.GoogleMap

/**
 * While the map's camera moves, the map's parent must not intercept touches, so an enclosing
 * scroll view does not take over the drag; once the camera is idle it may again.
 */
class MapMarkerCallback(private val fragment: CouponDetailFragment) :
    GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
    override fun onCameraMoveStarted(reason: Int) {
        fragment.mapView.parent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onCameraIdle() {
        fragment.mapView.parent.requestDisallowInterceptTouchEvent(false)
    }
}
