/*
 * Gives screen fragments shared lifecycle behaviour: each main callback is logged under the
 * subclass's simple name, and the layout is inflated from layoutId when it is non-null. After the
 * view exists, initViews runs before setupViews, and then, on API 35+ under MainActivity, the
 * root's top margin is set from the system-bar insets. When requiresActivityCallback is true,
 * back-press callbacks are registered with a BaseActivity in onCreate and again in each onResume.
 * observeViewModel and observeErrors bind BaseViewModel LiveData to handlers, and the show/hide
 * helpers toggle error pages found by id inside the view.
 */
package jp.jallanor.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import jp.jallanor.R
import jp.jallanor.features.home.HomeFragment
import jp.jallanor.features.main.MainActivity
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.views.CommonDialog

import logging.ErrorLogger

/**
 * Base for screen fragments: logs lifecycle steps, inflates the layout from layoutId, applies
 * the system-bar top margin under MainActivity, and wires BaseViewModel events to the UI.
 */
abstract class BaseFragment() : Fragment() {
    /**
     * Read at click time by the retry button wired in showErrorState, so it can be assigned before
     * or after that call; the default does nothing.
     */
    var retryAction: () -> Unit = {}

    /**
     * Holds the callback from the latest onResume registration so the next resume can remove it;
     * stays null when requiresActivityCallback is false or the activity is not a BaseActivity.
     */
    private var resumeBackPress: OnBackPressedCallback? = null

    init {
        // The lazy value is never read, so its initializer never runs.
        lazy(SharedPreferencesProvider(this, 0))
    }

    /**
     * When null, onCreateView defers to Fragment's default, which for the no-argument Fragment
     * constructor returns no view.
     */
    abstract val layoutId: Int?

    open fun setupViews(bundle: Bundle?) {}

    /**
     * Checked separately in onCreate and onResume, so a value that changes between them gives one
     * registration without the other.
     */
    abstract fun requiresActivityCallback(): Boolean

    /**
     * Runs once per fragment creation from the observer added in onCreate; if the activity is
     * already created, that observer is called as soon as it is added, so this runs inside the
     * fragment's onCreate.
     */
    open fun onActivityCreated() {}

    /**
     * Runs before setupViews and before the inset margin is applied.
     */
    open fun initViews() {}

    open fun onRefresh() {}

    /**
     * Passed as the back-press callback registered in onCreate.
     */
    open fun onReady() {}

