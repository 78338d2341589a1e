package coupon

import android.os.RemoteException

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException

import common.Preconditions
import helper.FragmentHelper
import maps.callbacks.MapCallbackStub
import maps.callbacks.MapReadyListener
import maps.callbacks.MapViewHelper
import maps.callbacks.MarkerCallbackStub
import maps.delegates.MapDelegate
import maps.delegates.UiSettingsDelegate

/**
 * 地図初期表示処理。
 */
class MapReadyCallback(@JvmField val fragment: CouponDetailFragment) : MapReadyListener {
    /**
     * Requires at least one coupon location, because locations[0] throws on an empty list.
     */
    override fun onMapReady(m: MapViewHelper) {
        // Stored first because every later step goes through fragment.mMap.
        fragment.mMap = m

        // 地図の初期位置に設定する
        val latitude = fragment.mCoupon.locations[0].latitude.toDouble()
        val longitude = fragment.mCoupon.locations[0].longitude.toDouble()
        val title = fragment.mCoupon.locations[0].title
        val latlng = LatLng(latitude, longitude)
        // マーカーを設定する
        val options = MarkerOptions().position(latlng).title(title)
        // Each remote call rethrows RemoteException as the unchecked RuntimeRemoteException. A
        // failure aborts the rest of the setup, so a marker may be added without the camera
        // moving.
        try {
            (fragment.mMap.delegate as MapDelegate).addMarker(options)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // カメラを設定する
        val update = try {
            val factory = FragmentHelper.cameraDelegate
            // Throws if the camera factory was not set before the map became ready.
            Preconditions.checkNotNull(factory, "CameraUpdateFactory is not initialized")
            val created = factory.newLatLng(latlng)
            Preconditions.checkNotNull(created)
            created
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // The camera centres on the same position as the marker.
        try {
            (fragment.mMap.delegate as MapDelegate).moveCamera(update)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // The five gesture settings are enabled one at a time. A failure skips the ones after it.
        try {
            (fragment.mMap.uiSettings.delegate as UiSettingsDelegate).enableHorizontal()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (fragment.mMap.uiSettings.delegate as UiSettingsDelegate).enableVertical()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (fragment.mMap.uiSettings.delegate as UiSettingsDelegate).enableRotate()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (fragment.mMap.uiSettings.delegate as UiSettingsDelegate).enableTilt()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (fragment.mMap.uiSettings.delegate as UiSettingsDelegate).enableZoom()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // マーカーのクリック処理
        val markerCallback = MapMarkerCallback(fragment)
        val mapDelegate = fragment.mMap.delegate as MapDelegate
        try {
            // Separate MapMarkerCallback instances for the same fragment are registered through
            // two different stubs.
            mapDelegate.setCallbackStub(MapCallbackStub(markerCallback))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val markerEventCallback = MapMarkerCallback(fragment)
        val eventDelegate = fragment.mMap.delegate as MapDelegate
        try {
            eventDelegate.setMarkerCallbackStub(MarkerCallbackStub(markerEventCallback))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }
}
