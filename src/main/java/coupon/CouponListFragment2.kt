/*
 * Shows a paged, sortable coupon list. onViewCreated reads the user id and an optional coupon id
 * to highlight, attaches CouponListScrollListener and loads page 1. loadCoupons calls
 * FanshipCouponClient.fetchCoupons with a CouponLoadCallback, which filters the returned coupons
 * and then either replaces the list and rebuilds the adapters or appends to it. page, reachedEnd
 * and loading form the paging state shared by loadCoupons, the callback and the scroll listener,
 * and loading keeps a second request from starting while one is in flight.
 */
package coupon

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ResponseCallback
import jp.quavalor.fanship.coupon.R
import jp.quavalor.fanship.coupon.sdk.FanshipCouponClient
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import kotlin.jvm.internal.Ref
import model.Coupon
import model.CouponListResponse
import app.popinfo2.PrefsStore

class CouponListFragment2 : Fragment() {
    /**
     * Passed by reference to CouponAdapter. A next-page load appends to this same list, while a
     * first-page load assigns a new list, which only shows once updateList builds new adapters.
     */
    var coupons: ArrayList<Coupon> = ArrayList()
    lateinit var recyclerView: RecyclerView
    lateinit var emptyText: TextView
    var sortAdapter: SortAdapter? = null
    var couponAdapter: CouponAdapter? = null
    /**
     * Last page loaded; a next-page request asks for page + 1.
     */
    var page: Int = 1
    var containerId: Int = -1
    /**
     * Set when a next-page response is empty after filtering, so a page whose coupons were all
     * filtered out also ends paging; a first-page load clears it.
     */
    var reachedEnd: Boolean = false
    /**
     * True from just before a fetch until its callback finishes; loadCoupons returns early while
     * it is set.
     */
    var loading: Boolean = false
    var highlightCouponId: String? = null
    var userId: String = ""
    /**
     * Spinner position: 1 sorts by usable end date ascending, and every other value sorts by
     * priority descending.
     */
    var sortOption: Int = 0

    /**
     * Must run on the main thread, which is why the callbacks post it with runOnUiThread. New
     * adapters are built on each call, so the spinner reflects sortOption and the list starts
     * over.
     */
    fun updateList() {
        recyclerView.visibility = View.VISIBLE
        sortAdapter = SortAdapter(requireContext(), sortOption)
        val couponAdapter = CouponAdapter(requireContext(), requireActivity(), coupons)
        this.couponAdapter = couponAdapter
        // sortOption is stored even when loadCoupons then returns early because a request is
        // running.
        sortAdapter?.sortListener = { position ->
            sortOption = position
            loadCoupons(false)
        }
        couponAdapter.mListener = this
        // The sort row is position 0 of the combined adapter, and the coupons follow it.
        recyclerView.adapter = ConcatAdapter(sortAdapter, couponAdapter)
        if (coupons.isEmpty()) {
            emptyText.visibility = View.VISIBLE
        } else {
            emptyText.visibility = View.GONE
        }
    }

    /**
     * The message travels in the dialog's arguments so it survives recreation; a null message
     * yields a dialog with no text.
     */
    fun showListError(errorMessage: String?) {
        activity?.runOnUiThread {
            val dialog = ErrorDialogFragment()
            val args = Bundle()
            args.putString("FANSHIP_COUPON_ERROR", errorMessage)
            dialog.arguments = args
            dialog.show(parentFragmentManager, null)
        }
    }

