package app.home.adapters

import android.view.View
import app.performance.adapters.CastAdapter
import app.performance.adapters.PerformerAdapter

/**
 * Tap on row pos of a list: kind 0 an important news of home (ImportantNewsAdapter), kind 1 a cast
 * member (CastAdapter), any other kind a performer (PerformerAdapter). The adapter must be the one
 * its kind names.
 */
class CastClickListener(
    private val adapter: Any,
    private val pos: Int,
    private val kind: Int = 2
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (adapter as ImportantNewsAdapter).let { it.onTopNewsClick.invoke(it.dataList[pos]) }
            1 -> (adapter as CastAdapter).let { it.onCastClick(it.casts[pos].profileId) }
            else -> (adapter as PerformerAdapter).let { it.clickListener.invoke(it.dataList[pos].profileId) }
        }
    }
}
