/*
 * Wraps a toolbar layout holding a left button, notification, share, a right-side image button
 * (right-1), a text filter button, a title and a my-best button, and lets screens switch among
 * fixed arrangements of them. The init block inflates the layout into this toolbar, caches each
 * child, and wires each child's click to a function-typed property, so screens assign those
 * properties instead of touching listeners. Each on...Mode method sets visibility, icons, title
 * and a white background in one call, and any field a mode does not write keeps what an earlier
 * call left. Every mode hides the my-best button and several reset the right-1 icon, so calls such
 * as setFavoriteStatus, showMyBest or setMyBestStatus must come after the mode call.
 */
package jp.jallanor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import jp.jallanor.R
import jp.jallanor.utils.Utils

class CommonToolbar : Toolbar {

    /**
     * The listener reads this property when the click happens, so assigning a new lambda takes
     * effect at once without re-registering. The empty default makes an unassigned button do
     * nothing.
     */
    var buttonLeftOnClick: () -> Unit = {}
    var buttonNotificationOnClick: () -> Unit = {}
    var buttonShareOnClick: () -> Unit = {}

    // Right 1 button
    var buttonRight1Click: () -> Unit = {}

    var buttonFilterOnClick: () -> Unit = {}

    var buttonMyBestOnClick: () -> Unit = {}

