/*
 * Shows one fixed login row whose button calls the onLoginClick action. The holder is created in
 * onCreateViewHolder and cast back in onBindViewHolder, so both must use LoginViewHolder.
 */
package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentAction

class LoginAdapter(
    val onLoginClick: ReadingFragmentAction,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Always exactly one row, with no data behind it.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as LoginViewHolder
        // The listener is set again on each bind, replacing the previous one rather than adding to
        // it.
        h.loginButton.setOnClickListener { onLoginClick() }
    }

    class LoginViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val loginButton : TextView = view.findViewById(R.id.login_button)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_reading_login, parent, false)
        return LoginViewHolder(view)
    }
}
