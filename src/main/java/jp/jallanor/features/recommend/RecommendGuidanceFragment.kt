/*
 * Logs an Adjust event when created and a screen event on every resume. OK moves to the first
 * setting screen through the navigation graph, Later goes to RecommendSubmitListener, and onReady
 * finishes the host activity.
 */
package jp.jallanor.features.recommend

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.utils.AdjustConstants

class RecommendGuidanceFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_recommend_guidance

    override fun requiresActivityCallback() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent in onCreate, so it fires once per fragment instance, while the onResume event fires
        // again each time the screen comes back to the foreground.
        AdjustConstants.addAdjustEvent(requireContext(), "onboarding_qre_screen")
    }

    override fun onResume() {
        super.onResume()
        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "onboarding_qre_screen",
            arrayOf(),
            "RecommendGuidanceFragment"
        )
    }

    lateinit var viewModel: RecommendViewModel

    private lateinit var okButton: TextView
    private lateinit var laterButton: TextView

    override fun initViews() {
        okButton = requireView().findViewById(R.id.ok_button)
        laterButton = requireView().findViewById(R.id.later_button)

        // Fetched with the activity as owner, so this screen shares view model state with the
        // activity and the setting screens that do the same.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory)[RecommendViewModel::class.java]

        okButton.setOnClickListener {
            findNavController().navigate(R.id.action_nav_guidance_to_nav_setting_1)
        }
        laterButton.setOnClickListener(RecommendSubmitListener(this, 1))
    }

    override fun onReady() {
        requireActivity().finish()
    }
}