    /**
     * These are assigned in init by findViewById, so they rely on common_toolbar containing each
     * id with a matching view type.
     */
    var buttonLeft: ImageView
    var buttonNotification: ImageView
    var buttonShare: ImageView
    var buttonRight1: ImageView
    var buttonFilter: TextView
    var toolbarTitle: TextView
    var buttonMyBest: ImageView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Runs after whichever constructor's super call, so all three constructors inflate and wire
     * the same way. Inflating with attachToRoot true adds the layout's views as children of this
     * toolbar.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.common_toolbar, this, true)
        buttonLeft = findViewById(R.id.button_left)
        buttonNotification = findViewById(R.id.button_notification)
        buttonShare = findViewById(R.id.button_share)
        buttonRight1 = findViewById(R.id.button_right_1)
        buttonFilter = findViewById(R.id.button_filter)
        toolbarTitle = findViewById(R.id.toolbar_title)
        buttonMyBest = findViewById(R.id.button_my_best)

        // The listener calls the property rather than a captured lambda, which is why
        // disableAllActions can work by replacing the properties.
        this.buttonLeft.setOnClickListener {
            buttonLeftOnClick()
        }
        this.buttonNotification.setOnClickListener {
            buttonNotificationOnClick()
        }
        // Share and right-1 register through Utils.fastClickChecked instead of setOnClickListener,
        // so their click behaviour also depends on that helper.
        with(Utils) {
            fastClickChecked(this@CommonToolbar.buttonShare, View.OnClickListener {
                buttonShareOnClick()
            })
            fastClickChecked(this@CommonToolbar.buttonRight1, View.OnClickListener {
                buttonRight1Click()
            })
        }
        this.buttonFilter.setOnClickListener {
            buttonFilterOnClick()
        }
        this.buttonMyBest.setOnClickListener {
            buttonMyBestOnClick()
        }

        // Zeroes the toolbar's start and end content insets so the inflated layout can reach both
        // edges.
        setContentInsetsRelative(0,0)
    }

    /**
     * Only swaps the right-1 icon and leaves visibility to the caller. Modes that show right-1
     * call this with false so it starts unfilled.
     */
    fun setFavoriteStatus(isFavorite: Boolean) {
        this.buttonRight1.setImageResource(
            if (isFavorite) R.drawable.ic_collection_filled else R.drawable.ic_collection
        )
    }

    /**
     * Hides and disables the left button and shows or hides right-1. None of the mode methods set
     * buttonLeft.isEnabled back to true, so the left button stays disabled after this call.
     */
    fun setButtonClicked(isButtonRightVisible: Boolean, isButtonFilterVisible: Boolean) {
        this.buttonLeft.visibility = View.GONE
        this.buttonRight1.visibility = if (isButtonRightVisible) View.VISIBLE else View.GONE
        this.buttonLeft.isEnabled = false
    }

    /**
     * Enables the button and picks the filled icon when isSet is true, but leaves visibility
     * alone. The button must already be shown, for example by calling showMyBest first and then
     * this, to end up visible and enabled.
     */
    fun setMyBestStatus(isSet: Boolean) {
        this.buttonMyBest.isEnabled = true
        this.buttonMyBest.setImageResource(
            if (isSet) R.drawable.ic_24_mybest_fill else R.drawable.ic_24_mybest
        )
    }

    /**
     * Shows the button disabled. isCollected true gives ic_24_mybest, false gives ic_24_mybest_empty.
     */
    fun showMyBest(isCollected: Boolean) {
        // Visibility is forced here because every mode method hides this button.
        this.buttonMyBest.visibility = View.VISIBLE
        this.buttonMyBest.isEnabled = false
        this.buttonMyBest.setImageResource(
            if (isCollected) R.drawable.ic_24_mybest else R.drawable.ic_24_mybest_empty
        )
    }

    /**
     * Leaves the back arrow, right-1 with the unfilled icon, and share visible. The title,
     * notification, filter and my-best are hidden.
     */
    fun onReadingMode() {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.setFavoriteStatus(false)
        this.buttonRight1.visibility = View.VISIBLE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.VISIBLE
        this.buttonFilter.visibility = View.GONE
        this.toolbarTitle.visibility = View.GONE
        this.buttonMyBest.visibility = View.GONE
        // A color resource read through getDrawable yields a drawable of that color, and every
        // mode resets the background this way.
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * isHiddenFilter true hides the filter but still enables it and sets its gold color. The
     * filter text is not written here, so it keeps what earlier calls set, such as the finish
     * string from onCloseMode or onFinishMode.
     */
    fun onFilterMode(title: String, isHiddenFilter: Boolean = false) {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.setImageResource(R.drawable.ic_baseline_search_24)
        // The search icon is set while right-1 is hidden, so a later visibility change alone would
        // show search.
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = if (isHiddenFilter) View.GONE else View.VISIBLE
        setFilterEnable(true)
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * Matches onFinishMode except for the close icon on the left. The filter gets the finish label
     * and is enabled while it stays hidden.
     */
    fun onCloseMode(title: String) {
        this.buttonLeft.setImageResource(R.drawable.ic_close)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.setImageResource(R.drawable.ic_baseline_search_24)
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        setFilterEnable(true)
        this.buttonFilter.text = context.getString(R.string.common_button_finish)
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    fun onFinishMode(title: String) {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.setImageResource(R.drawable.ic_baseline_search_24)
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        setFilterEnable(true)
        this.buttonFilter.text = context.getString(R.string.common_button_finish)
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * The default, isBackMode false, puts the account icon on the left instead of the back arrow.
     */
    fun onTitleMode(title: String, isBackMode: Boolean = false) {
        this.buttonLeft.setImageResource(if(isBackMode) R.drawable.ic_baseline_arrow_back_24 else R.drawable.ic_account)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.setImageResource(R.drawable.ic_baseline_search_24)
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * Right-1's icon is not written, so it keeps the last icon set while hidden.
     */
    fun onPerformanceStarListMode(title: String) {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * The title is written VISIBLE and then GONE. The later write wins, so the title ends hidden
     * with its text unchanged, and the final state matches onPerformanceDetailMode.
     */
    fun onPerformanceStarDetailMode() {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.visibility = View.VISIBLE
        this.setFavoriteStatus(false)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonNotification.visibility = View.GONE
        this.toolbarTitle.visibility = View.VISIBLE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.toolbarTitle.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    fun onPerformanceDetailMode() {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.setFavoriteStatus(false)
        this.buttonRight1.visibility = View.VISIBLE
        this.buttonNotification.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.toolbarTitle.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * Shows only the back arrow and the title. Right-1 keeps its previous icon while hidden.
     */
    fun onNewsListMode(title: String) {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonShare.visibility = View.GONE
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * Shows the filter without calling setFilterEnable or setting its text, so its enabled state,
     * color and label come from earlier calls.
     */
    fun onInfoMode(title: String) {
        this.buttonLeft.setImageResource(R.drawable.ic_account)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.VISIBLE
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonShare.visibility = View.GONE
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * Hides the title without clearing its text, leaving only the back arrow visible.
     */
    fun onNotificationSetting() {
        this.buttonLeft.setImageResource(R.drawable.ic_baseline_arrow_back_24)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.visibility = View.GONE
        this.buttonNotification.visibility = View.GONE
        this.toolbarTitle.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * Right-1 becomes a refresh icon, so buttonRight1Click receives its taps while this mode is
     * shown.
     */
    fun onShopMode(title: String) {
        this.buttonLeft.setImageResource(R.drawable.ic_account)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.setImageResource(R.drawable.ic_refresh)
        this.buttonRight1.visibility = View.VISIBLE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonMyBest.visibility = View.GONE
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    fun onTicketMode(title: String) {
        this.buttonLeft.setImageResource(R.drawable.ic_base_arrow_back)
        this.buttonLeft.visibility = View.VISIBLE
        this.buttonRight1.setImageResource(R.drawable.ic_refresh_selector)
        this.buttonRight1.visibility = View.VISIBLE
        this.buttonNotification.visibility = View.GONE
        this.buttonShare.visibility = View.GONE
        this.buttonFilter.visibility = View.GONE
        this.toolbarTitle.visibility = View.VISIBLE
        this.toolbarTitle.text = title
        this.buttonMyBest.visibility = View.GONE

        // Runs last, so it overrides the visibility set above: the left button and right-1 both
        // end GONE, and the left button ends disabled.
        setButtonClicked(false, false)
        background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * Enabled gives gold text and disabled gives gold_40. Context.getColor requires API 23 or
     * higher.
     */
    fun setFilterEnable(isEnable: Boolean) {
        this.buttonFilter.isEnabled = isEnable
        this.buttonFilter.setTextColor(
            context.getColor(
                if (isEnable) R.color.gold else R.color.gold_40
            )
        )
    }

    /**
     * Replaces every click property with a no-op. The listeners stay registered, so assigning the
     * properties again restores the clicks.
     */
    fun disableAllActions() {
        this.buttonLeftOnClick = {}
        this.buttonNotificationOnClick = {}
        this.buttonShareOnClick = {}
        this.buttonRight1Click = {}
        this.buttonFilterOnClick = {}
        this.buttonMyBestOnClick = {}
    }

}
