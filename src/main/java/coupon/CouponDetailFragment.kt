/*
 * Shows one coupon's detail screen with an embedded MapView. onViewCreated reads the user id from
 * PrefsStore and the coupon id from the arguments. It then starts a CouponClient request, passing
 * a CouponDetailCallback that holds this fragment. showLoadError, showUseResult, showMessage and
 * loadThumbnail are the public methods that rewrite the inflated layout, and
 * UseButtonClickListener launches useResultLauncher and reads coupon. onCreateView must run first
 * because it assigns mapView, which every lifecycle override forwards to.
 */
package coupon

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import coupon2.CouponClient
import callback.ResponseCallback
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import jp.quavalor.fanship.coupon.R
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import model.Coupon
import app.popinfo2.PrefsStore
import request.ApiRequestImpl
import util.CouponUsability

class CouponDetailFragment : Fragment() {
    /**
     * Read by UseButtonClickListener for the code check, the id and the use counts; reading it
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var coupon: Coupon
    /**
     * Set in onViewCreated; stays empty when the arguments carry no FANSHIP_COUPON_ID.
     */
    var couponId: String = ""
    var userId: String = ""
    lateinit var mapView: MapView
    var mapHelper: GoogleMap? = null
    /**
     * Registered in a property initializer because AndroidX only accepts registration before the
     * fragment reaches the CREATED state; results go to UseResultCallback.
     */
    val useResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        UseResultCallback(this)
    )

    /**
     * Does nothing when the view is not created yet or is already destroyed. Otherwise it swaps
     * the content for the placeholder and error text, keeps cancel as the way out and disables the
     * use button.
     */
    fun showLoadError(errorMessage: String?) {
        val rootView = view
        if (rootView != null) {
            rootView.findViewById<TextView>(R.id.fanship_coupon_detail_no_thumbnail)
                .visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.fanship_coupon_detail_thumbnail)
                .visibility = View.GONE
            rootView.findViewById<TextView>(R.id.fanship_coupon_detail_name)
                .visibility = View.GONE
            rootView.findViewById<TextView>(R.id.fanship_coupon_detail_short_description)
                .visibility = View.GONE
            rootView.findViewById<TextView>(R.id.fanship_coupon_detail_usable_end_date)
                .visibility = View.GONE
            rootView.findViewById<TextView>(R.id.fanship_coupon_detail_provider)
                .visibility = View.GONE
            rootView.findViewById<ViewGroup>(R.id.fanship_coupon_detail_description_layout)
                .visibility = View.GONE
            if (errorMessage != null) {
                showMessage(R.id.fanship_coupon_detail_error, errorMessage)
            } else {
                // A null message falls back to the generic detail-load error string.
                showMessage(
                    R.id.fanship_coupon_detail_error,
                    requireContext().getString(R.string.fanship_coupon_error_get_detail)
                )
            }
            val cancelBtn = rootView.findViewById<Button>(R.id.fanship_coupon_detail_button_cancel)
            cancelBtn.setOnClickListener {
                // activity is null once the fragment is detached, so a tap is then ignored.
                activity?.finish()
            }
            val useBtn = rootView.findViewById<Button>(R.id.fanship_coupon_detail_button_use)
            useBtn.isEnabled = false
            // Disabled and dimmed to a quarter opacity so it reads as unavailable.
            useBtn.alpha = 0.25f
        }
    }

    /**
     * Success writes to the supplement view and failure to the error view, each falling back to a
     * string resource when the server sent no message. The code input and the use and cancel
     * buttons are then hidden in favour of use_back, and the back button is relabelled.
     */
    fun showUseResult(serverMessage: String?, isSuccess: Boolean) {
        val rootView = view ?: return
        if (isSuccess) {
            val s = serverMessage ?: requireContext().getString(R.string.fanship_coupon_use_success)
            showMessage(R.id.fanship_coupon_detail_supplement, s)
        } else {
            val s = serverMessage
                ?: requireContext().getString(R.string.fanship_coupon_error_system_on_use)
            showMessage(R.id.fanship_coupon_detail_error, s)
        }
        rootView.findViewById<EditText>(R.id.fanship_coupon_detail_code).visibility = View.GONE
        rootView.findViewById<Button>(R.id.fanship_coupon_detail_button_use).visibility = View.GONE
        rootView.findViewById<Button>(R.id.fanship_coupon_detail_button_cancel).visibility = View.GONE
        rootView.findViewById<Button>(R.id.fanship_coupon_detail_button_use_back).visibility =
            View.VISIBLE
        rootView.findViewById<Button>(R.id.fanship_coupon_detail_button_back)
            .setText(requireContext().getString(R.string.fanship_coupon_back_to_list))
    }

    /**
     * viewId must name a TextView in the inflated layout; with no view the call returns silently.
     */
    fun showMessage(viewId: Int, message: String) {
        val rootView = view ?: return
        val messageView = rootView.findViewById<TextView>(viewId)
        messageView.visibility = View.VISIBLE
        messageView.text = message
    }

    /**
     * A null or empty URL shows the placeholder at once. Otherwise the image loads asynchronously
     * and the result is posted with runOnUiThread, since the callback may not run on the main
     * thread; if the activity is gone by then, the update is dropped.
     */
    fun loadThumbnail(imageUrl: String?) {
        val rootView = view ?: return
        val noThumbnail = rootView.findViewById<TextView>(R.id.fanship_coupon_detail_no_thumbnail)
        val thumbnail = rootView.findViewById<ImageView>(R.id.fanship_coupon_detail_thumbnail)
        if (imageUrl != null && imageUrl.length != 0) {
            CouponUsability.loadImage(requireContext(), imageUrl, object : ResponseCallback<Any?> {
                override fun onComplete(response: Any?) {
                    // A null bitmap is accepted: the ImageView is cleared but still shown in place
                    // of the placeholder.
                    val bitmap = response as Bitmap?
                    activity?.runOnUiThread {
                        thumbnail.setImageBitmap(bitmap)
                        thumbnail.visibility = View.VISIBLE
                        noThumbnail.visibility = View.GONE
                    }
                }

                override fun onError(e: FanshipCouponErrorException) {
                    activity?.runOnUiThread {
                        noThumbnail.visibility = View.VISIBLE
                        thumbnail.visibility = View.GONE
                    }
                }
            })
            // Returning here keeps the placeholder lines below from running while the load is
            // pending.
            return
        }
        noThumbnail.visibility = View.VISIBLE
        thumbnail.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutId = R.layout.fragment_fanship_coupon_detail
        val view = inflater.inflate(layoutId, container, false)
        mapView = view.findViewById(R.id.fanship_coupon_detail_map)
        return view
    }

    /**
     * MapView needs each host lifecycle event forwarded; these overrides call super first and then
     * pass the event on.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userId = PrefsStore.getPopinfoId(requireContext())
        couponId = arguments?.getString("FANSHIP_COUPON_ID") ?: ""
        // Runs after onCreateView has assigned mapView and before the forwarded onStart and
        // onResume.
        mapView.onCreate(savedInstanceState)
        // userId and couponId are set above first because the request is built from them.
        val request = ApiRequestImpl(requireContext(), userId, couponId)
        CouponClient.execute(request, CouponDetailCallback(this))
    }
}
