/*
 * Holds a list of revues with an optional total, mapped from JSON field names through Gson and
 * passed between Android components as a Parcelable. Each level writes its fields to a Parcel in a
 * fixed order, and its Parcel constructor reads them back in that same order. Nested Revue and
 * Schedule objects are written inline through their own writeToParcel and rebuilt through their
 * CREATOR. A nullable number or list is preceded by an int flag (0 for null, 1 for present), and
 * each list also carries a size before its items.
 */
package jp.jallanor.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RevuesResponseModel(
    val total: Int?,
    val revue: List<Revue>?
) : Parcelable {
    data class Revue(
        val id: String,
        @SerializedName("small_url") val smallUrl: String,
        val title: String,
        @SerializedName("revue_kind") val revueKind: String?,
        @SerializedName("group_category") val groupCategory: List<String>,
        @SerializedName("schedule") val schedule: List<Schedule>,
        @Transient var finished: Boolean,
        @Transient var finishYears: List<Int>?
    ) : Parcelable {
        data class Schedule(
            val venue: String?,
            @SerializedName("start_date") val startDate: String?,
            @SerializedName("end_date") val endDate: String?,
            val alternative: String?
        ) : Parcelable {

            /**
             * Reads the four nullable strings in the same order writeToParcel wrote them;
             * reordering either side would shift every field.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                with(parcel) {
                    writeString(venue)
                    writeString(startDate)
                    writeString(endDate)
                    writeString(alternative)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Schedule> {
                override fun createFromParcel(parcel: Parcel): Schedule {
                    return Schedule(parcel)
                }

                override fun newArray(size: Int): Array<Schedule?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Mirrors writeToParcel field by field. Kotlin evaluates these arguments left to right, so
         * each readInt flag or count is consumed before the values it governs. The three !! reads
         * throw if the Parcel held null where id, smallUrl or title belong.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.createStringArrayList()!!,
            mutableListOf<Schedule>().apply {
                repeat(parcel.readInt()) {
                    add(Schedule.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else mutableListOf<Int>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readInt())
                }
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(id)
                writeString(smallUrl)
                writeString(title)
                writeString(revueKind)
                writeStringList(groupCategory)
                // The count comes first so the reader knows how many Schedule records to consume
                // inline.
                writeInt(schedule.size)
                schedule.forEach {
                    it.writeToParcel(parcel, flags)
                }
                writeInt(if (finished) 1 else 0)
                // A null list and an empty list stay distinct: null writes only 0, while an empty
                // list writes 1 then 0.
                if (finishYears == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(finishYears!!.size)
                    finishYears!!.forEach { writeInt(it) }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Revue> {
            override fun createFromParcel(parcel: Parcel): Revue {
                return Revue(parcel)
            }

            override fun newArray(size: Int): Array<Revue?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Example: total = 5 with revue = null reads the ints 1, 5, 0. Each flag is read before
     * deciding whether a value follows.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else mutableListOf<Revue>().apply {
            repeat(parcel.readInt()) {
                add(Revue.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (total == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(total)
        }
        if (revue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(revue.size)
            revue.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RevuesResponseModel> {
        override fun createFromParcel(parcel: Parcel): RevuesResponseModel {
            return RevuesResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<RevuesResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
