/*
 * Sets up the detail screen's map once Google Maps has it ready. It stores the map on the
 * fragment, puts a marker titled with the first provider's name at that provider's position, and
 * centers the camera there. It then enables all gestures and attaches camera listeners that report
 * back to the fragment.
 */
package coupon

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * 地図初期表示処理。
 */
class MapReadyCallback(@JvmField val fragment: CouponDetailFragment) : OnMapReadyCallback {
    /**
     * Requires at least one coupon location, because providers[0] throws on an empty list.
     */
    override fun onMapReady(m: GoogleMap) {
        // The map is stored on the fragment before any other setup, so the fragment can reach it
        // afterwards.
        fragment.mapHelper = m

        val latitude = fragment.coupon.providers[0].latitude.toDouble()
        val longitude = fragment.coupon.providers[0].longitude.toDouble()
        val title = fragment.coupon.providers[0].name
        val latlng = LatLng(latitude, longitude)
        val options = MarkerOptions().position(latlng).title(title)
        m.addMarker(options)
        m.moveCamera(CameraUpdateFactory.newLatLng(latlng))
        m.uiSettings.isScrollGesturesEnabled = true
        m.uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = true
        m.uiSettings.isRotateGesturesEnabled = true
        m.uiSettings.isTiltGesturesEnabled = true
        m.uiSettings.isZoomGesturesEnabled = true
        // The move-started and idle events each get their own MapMarkerCallback instance, both
        // linked to the same fragment.
        m.setOnCameraMoveStartedListener(MapMarkerCallback(fragment))
        m.setOnCameraIdleListener(MapMarkerCallback(fragment))
    }
}
