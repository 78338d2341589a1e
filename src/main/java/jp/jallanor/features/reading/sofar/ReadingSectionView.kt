/*
 * A full-screen list of every work in a reading's "so far" block. The works arrive as a Parcelable
 * array in the arguments and are shown through SofarAdapter. A tapped revue id opens
 * PerformanceInformationFragment in nav_host_fragment and adds it to the back stack, so back
 * returns here. The four entry flags are copied from this screen's own arguments, so the revue
 * screen sees the same origin.
 */
package jp.jallanor.features.reading.sofar

import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.models.ReadingMaterialDetailResponseModel.TextBlock.Data.SofarData
import jp.jallanor.views.CommonToolbar
import reading.adapters.SofarAdapter

/**
 * Every work of a reading's "so far" block (argument ARG_SOFAR_LIST). A tap opens that revue.
 */
class ReadingSectionView : BaseFragment() {
    override val layoutId: Int? = R.layout.fragment_reading_sofar_list

    override fun requiresActivityCallback(): Boolean = true

    override fun initViews() {
        val toolbar: CommonToolbar = requireView().findViewById(R.id.common_toolbar)
        toolbar.onTitleMode("", true)
        toolbar.buttonLeftOnClick = { onReady() }
        // If the key is absent, the list is simply empty. The arguments themselves must be set, or
        // requireArguments throws.
        val sofars = BundleCompat.getParcelableArray(requireArguments(), "ARG_SOFAR_LIST", SofarData::class.java)
            ?.map { it as SofarData } ?: listOf()
        val list: RecyclerView = requireView().findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(requireContext())
        // false is passed here, while the reading's inline block passes true.
        list.adapter = SofarAdapter(sofars, false) { revueId ->
            parentFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, PerformanceInformationFragment().apply {
                    // A fresh Bundle is built instead of reusing these arguments, so
                    // ARG_SOFAR_LIST is not carried on to the revue screen.
                    arguments = requireArguments().let { args ->
                        android.os.Bundle().apply {
                            putString("revueId", revueId)
                            putBoolean("NEED_POP_BACKSTACK", true)
                            for (key in listOf("fromSearch", "fromNotice", "from_notification", "fromDynamicLink")) {
                                // getBoolean gives false for a flag that was never set.
                                putBoolean(key, args.getBoolean(key))
                            }
                        }
                    }
                })
                .addToBackStack(null)
                .setReorderingAllowed(true)
                .commit()
        }
    }

    /**
     * Back pops this list off the back stack, returning to the screen that opened it.
     */
    override fun onReady() {
        parentFragmentManager.popBackStack()
    }
}
