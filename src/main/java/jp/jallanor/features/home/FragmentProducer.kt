/*
 * Zero-argument function that returns the fragment it was built with, unchanged on every call.
 */
package jp.jallanor.features.home

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentProducer(fragment: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
    internal val `$this_viewModels`: Fragment = fragment

    override fun invoke(): Fragment {
        return `$this_viewModels`
    }
}
