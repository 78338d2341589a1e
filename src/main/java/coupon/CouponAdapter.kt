/*
 * Binds each coupon in the list to a card row of the RecyclerView. Each bind resets every view it
 * may change, then sets the thumbnail, the status badge, the date line, the provider line, and the
 * favorite and detail click listeners. The click listeners read the list fragment through
 * mListener, so that field must be set before any row is tapped.
 */
package coupon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import jp.quavalor.fanship.coupon.R

import model.Coupon

import util.CouponUsability

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * クーポン情報リストアダプタ
 */
class CouponAdapter(
    @JvmField val context: Context,
    @JvmField val activity: FragmentActivity,
    @JvmField val coupons: ArrayList<Coupon>
) : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {

    /**
     * Bind does not read this field; only the click listeners created during bind read it, so a
     * click before it is assigned throws.
     */
    lateinit var mListener: CouponListFragment2

    override fun getItemCount(): Int = coupons.size

    /**
     * Every row uses the same layout, so the view type argument is ignored.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CouponViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.fanship_coupon_item, viewGroup, false)
        return CouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, i: Int) {
        val coupon = coupons[i]

        val thumbnail = coupon.thumbnail
        // Holders are reused, so both thumbnail views are reset first and a previous coupon's
        // image state does not carry over.
        holder.thumbnail.visibility = View.INVISIBLE
        holder.noThumbnail.visibility = View.GONE
        // サムネイル画像の取得・表示
        if (thumbnail.isEmpty()) {
            // サムネイル有無の表示
            holder.noThumbnail.visibility = View.VISIBLE
            holder.thumbnail.visibility = View.GONE
        } else {
            // The view's tag records which URL this holder now expects, and that same URL and
            // holder are passed to ResultListener along with the image load.
            holder.thumbnail.tag = thumbnail
            CouponUsability.loadImage(context, thumbnail, ResultListener(this, thumbnail, holder))
        }

        // クーポン名の表示
        val name = coupon.name
        holder.name.text = name
        // クーポン説明文の表示
        val description = coupon.description
        holder.description.text = description
        // フラグの表示（new/soon/used）
        val view = holder.icon
        // The badge starts hidden and only a branch below makes it visible, so a row with no state
        // shows no badge.
        view.visibility = View.GONE
        // 現在時刻
        val today = System.currentTimeMillis()
        // The pattern comes from a string resource and is applied in the device's default locale.
        val format: DateFormat = SimpleDateFormat(context.getString(R.string.fanship_coupon_time_long_format))
        // ラベル
        var label: String = context.getString(R.string.fanship_coupon_valid_term)
        // 表示日付文字列
        var datetime: String = context.getString(R.string.fanship_coupon_indefinite_period)
        // 有効開始時間(msec)
        val startDbl = coupon.usableStart * 1000L
        // 使用済みの場合はカード全体をグレーアウト、Usedテキスト表示
        val used = CouponUsability.isUsed(coupon)
        val card = holder.card
        // A used coupon shows its last use time with a dimmed card, and skips the before-start and
        // new badge checks.
        if (used) {
            // ラベル
            label = context.getString(R.string.fanship_coupon_last_used_time)
            // 表示データ
            datetime = format.format(Date(coupon.usedTime * 1000L))
            view.setBackgroundResource(R.drawable.fanship_coupon_icon_used_rounded_corners)
            view.setText(R.string.fanship_coupon_flag_used)
            view.visibility = View.VISIBLE
            card.alpha = 0.5f
        } else {
            // Alpha is set back to full on every bind, because a reused card may have been dimmed
            // for a used coupon.
            card.alpha = 1.0f
            // 開始前テキスト表示
            if (today < startDbl) {
                // ラベル
                label = context.getString(R.string.fanship_coupon_start_datetime)
                // 表示データ
                datetime = format.format(Date(coupon.usableStart * 1000L))
                view.setBackgroundResource(R.drawable.fanship_coupon_icon_soon_rounded_corners)
                view.setText(R.string.fanship_coupon_flag_soon)
                view.visibility = View.VISIBLE
            }
            // 無期限(7983845999)以外は終了日時を表示
            else if (coupon.usableEnd != 7983845999L) {
                // 表示データ
                datetime = format.format(Date(coupon.usableEnd * 1000L))
            }
            // 新着テキスト表示
            // 開始後1週間以内
            if (today >= startDbl && today < startDbl + 7 * 24 * 60 * 60 * 1000) {
                view.setBackgroundResource(R.drawable.fanship_coupon_icon_new_rounded_corners)
                view.setText(R.string.fanship_coupon_flag_new)
                view.visibility = View.VISIBLE
            }
        }
        // 有効終了日時/クーポン使用日時
        val endDate: String = String.format(label, datetime)
        holder.endDate.text = endDate
        // お店情報
        val defName: String = context.getString(R.string.fanship_coupon_default_provider_name)
        // お店表示
        val prov = if (coupon.providers.size > 0) coupon.providers[0].name else defName
        val provider: String = String.format(context.getString(R.string.fanship_coupon_default_available), prov)
        holder.provider.text = provider
        // お気に入り表示/登録/解除
        val favorite = coupon.favorite
        val favoriteButton = holder.favorite
        favoriteButton.isSelected = favorite
        // New listeners are created on each bind so they hold this row's current coupon, not one
        // from an earlier bind of the holder.
        favoriteButton.setOnClickListener(FavoriteClickListener(this, holder, coupon))
        // クーポン詳細
        val listItem = holder.listItem
        val detailListener = DetailClickListener(used, this, coupon)
        listItem.setOnClickListener(detailListener)
    }

    /**
     * Looks up every row view once when the holder is created, so bind only sets values on them.
     */
    class CouponViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        @JvmField val card: ViewGroup = itemView.findViewById(R.id.fanship_coupon_card)
        @JvmField val listItem: ViewGroup = itemView.findViewById(R.id.fanship_coupon_list_item)
        @JvmField val thumbnail: ImageView = itemView.findViewById(R.id.fanship_coupon_list_thumbnail)
        @JvmField val noThumbnail: TextView = itemView.findViewById(R.id.fanship_coupon_list_no_thumbnail)
        @JvmField val description: TextView = itemView.findViewById(R.id.fanship_coupon_list_description)
        @JvmField val name: TextView = itemView.findViewById(R.id.fanship_coupon_list_name)
        @JvmField val icon: TextView = itemView.findViewById(R.id.fanship_coupon_list_icon)
        @JvmField val endDate: TextView = itemView.findViewById(R.id.fanship_coupon_list_usable_end_date)
        @JvmField val provider: TextView = itemView.findViewById(R.id.fanship_coupon_list_provider)
        @JvmField val favorite: ImageButton = itemView.findViewById(R.id.fanship_coupon_list_favorite)
    }
}
