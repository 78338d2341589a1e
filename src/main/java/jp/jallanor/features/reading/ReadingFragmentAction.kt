/*
 * Carries out one ReadingFragment callback chosen by typeId: loading data, starting a login status
 * check, opening LoginWebViewActivity, clearing the initial loading state, or refreshing related
 * content. Each branch acts on the fragment and its view model directly and returns nothing.
 */
package jp.jallanor.features.reading

import android.content.Intent
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.Event

/**
 * Runs one of several ReadingFragment callbacks, selected by typeId.
 */
class ReadingFragmentAction(private val fragment: ReadingFragment, private val typeId: Int) :
    Function0<Unit> {

    override fun invoke() {

        when (typeId) {
            0 -> fragment.loadData()
            1 -> with(fragment) {
                // Nothing happens unless resumed; shouldHandleLogin is set on every resumed call,
                // but loginInProgress lets the check start only once until its result arrives.
                if (isFragmentResumed) {
                    shouldHandleLogin = true
                    if (!loginInProgress) {
                        loginInProgress = true
                        showLoginDialog = true
                        ApiRepository.checkLoginStatus(requireActivity())
                    }
                }
            }
            2 -> with(fragment) {
                startActivity(
                    Intent(
                        requireContext(),
                        LoginWebViewActivity::class.java
                    )
                )
            }

            3 -> with(fragment) {
                // isInitialized is cleared right after hideLoading, so loading is hidden at most
                // once until something sets the flag again.
                if (viewModel.isInitialized) {
                    viewModel.hideLoading()
                    viewModel.isInitialized = false
                }
            }

            else -> with(fragment) {
                // Collection state is refreshed first, whichever path follows.
                viewModel.updateCollectionState(readingMaterialId)
                // If a no-related event already exists, a fresh one is posted only when the login
                // status was not NO_LOGIN or the list has no adapter. Otherwise the status is
                // reset and data is reloaded only if canRetry allows it.
                if (viewModel.noRelatedEvent.value?.peekContent() != null) {
                    if (viewModel.loginStatus != ApiRepository.LoginStatus.NO_LOGIN || recyclerView.adapter == null) {
                        viewModel.loginStatus = ApiRepository.LoginStatus.NO_LOGIN
                        viewModel.noRelatedEvent.value = Event(Unit)
                    }
                } else {
                    viewModel.loginStatus = ApiRepository.LoginStatus.NO_LOGIN
                    if (viewModel.canRetry()) {
                        viewModel.initData(requireContext(), readingMaterialId)
                    }
                }
            }
        }
    }
}
