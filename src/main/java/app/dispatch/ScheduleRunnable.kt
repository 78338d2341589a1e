/*
 * Runs one of three tasks chosen by kind over four captured values; any other kind does nothing.
 * Kind 0 cancels one work id in each scheduler and then runs a scheduling pass over the same
 * schedulers with the given configuration and database. Kinds 1 and 2 set up the thumbnail of a
 * reading holder or a collection holder in the same way. Each picks a scale type from the revue's
 * aspect ratio, then loads with Glide either the revue image or a star group icon. Each branch
 * casts its values to the types it names, so kind and values must match.
 */
package app.dispatch

import android.content.Context
import android.widget.ImageView

import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import com.bumptech.glide.Glide

import app.collection.BackgroundImageTarget
import app.collection.CollectionViewHolder
import app.collection.ReadingViewHolder
import app.collection.ThumbnailRequestListener

import java.util.ArrayList

import jp.jallanor.R
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.toStarGroupTypeString

// Runs one of several small tasks, selected by kind, on the four captured values.
class ScheduleRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val schedulers = first as List<*>
                for (scheduler in schedulers) {
                    scheduler as Scheduler
                    // The id is read from second on each pass, and every scheduler is cancelled
                    // before the single schedule call, so all of them have dropped this id before
                    // the pass starts.
                    val workSpecId = (second as WorkGenerationalId).workSpecId
                    scheduler.cancel(workSpecId)
                }
                val config = third as Configuration
                val workDatabase = fourth as WorkDatabase
                // The list is passed as List<Scheduler> without a check; the loop above has
                // already cast each element, so an element of another type fails there first.
                Schedulers.schedule(config, workDatabase, schedulers as List<Scheduler>)
            }
            1 -> {
                val viewHolder = first as ReadingViewHolder
                val thumbnail = viewHolder.thumbnailRevue
                val imageWidth = thumbnail.width.toDouble()
                val revue = second as CollectionInnerModel.CollectionRevue
                // Both heights round to the nearest pixel by adding 0.5 before truncating. The
                // default height is the width times 1.0526…, so width 190 gives 200; an aspect of
                // 1.05 also gives 200, and the difference 0 selects CENTER. A difference beyond 3
                // px selects FIT_CENTER. A view not yet laid out has width 0, both heights become
                // 0, and CENTER is chosen.
                val imageHeight = (revue.imageAspect * imageWidth + 0.5f).toInt()
                val defaultHeight = (1.0526315789473684 * imageWidth + 0.5f).toInt()
                if (imageHeight - defaultHeight in -3..3) {
                    thumbnail.scaleType = ImageView.ScaleType.CENTER
                } else {
                    thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                }
                // A non-empty URL loads the revue image into the thumbnail with a placeholder and
                // a BackgroundImageTarget listener built from the holder and the fourth value as a
                // Context; only an empty URL goes on to the star group icon.
                if (revue.imageUrl.isNotEmpty()) {
                    val holder = viewHolder.rootView
                    val ctx = holder.context
                    Glide.with(ctx)
                        .load(revue.imageUrl)
                        .placeholder(R.drawable.common_placeholder)
                        .listener(BackgroundImageTarget(
                            viewHolder,
                            fourth as Context
                        )).into(thumbnail)
                } else {
                    val starTypes = third as ArrayList<*>
                    val newsIcon = viewHolder.newsIcon
                    // With exactly one star type, the icon follows the category behind it in
                    // groupCategory. A category with no matching StarGroupType, or any other
                    // star type count, falls back to KENICHI.
                    if (starTypes.size == 1) {
                        // category is the first group category whose star group string is
                        // non-empty, or null if there is none; the first StarGroupType whose
                        // category equals it is the one used.
                        val category = revue.groupCategory.firstOrNull { it.toStarGroupTypeString().isNotEmpty() }

                        val starGroupType = StarGroupType.values().firstOrNull {
                            it.category == category
                        } ?: StarGroupType.KENICHI

                        val holder = viewHolder.rootView
                        val ctx = holder.context
                        Glide.with(ctx)
                            .load(starGroupType.icon)
                            .placeholder(R.drawable.common_placeholder)
                            .into(newsIcon)
                    } else {
                        val starGroupType = StarGroupType.KENICHI
                        val holder = viewHolder.rootView
                        val ctx = holder.context
                        Glide.with(ctx)
                            .load(starGroupType.icon)
                            .placeholder(R.drawable.common_placeholder)
                            .into(newsIcon)
                    }
                }
            }
            2 -> {
                // Same sizing and icon rules as kind 1, but for a CollectionViewHolder: Glide is
                // bound to the holder's root view rather than its context, and the listener is a
                // ThumbnailRequestListener.
                val viewHolder = first as CollectionViewHolder
                val thumbnail = viewHolder.thumbnail
                val imageWidth = thumbnail.width.toDouble()
                val revue = second as CollectionInnerModel.CollectionRevue
                val imageHeight = (revue.imageAspect * imageWidth + 0.5f).toInt()
                val defaultHeight = (1.0526315789473684 * imageWidth + 0.5f).toInt()
                if (imageHeight - defaultHeight in -3..3) {
                    thumbnail.scaleType = ImageView.ScaleType.CENTER
                } else {
                    thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                }
                if (revue.imageUrl.isNotEmpty()) {
                    val holder = viewHolder.rootView
                    Glide.with(holder)
                        .load(revue.imageUrl)
                        .placeholder(R.drawable.common_placeholder)
                        .listener(ThumbnailRequestListener(
                            viewHolder,
                            fourth as Context
                        )).into(thumbnail)
                } else {
                    val starTypes = third as ArrayList<*>
                    val newsIcon = viewHolder.newsIcon
                    // The icon fallback rules match the grid holder: one star type picks by
                    // category, and everything else uses KENICHI.
                    if (starTypes.size == 1) {
                        val category = revue.groupCategory.firstOrNull { it.toStarGroupTypeString().isNotEmpty() }

                        // entries holds the same constants in the same order as values(), so this
                        // choice matches the one made in kind 1.
                        val starGroupType = StarGroupType.entries.firstOrNull {
                            it.category == category
                        } ?: StarGroupType.KENICHI
                        val holder = viewHolder.rootView
                        Glide.with(holder)
                            .load(starGroupType.icon)
                            .placeholder(R.drawable.common_placeholder)
                            .into(newsIcon)
                    } else {
                        val holder = viewHolder.rootView
                        Glide.with(holder)
                            .load(StarGroupType.KENICHI.icon)
                            .placeholder(R.drawable.common_placeholder)
                            .into(newsIcon)
                    }
                }
            }
        }
    }
}
