package listener

import jp.quavalor.popinfo.sdk.view.PopinfoSegmentView

/**
 * The value-row click listener PopinfoSegmentV2 hands its segment views; screen is the activity
 * that opens the value picker (ClickHandler kind 0 reads it), kind the merged class's case (17).
 */
class ValueClickListener(val screen: Any, val kind: Int) : PopinfoSegmentView.OnValueClickListener
