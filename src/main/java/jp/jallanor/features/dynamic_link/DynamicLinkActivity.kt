/*
 * Opens the content that a dynamic link points to, using the type, id and content URL already held
 * in DataRepository. "reading" and "article" show ReadingFragment inside this activity, while
 * "news" starts NewsDetailActivity and closes this one; any other type leaves only the layout.
 * onViewReady ties the loading overlay to DataRepository's loading state. On Android 15 and later
 * it also pads the root view by the system bar insets.
 */
package jp.jallanor.features.dynamic_link

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.fragment.app.commit
import androidx.navigation.ui.navigateUp

import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.DataRepository

class DynamicLinkActivity : BaseActivity() {
    override val layoutResId: Int? = R.layout.activity_dynamic_link
    lateinit var loadingProgress: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears the pending flag that DynamicLinkReceive2Activity may have set, marking the
        // stored link as taken up by this screen.
        DataRepository.hasPendingDynamicLink = false

        when (DataRepository.dynamicLinkType) {
            "reading", "article" -> {
                val fragment = ReadingFragment()
                // The fragment gets the stored id under ARG_READING_MATERIAL_ID, plus
                // fromDynamicLink to mark where it was opened from.
                val bundle = Bundle().apply {
                    putString("ARG_READING_MATERIAL_ID", DataRepository.dynamicLinkId)
                    putBoolean("fromDynamicLink", true)
                }

                fragment.arguments = bundle

                // replace swaps the fragment into nav_host_fragment, and addToBackStack lets Back
                // remove it again. Reordering lets the fragment manager optimise the transaction.
                supportFragmentManager.commit {
                    replace(R.id.nav_host_fragment, fragment)
                    addToBackStack(null)
                    setReorderingAllowed(true)
                }
            }
            "news" -> {
                // The News object carries only the content URL; id 0, empty strings and empty
                // lists fill the other constructor arguments.
                val intent = Intent(this, NewsDetailActivity::class.java).apply {
                    putExtra(
                        "PARAM_DATA",
                        NewsResponseModel.News(
                            0,
                            "",
                            "",
                            emptyList(),
                            emptyList(),
                            DataRepository.dynamicLinkContentUrl
                        )
                    )
                }
                startActivity(intent)
                // This activity holds no content in the news case, so it closes and Back from the
                // news screen does not return to it.
                finish()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to the default up handling when navigateUp returns false.
        return navController.run {
            navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
        }
    }

    override fun onViewReady() {
        loadingProgress = findViewById(R.id.loading_progress)

        // Android 15 enforces edge-to-edge drawing for apps targeting it, so content would
        // otherwise sit under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val rootView: View = findViewById(R.id.drawer_layout)

            // システムバーの領域分だけ余白を設定する
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                // Returning the insets unchanged lets child views still receive them.
                insets
            }
        }

        // Observation is bound to this activity's lifecycle; loading types other than start and
        // finish leave the overlay as it is.
        DataRepository.loadingState.observe(this) { loadingType ->
            when (loadingType) {
                DataRepository.LoadingType.START_LOADING -> {
                    loadingProgress.isGone = false
                }

                DataRepository.LoadingType.FINISH_LOADING -> {
                    loadingProgress.isGone = true
                }

                else -> {}
            }
        }
    }
}
