package jp.jallanor.features.home

import android.content.Intent
import androidx.navigation.fragment.findNavController
import jp.jallanor.R
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.account.AccountActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants

/**
 * Runs the action picked by actionId; only action 0 (the view model factory of the home screen)
 * returns a value, ViewModelFactory, and every other id returns Unit.
 */
class HomeFragmentAction(private val fragment: HomeFragment, private val actionId: Int) : () -> Any {
    override fun invoke(): Any {
        when (actionId) {
            0 -> {
                return ViewModelFactory
            }
            1 -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_collection_showall")
                // The destination is chosen on each tap, so a change in isMyBestMode takes
                // effect on the next call.
                if (DataRepository.isMyBestMode()) {
                    fragment.findNavController().navigate(R.id.my_best_fragment, null, null)
                } else {
                    fragment.findNavController().navigate(R.id.collection_fragment, null, null)
                }
            }
            2 -> {
                val intent = Intent(fragment.requireContext(), AccountActivity::class.java)
                // The extra key is a string literal and has to match the key read by
                // AccountActivity.
                intent.putExtra("toInterestsSetting", true)
                fragment.startActivity(intent)
            }
            3 -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_recommend_showall")
                fragment.showSection(fragment.requireContext().getString(R.string.home_recommend), fromHomeRecommend = true)
            }
            else -> {
                AdjustConstants.addAdjustEvent(fragment.requireContext(), "home_recommend_showall")
                fragment.showSection(fragment.requireContext().getString(R.string.home_recommend), fromHomeRecommend = true)
            }
        }
        return Unit
    }
}
