/*
 * Carries out one ReadingFragment action chosen by typeId, working directly on the fragment and
 * its view model. Type 0 posts a my-best request, 1 hands back ViewModelFactory, 2 posts a share
 * link, 3 builds and shows a two-button dialog, and any other value opens ReadingRelatedFragment
 * with the related materials. Apart from type 1, invoke returns Unit.
 */
package jp.jallanor.features.reading

import android.os.Bundle
import jp.jallanor.R
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.views.CommonDialog

/**
 * Runs one of several ReadingFragment callbacks, selected by typeId.
 */
class ReadingDialogAction(private val fragment: ReadingFragment, private val typeId: Int) :
    Function0<Any> {

    override fun invoke(): Any {
        when (typeId) {
            // The postMyBest result is discarded, and control falls through to the final return
            // Unit.
            0 -> fragment.viewModel.postMyBest(
                fragment.requireContext(),
                fragment.readingMaterialId
            )
            1 -> {
                // The view model factory; every other branch returns Unit.
                return ViewModelFactory
            }
            2 -> {
                // While the fragment is not resumed this branch does nothing; otherwise the id is
                // inserted into an already percent-encoded query and set on shareLinkEvent as an
                // Event.
                if (fragment.isFragmentResumed) {
                    "https://app.example/info?type%3Darticle%26id%3D${fragment.readingMaterialId}"
                        .let { fragment.viewModel.shareLinkEvent.value = Event(it) }
                }
            }
            3 -> with(fragment) {
                // The shared flag is set before the dialog is built or shown.
                DataRepository.isTicketDialogShown = true
                val title = getString(R.string.goto_ticket_dialog_title)
                // Only the positive button gets a listener, a ReadingExitDialogListener bound to
                // this fragment; the dialog is kept in the fragment's goToTicketDialog field.
                goToTicketDialog = CommonDialog().title(title)
                    .positiveTitle(getString(R.string.goto_ticket_dialog_positive_button))
                    .onPositiveListener(ReadingExitDialogListener(this))
                    .negativeTitle(getString(R.string.search_cancel))
                goToTicketDialog?.show(parentFragmentManager)
            }
            else -> with(fragment) {
                val relatedReadingFragment = ReadingRelatedFragment()
                val arguments = Bundle()

                val currentMaterialId = viewModel.materialId
                // Null ids and statuses become empty strings and null lists become empty lists;
                // fields with no source get fixed defaults. A null material or list gives an empty
                // list.
                val relatedReadingArray = viewModel.material?.readingMaterial?.map { reading ->
                    CollectionInnerModel.CollectionReading(
                        reading.readingMaterialId?.toString() ?: "", reading.title,
                        reading.smallUrl, reading.groupCategory ?: listOf(), reading.post_date,
                        reading.revueName ?: listOf(), reading.readingStatus ?: "",
                        homeView = false,
                        leadSentence = "", layoutKind = "",
                        revueId = reading.revueId ?: "",
                        imageAspect = 0.0,
                        infoCategory = listOf(), myBest = 0
                    ).also {
                        // Overwritten for each item while mapping; the current id is put back
                        // afterwards.
                        viewModel.materialId = reading.readingMaterialId.toString()
                        // A cached aspect replaces the 0.0 default only when it is positive: a
                        // cached 1.5 sets imageAspect to 1.5, while a missing or 0.0 entry leaves
                        // 0.0.
                        val cacheAspect =
                            viewModel.relatedCache["${reading.readingMaterialId}"] as Double? ?: 0.0
                        if (cacheAspect > 0.0) {
                            it.imageAspect = cacheAspect
                        }
                    }
                } ?: listOf()
                // Without this, materialId would keep the last related item's id.
                viewModel.materialId = currentMaterialId
                arguments.putParcelableArray(
                    "ARG_READING_RELATED_MODELS",
                    relatedReadingArray.toTypedArray()
                )
                arguments.putString(
                    "adjustEventSendId",
                    readingMaterialId
                )
                arguments.putString(
                    "adjustEventSendTitle",
                    viewModel.detail?.title ?: ""
                )
                // The entry-source flags are copied from this fragment's own arguments; a missing
                // Bundle or key gives false.
                arguments.putBoolean(
                    "fromDynamicLink",
                    this.arguments?.getBoolean("fromDynamicLink") == true
                )
                arguments.putBoolean(
                    "fromSearch",
                    this.arguments?.getBoolean("fromSearch") == true
                )
                arguments.putBoolean(
                    "fromNotice",
                    this.arguments?.getBoolean("fromNotice") == true
                )
                arguments.putBoolean(
                    "from_notification",
                    this.arguments?.getBoolean("from_notification") == true
                )
                relatedReadingFragment.arguments = arguments
                pushFragment(relatedReadingFragment)
            }
        }
        return Unit
    }
}
