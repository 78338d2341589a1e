/*
 * A zero-argument callback used by ShopFragment, whose behaviour is picked by actionType. It
 * returns Unit for every type except 1.
 */
package jp.jallanor.features.shop

import android.content.Intent
import android.view.View
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.account.AccountActivity

// 0: opens the account screen, 1: supplies the view model factory, otherwise: reloads the page
class ShopActionHandler(private val fragment: ShopFragment, private val actionType: Int) :
    Function0<Any> {

    override fun invoke(): Any {
        return when (actionType) {
            0 -> {
                fragment.startActivity(Intent(fragment.requireContext(), AccountActivity::class.java))
                Unit
            }
            1 -> {
                // Returns the ViewModelFactory object itself, which ShopFragment casts this
                // handler into as its factory producer.
                ViewModelFactory
            }
            else -> {
                fragment.webViewProgress.visibility = View.VISIBLE
                fragment.webView.reload()
                Unit
            }
        }
    }
}
