/*
 * Hosts the coupon list opened from a notice. CouponListFragment sets this activity's toolbar and
 * finishes it, and a loading overlay follows DataRepository.loadingState.
 */
package jp.jallanor.features.coupon

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.views.CommonToolbar

class NoticeCouponListActivity: BaseActivity() {
	lateinit var commonToolbar: CommonToolbar
	lateinit var loadingProgress: FrameLayout

	override val layoutResId: Int? = R.layout.activity_notice_coupon_list

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Back finishes the activity, the same exit as the fragment's toolbar left button.
		registerBackPressCallback {
			finish()
		}
	}

	override fun onViewReady() {
		commonToolbar = findViewById(R.id.common_toolbar)
		loadingProgress = findViewById(R.id.loading_progress)

		// Below API level 35 the window draws the status bar white. From 35 on, the main view is
		// instead padded by the status bar height and the insets are consumed.
		if (Build.VERSION.SDK_INT < 35) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.statusBarColor = ContextCompat.getColor(this, R.color.white)
		} else {
			val mainView = findViewById<View>(R.id.notice_coupon_list_main)
			ViewCompat.setOnApplyWindowInsetsListener(mainView) { v, insets ->
				val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
				v.updatePadding(top = statusBar.top)
				WindowInsetsCompat.CONSUMED
			}
		}

		// CouponListFragment.loadCouponList calls DataRepository.onLoadingStarted; a null loading
		// type leaves the overlay as it is.
		DataRepository.loadingState.observe(this) { loadingType ->
			when (loadingType) {
				DataRepository.LoadingType.START_LOADING -> loadingProgress.isVisible = true
				DataRepository.LoadingType.FINISH_LOADING -> loadingProgress.isVisible = false
				else -> {}
			}
		}
	}

	companion object {
		const val INITIAL_STATE = 0
	}
}
