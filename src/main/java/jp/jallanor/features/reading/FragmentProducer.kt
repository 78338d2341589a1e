/*
 * Supplies one fixed Fragment instance each time it is invoked.
 */
package jp.jallanor.features.reading

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment = fragment
}