    fun loadCoupons(isNextPage: Boolean) {
        if (loading) {
            return
        }
        // Held in a Ref.IntRef that the callback shares, so the callback can record which page was
        // fetched. Example: with page = 3 and isNextPage true, page 4 is requested, and page
        // becomes 4 once the callback completes.
        val requestPage = Ref.IntRef().also { it.element = 1 }
        if (isNextPage) {
            if (reachedEnd) {
                return
            }
            requestPage.element = page + 1
        }
        var sortType: FanshipCouponClient.SortEnum = FanshipCouponClient.SortEnum.PRIORITY
        var isSortAsc = false
        if (sortOption == 1) {
            sortType = FanshipCouponClient.SortEnum.USABLE_END_DATE
            isSortAsc = true
        }
        // Set before the request goes out so scroll events during the fetch don't start a
        // duplicate.
        loading = true
        val callback = CouponLoadCallback(
            isNextPage,
            this@CouponListFragment2,
            requestPage
        )
        FanshipCouponClient.fetchCoupons(
            requireContext(),
            userId,
            sortType,
            isSortAsc,
            requestPage.element,
            callback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutId = R.layout.fragment_fanship_coupon_list
        val view = inflater.inflate(layoutId, container, false)
        recyclerView = view.findViewById(R.id.fanship_coupon_recycler_view)
        emptyText = view.findViewById(R.id.fanship_coupon_empty)
        containerId = container?.id ?: -1
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userId = PrefsStore.getPopinfoId(requireContext())
        highlightCouponId = arguments?.getString("FANSHIP_COUPON_ID")
        val scrollListener = CouponListScrollListener(this)
        recyclerView.addOnScrollListener(scrollListener)
        loadCoupons(false)
    }

    class ErrorDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            val errorMessage = arguments?.getString("FANSHIP_COUPON_ERROR")
            builder.setMessage(errorMessage)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            return builder.create()
        }
    }

    class CouponLoadCallback(
        private val isNextPage: Boolean,
        private val fragment: CouponListFragment2,
        private val requestPage: Ref.IntRef
    ) : ResponseCallback<Any?> {
        override fun onComplete(response: Any?) {
            // Any response other than a CouponListResponse throws ClassCastException here.
            val responseList = response as CouponListResponse
            val coupons = responseList.couponList
            // Coupons are removed in place through the iterator. Their times are in seconds and
            // are multiplied by 1000 before comparison with now.
            val iterator = coupons.iterator()
            while (iterator.hasNext()) {
                val coupon = iterator.next()
                val now = System.currentTimeMillis()
                val startTime = coupon.usableStart
                var removed = false
                if (startTime * 1000L > now) {
                    iterator.remove()
                    removed = true
                }
                if (!removed) {
                    val endTime = coupon.usableEnd
                    if (endTime * 1000L < now) {
                        iterator.remove()
                        removed = true
                    }
                }
                // Used-up coupons stay listed for 7 days after their last use.
                if (!removed) {
                    val perUserLimit = coupon.perUserLimit
                    if (perUserLimit > 0) {
                        // The per-user limit is reached; the coupon is dropped if it has no
                        // recorded use or its last use is over a week old.
                        if (coupon.perUserCount >= perUserLimit) {
                            val usedCount = coupon.usedCount
                            // 604800000 ms is 7 × 24 × 3600 × 1000. With usedTime = 1000, the
                            // coupon is hidden once now passes 605800000.
                            val usedOverAWeekAgo = usedCount != 0L && now > coupon.usedTime * 1000L + 604800000L
                            if (usedCount == 0L || usedOverAWeekAgo) {
                                iterator.remove()
                                removed = true
                            }
                        }
                    }
                }
                if (!removed) {
                    val usedCount = coupon.usedCount
                    val hasUses = usedCount > 0
                    // Only coupons whose uses have reached totalCount go on to the week check; the
                    // rest are kept. Example: usedCount 3 with totalCount 5 is kept at once, while
                    // usedCount 5 with totalCount 5 is dropped once the last use is over a week
                    // old.
                    if (!(hasUses && usedCount >= coupon.totalCount)) {
                        continue
                    }
                    val usedOverAWeekAgo = usedCount != 0L && now > coupon.usedTime * 1000L + 604800000L
                    if ((usedCount == 0L || usedOverAWeekAgo)) {
                        iterator.remove()
                    }
                }
            }
            // notifyItemRangeInserted uses positions within CouponAdapter, and ConcatAdapter
            // offsets them past the sort row. page advances even when the page is empty.
            if (isNextPage) {
                if (!coupons.isEmpty()) {
                    fragment.activity?.runOnUiThread {
                        // Read inside the posted block so it matches the list size at the moment
                        // of appending.
                        val startIndex = fragment.coupons.size
                        fragment.coupons.addAll(coupons)
                        fragment.couponAdapter?.notifyItemRangeInserted(startIndex, coupons.size)
                    }
                } else {
                    fragment.reachedEnd = true
                }
                fragment.page = requestPage.element
            } else {
                // A first-page result, as after a sort change, replaces the list and resets
                // paging.
                fragment.coupons = coupons
                fragment.activity?.runOnUiThread {
                    fragment.updateList()
                }
                fragment.page = 1
                fragment.reachedEnd = false
                fragment.loading = false
            }
            fragment.loading = false
        }

        /**
         * A failed first page empties the list, so the empty text shows, and opens the error
         * dialog. A failed next page leaves page unchanged, so the next scroll to the bottom asks
         * for the same page again.
         */
        override fun onError(error: FanshipCouponErrorException) {
            if (!isNextPage) {
                fragment.page = 1
                fragment.reachedEnd = false
                fragment.loading = false
                fragment.coupons.clear()
                fragment.activity?.runOnUiThread {
                    fragment.updateList()
                }
                fragment.showListError(error.message)
            }
            fragment.loading = false
        }
    }
}
