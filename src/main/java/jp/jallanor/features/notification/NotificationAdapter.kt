/*
 * Binds a list of NotificationData to item_notification rows in a RecyclerView. onCreateViewHolder
 * inflates a row, and the holder looks up its four views once. onBindViewHolder fills those views
 * from the item at the given position and attaches a NotificationItemClickListener for that item.
 */
package jp.jallanor.features.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.utils.toNotificationListDateString

class NotificationAdapter(
    val context: Context,
    val items: List<NotificationData>,
    val onItemClick: (NotificationData) -> Unit
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = items[position]

        holder.titleView.text = item.title
        holder.timeView.text = toNotificationListDateString(item.time)
        holder.categoryView.text = item.category
        // The unread badge shows only when read is exactly the string "0"; every other value hides
        // it.
        holder.badgeView.isVisible = item.read == "0"


        // The listener is rebuilt on every bind, so a recycled row opens its current item and
        // holder rather than the one it showed before.
        holder.itemView.setOnClickListener(NotificationItemClickListener(this, 0, item, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are resolved against it.
        val view = inflater.inflate(R.layout.item_notification, parent, false)

        return NotificationViewHolder(view)
    }

    /**
     * The four views are looked up once per holder, when it is created, rather than on every bind.
     */
    class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val timeView: TextView = view.findViewById(R.id.time)
        val categoryView: TextView = view.findViewById(R.id.label)
        val badgeView: ImageView = view.findViewById(R.id.badge)
    }
}
