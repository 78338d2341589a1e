/*
 * Shows the filter categories passed in the launching Intent as a list and returns them as the
 * result when the user leaves. onViewReady reads the models, connects the list to FilterAdapter
 * and sets up insets. onResume configures the toolbar and app bar and depends on the views found
 * in onViewReady. FilterAdapter changes the same FilterModelItem objects held in models, so both
 * exits (back press and the toolbar's left button) return the user's edits with RESULT_OK.
 */
package jp.jallanor.features.filter

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.views.CommonToolbar

class FilterActivity : BaseActivity() {

    override val layoutResId: Int? = R.layout.activity_performance_filter

    /**
     * Assigned in onViewReady; because it is lateinit, any read before that throws.
     */
    lateinit var models: List<FilterModel>

    private lateinit var list: RecyclerView

    private lateinit var appBarLayout: AppBarLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBackPressCallback {
            val data = Intent()
            // The ArrayList copy is shallow: it holds the same model objects that the adapter
            // changed.
            data.putParcelableArrayListExtra(FilterIntentKey.KEY_FILTER_MODELS, ArrayList(models))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<CommonToolbar>(R.id.common_toolbar).apply {
            onFinishMode(getString(R.string.common_button_narrow))
            buttonLeftOnClick = {
                val data = Intent()
                data.putParcelableArrayListExtra(FilterIntentKey.KEY_FILTER_MODELS, ArrayList(models))
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            // Below API 35 the status bar is drawn white here; from API 35 the insets listener in
            // onViewReady pads the layout instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(this@FilterActivity, R.color.white)
            }
        }
        // appBarLayout is lateinit, so onViewReady must have run before onResume reaches this
        // line.
        appBarLayout.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            this,
            R.animator.animator_appbar_without_elevation
        )
    }

    override fun onViewReady() {
        list = findViewById(R.id.list)
        appBarLayout = findViewById(R.id.appBarLayout)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val mainLayout = findViewById<View>(R.id.performance_filter)
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.updatePadding(
                    left = systemBars.left,
                    top = systemBars.top,
                    right = systemBars.right,
                    bottom = systemBars.bottom
                )
                // Returns the insets unchanged so they still reach child views.
                insets
            }
        }
        models = FilterIntentReader.readFilterModels(intent)
        list.layoutManager = LinearLayoutManager(this@FilterActivity, RecyclerView.VERTICAL, false)
        list.adapter = FilterAdapter(models)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
