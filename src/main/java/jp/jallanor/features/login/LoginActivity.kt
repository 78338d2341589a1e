package jp.jallanor.features.login

import android.content.Intent
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.search.ActionDispatcher
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.recommend.RecommendGuidanceActivity

/**
 * Login guidance of the first start (from SplashActivity and UsingTermsActivity) and of the
 * notification settings. Login opens LoginWebViewActivity; its RESULT_OK (ActionDispatcher kind 13)
 * and the skip button go on to RecommendGuidanceActivity.
 */
class LoginActivity : BaseActivity() {
    override val layoutResId: Int? = R.layout.activity_login

    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActionDispatcher(this, 13))

    override fun onViewReady() {
        findViewById<TextView>(R.id.login_button).setOnClickListener {
            val intent = Intent(this, LoginWebViewActivity::class.java)
            intent.putExtra("add_refresh_token", false)
            intent.putExtra("from_start", true)
            loginLauncher.launch(intent)
        }
        findViewById<TextView>(R.id.skip_button).setOnClickListener {
            startActivity(Intent(this, RecommendGuidanceActivity::class.java))
            finish()
        }
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