    /**
     * The logged message is the method name read from stack frame 2 of the current thread; every
     * logging override here uses the same lookup.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
        // The observer removes itself after its first call so onActivityCreated fires only once.
        requireActivity().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                ErrorLogger.d(javaClass.simpleName, "activityCreated")
                onActivityCreated()
                owner.lifecycle.removeObserver(this)
            }
        })
        if (requiresActivityCallback()) {
            // The safe cast leaves baseActivity null for any other activity type, and then nothing
            // is registered.
            val baseActivity = (if (getActivity() is BaseActivity) getActivity()
                else null) as BaseActivity?
            if (baseActivity != null) {
                // The returned callback is not kept, so this class never removes this
                // registration, unlike the one from onResume.
                baseActivity.registerBackPressCallback(this) { onReady() }
            }
        }
    }

    final override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return if (layoutId != null) {
            // layoutId is read twice and must give the same value both times.
            layoutInflater.inflate(layoutId!!, viewGroup, false)
        } else super.onCreateView(layoutInflater, viewGroup, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
        // Every CommonDialog in the parent fragment manager loses its listeners, including dialogs
        // not shown by this fragment.
        for (fragment in getParentFragmentManager().fragments) {
            if (fragment is CommonDialog) {
                val dialog = fragment
                dialog.clearListeners()
                val activity = getActivity()
                // Dismissal is skipped when the activity is null or finishing; allowing state loss
                // lets it run even after state has been saved.
                if (activity != null && !activity.isFinishing()) {
                    dialog.dismissAllowingStateLoss()
                }
            }
        }
    }

    final override fun onDetach() {
        super.onDetach()
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
    }

    override fun onPause() {
        super.onPause()
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
    }

    override fun onResume() {
        super.onResume()
        if (requiresActivityCallback()) {
            val baseActivity = (if (getActivity() is BaseActivity) getActivity()
                else null) as BaseActivity?
            if (baseActivity != null) {
                // Registration is repeated on every resume, with a different callback from the one
                // used in onCreate; the last resume's callback is removed first, so none pile up.
                resumeBackPress?.remove()
                resumeBackPress = baseActivity.registerBackPressCallback(this) { SharedPreferencesProvider(this, 1).invoke() }
            }
        }
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
    }

    /**
     * Final, so subclasses hook in through initViews and setupViews.
     */
    final override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViews()
        setupViews(bundle)
        // HomeFragment gets a zero top margin; every other fragment is pushed below the system
        // bars, e.g. a 24px top inset gives topMargin 24.
        if (Build.VERSION.SDK_INT >= 35 && (requireActivity() is MainActivity)) {
            val windowInsets = ViewCompat.getRootWindowInsets(view)
            if (windowInsets != null) {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The cast requires the root's layout params, set from the container passed to
                // inflate, to support margins.
                val marginLayoutParams = view.getLayoutParams() as ViewGroup.MarginLayoutParams
                if (this is HomeFragment) {
                    marginLayoutParams.topMargin = 0
                } else {
                    marginLayoutParams.topMargin = insets.top
                }
                view.setLayoutParams(marginLayoutParams)
            } else if (getParentFragment() !is BaseFragment) {
                println("windowInsets == null $this")
                view.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed first so the margin change, which causes another layout, does
                        // not re-enter this listener.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        val windowInsets2 = ViewCompat.getRootWindowInsets(view)
                        if (windowInsets2 != null) {
                            val insets2 = windowInsets2.getInsets(WindowInsetsCompat.Type.systemBars())
                            val marginLayoutParams2 = view.getLayoutParams() as ViewGroup.MarginLayoutParams
                            if (this@BaseFragment is HomeFragment) {
                                marginLayoutParams2.topMargin = 0
                            } else {
                                marginLayoutParams2.topMargin = insets2.top
                            }
                            view.setLayoutParams(marginLayoutParams2)
                        }
                    }
                })
            }
        }
        ErrorLogger.d(
            javaClass.getSimpleName(),
            Thread.currentThread().getStackTrace()[2].getMethodName()
        )
    }

    /**
     * Called from view setup, the observers are bound to the view's lifecycle, so a view made
     * again adds no second set; called before a view exists (HomeFragment.onCreate), to the
     * fragment's.
     */
    fun observeViewModel(baseViewModel: BaseViewModel) {
        val owner = if (view != null) viewLifecycleOwner else this
        val apiErrorEvents = baseViewModel.apiErrorEvents
        apiErrorEvents.observe(owner, EventObserver(ApiErrorHandler(this, 0)))
        baseViewModel.refreshEvents.observe(owner, EventObserver(FragmentUiCallback(this, 1)))
        val loadingState = baseViewModel.loadingState
        val loadingStateHandler = ApiErrorHandler(this, 1)
        loadingState.observe(owner) { loadingStateHandler.invoke(it) }
        val unauthorizedEvent = baseViewModel.unauthorizedEvent
        val unauthorizedHandler = FragmentUiCallback(this, 2)
        unauthorizedEvent.observe(owner) { unauthorizedHandler.invoke(it) }
        // apiErrorEvents is the same LiveData as apiErrorEvent, so a held error is posted again as
        // a new Event for the new observer; nothing is posted when the content is null or hasError
        // is false.
        val eventValue = apiErrorEvents.value
        if (eventValue != null) {
            val peekContent = eventValue.peekContent()
            if (peekContent == null || !baseViewModel.hasError) {
                return
            }
            baseViewModel.apiErrorEvent.value = Event(peekContent)
        }
    }

    fun observeErrors(baseViewModel: BaseViewModel) {
        // The owner is chosen the same way as in observeViewModel.
        baseViewModel.loadingEvents.observe(if (view != null) viewLifecycleOwner else this, EventObserver(FragmentUiCallback(this, 0)))
    }

    /**
     * Both lookups do nothing when there is no view or the layout lacks the id; any exception is
     * printed and not rethrown.
     */
    fun showWebErrorPage(onRetry: () -> Unit) {
        try {
            val view = getView()
            if (view != null) {
                view.findViewById<FrameLayout>(R.id.web_view_common_error_page)?.setVisibility(View.VISIBLE)
            }
            val view2 = getView()
            if (view2 != null) {
                view2.findViewById<TextView>(R.id.web_view_error_retry_button)
                    ?.setOnClickListener { onRetry() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideWebErrorPage() {
        try {
            val view = getView()
            if (view != null) {
                view.findViewById<FrameLayout>(R.id.web_view_common_error_page)?.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun showErrorState(fragment: BaseFragment) {
            val view = fragment.view
            if (view != null) {
                view.findViewById<FrameLayout>(R.id.error_page)?.setVisibility(View.VISIBLE)
            }
            val view2 = fragment.view
            if (view2 != null) {
                view2.findViewById<TextView>(R.id.error_retry_button)?.setVisibility(View.VISIBLE)
            }
            val view3 = fragment.view
            if (view3 != null) {
                view3.findViewById<TextView>(R.id.error_retry_button)
                    ?.setOnClickListener { fragment.retryAction() }
            }
            val view4 = fragment.view
            if (view4 != null) {
                view4.findViewById<TextView>(R.id.error_title)?.setText(
                    fragment.getString(
                        R.string.error_title_common
                    )
                )
            }
            val view5 = fragment.view
            if (view5 != null) {
                view5.findViewById<TextView>(R.id.error_message)?.setText(
                    fragment.getString(
                        R.string.error_message_common
                    )
                )
            }
        }
    }
}
