/*
 * Holds the JSON response for one reading-material detail item. Gson reads it using the
 * @SerializedName keys. Each kind of content is kept in its own optional list of blocks, and every
 * block pairs a block_parts_type string with a nullable nested Data object. Only SofarData and
 * RevueSchedule implement Parcelable, so a SofarData record and its schedules can travel through
 * an Android Parcel. SofarData writes each schedule by calling RevueSchedule.writeToParcel
 * directly and reads it back through RevueSchedule.CREATOR, so both sides must keep the same field
 * order.
 */
package jp.jallanor.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The top-level fields describe the item itself. The nullable lists hold one entry per block of
 * that kind and are null when the response leaves the key out.
 */
data class ReadingMaterialDetailResponseModel(
    @SerializedName("reading_status") val readingStatus: String?,
    @SerializedName("home_view") val homeView: String?,
    @SerializedName("revue_id") val revueId: String,
    @SerializedName("revue_name") val revueName: List<String>?,
    @SerializedName("large_url") val largeUrl: String,
    @SerializedName("small_url") val smallUrl: String,
    @SerializedName("post_date") val postDate: String,
    @SerializedName("group_category") val groupCategory: List<String>?,
    @SerializedName("info_category") val infoCategory: List<String>?,
    val title: String,
    @SerializedName("layout_kind") val layoutKind: String,
    @SerializedName("lead_sentence") val leadSentence: String,
    @SerializedName("text_block") val textBlock: List<TextBlock>?,
    @SerializedName("person_block") val personBlock: List<PersonBlock>?,
    @SerializedName("cast_voice_block") val castVoiceBlock: List<CastVoiceBlock>?,
    @SerializedName("gallery_block") val galleryBlock: List<GalleryBlock>?,
    @SerializedName("movie_block") val movieBlock: List<MovieBlock>?,
    @SerializedName("revue_block") val revueBlock: List<RevueBlock>?,
    @SerializedName("keyword_block") val keywordBlock: List<KeywordBlock>?
) {
    /**
     * Data gathers heading, body, link, profile, character and sofars fields in one type. All of
     * them are nullable because which ones are filled depends on the block.
     */
    data class TextBlock(
        @SerializedName("block_parts_type") val blockPartsType: String?,
        val data: Data?
    ) {
        data class Data(
            @SerializedName("head_name") val headName: String?,
            @SerializedName("body_image_url") val bodyImageUrl: String?,
            @SerializedName("body_head_name") val bodyHeadName: String?,
            @SerializedName("body_name") val bodyName: String?,
            @SerializedName("body_link_text") val bodyLinkText: String?,
            @SerializedName("body_transition_url") val bodyTransitionUrl: String?,
            @SerializedName("profile_id") val profileId: String?,
            @SerializedName("profile_image_url") val profileImage_url: String?,
            @SerializedName("profile_name") val profileName: String?,
            @SerializedName("profile_alphabet_name") val profileAlphabetName: String?,
            @SerializedName("star_status") val starStatus: String?,
            @SerializedName("profile_birth") val profileBirth: String?,
            @SerializedName("profile_area") val profileArea: String?,
            @SerializedName("profile_height") val profileHeight: String?,
            @SerializedName("profile_first_stage") val profileFirstStage: String?,
            @SerializedName("profile_like_role") val profileLikeRole: String?,
            @SerializedName("profile_nickname") val profileNickname: String?,
            @SerializedName("character_profile_id") val characterProfileId: String?,
            @SerializedName("character_image_url") val characterImageUrl: String?,
            @SerializedName("character_role_name") val characterRoleName: String?,
            @SerializedName("character_body_name") val characterBodyName: String?,
            @SerializedName("character_name") val characterName: String?,
            val sofars: List<SofarData>?,
            @SerializedName("group_category") val groupCategory: String?
        ) {
            // The parcel layout is the six strings in declaration order, then a presence flag int
            // for revueSchedule, then, when present, its size and that many schedule records.
            data class SofarData(
                @SerializedName("image_url") val imageUrl: String?,
                val year: String?,
                val id: String?,
                val title: String?,
                @SerializedName("role_name") val roleName: String?,
                val venue: String?,
                @SerializedName("revue_schedule") val revueSchedule: List<RevueSchedule>?
            ) : Parcelable {
                /**
                 * The reads follow exactly the order used in writeToParcel. Reordering either side
                 * would shift every later value, and a string would then be read where the flag or
                 * size int is expected.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    // A leading 0 marks a missing list; otherwise the size and the items follow
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // With two schedules the parcel holds 1, then 2, then start and end for
                        // the first and start and end for the second. This branch reads the size 2
                        // and loops twice.
                        val size = parcel.readInt()
                        val list = ArrayList<RevueSchedule>(size)
                        for (index in 0 until size) {
                            // The item is read through CREATOR with no class-name lookup, which
                            // matches how writeToParcel writes each schedule.
                            list.add(RevueSchedule.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                ) {
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(imageUrl)
                    parcel.writeString(year)
                    parcel.writeString(id)
                    parcel.writeString(title)
                    parcel.writeString(roleName)
                    parcel.writeString(venue)
                    val revueSchedule = revueSchedule
                    // A null list writes only the flag 0, and the reader turns that back into
                    // null.
                    if (revueSchedule == null) {
                        parcel.writeInt(0)
                    } else {
                        // Any nonzero flag counts as present. An empty list writes 1 then 0 and
                        // comes back as an empty list, not null.
                        parcel.writeInt(1)
                        parcel.writeInt(revueSchedule.size)
                        for (schedule in revueSchedule) {
                            // Each schedule writes only its own two strings inline, with no class
                            // name, so the reader must know the type in advance.
                            schedule.writeToParcel(parcel, flags)
                        }
                    }
                }

                /**
                 * The value 0 means neither SofarData nor its schedules carry file descriptors.
                 */
                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Naming the companion CREATOR gives SofarData the static CREATOR field that
                 * Parcelable readers look up.
                 */
                companion object CREATOR : Parcelable.Creator<SofarData> {
                    override fun createFromParcel(parcel: Parcel): SofarData {
                        return SofarData(parcel)
                    }

                    /**
                     * Returns an array of the requested size filled with nulls, for Parcel code
                     * that rebuilds arrays of SofarData.
                     */
                    override fun newArray(size: Int): Array<SofarData?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            data class RevueSchedule(
                @SerializedName("period_start_date") val periodStartDate: String?,
                @SerializedName("period_end_date") val periodEndDate: String?
            ) : Parcelable {
                /**
                 * readString returns null for a string written as null, so absent dates round-trip
                 * as null.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    parcel.readString()
                ) {
                }

                /**
                 * The start date is written before the end date, and the constructor above reads
                 * them in that same order.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(periodStartDate)
                    parcel.writeString(periodEndDate)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<RevueSchedule> {
                    override fun createFromParcel(parcel: Parcel): RevueSchedule {
                        return RevueSchedule(parcel)
                    }

                    override fun newArray(size: Int): Array<RevueSchedule?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            // Because it is declared in the body rather than the constructor, it is left out of
            // the generated equals, hashCode, toString and copy. A copy() starts again at false.
            var hasShowMore: Boolean = false
        }
    }

    /**
     * The person block carries only a name and an image URL.
     */
    data class PersonBlock(
        @SerializedName("block_parts_type") val blockPartsType: String?,
        val data: Data?
    ) {
        data class Data(
            val name: String?,
            @SerializedName("image_url") val imageUrl: String?
        )
    }

    /**
     * The cast/voice block adds body text, a profile id and a star status to the name and image
     * URL.
     */
    data class CastVoiceBlock(
        @SerializedName("block_parts_type") val blockPartsType: String?,
        val data: Data?
    ) {
        data class Data(
            val name: String?,
            @SerializedName("image_url") val imageUrl: String?,
            @SerializedName("body_name") val bodyName: String?,
            @SerializedName("profile_id") val profileId: String?,
            @SerializedName("star_status") val starStatus: String?
        )
    }

    /**
     * The gallery block holds a named group of images. Each image carries only its url.
     */
    data class GalleryBlock(
        @SerializedName("block_parts_type") val blockPartsType: String?,
        val data: Data?
    ) {
        data class Data(
            val name: String?,
            val image: List<Image>?
        ) {
            data class Image(
                val url: String?
            )
        }
    }

    /**
     * The movie block pairs a title, thumbnail URL, kind and body text with the movie URL.
     */
    data class MovieBlock(
        @SerializedName("block_parts_type") val blockPartsType: String?,
        val data: Data?
    ) {
        data class Data(
            val title: String?,
            @SerializedName("image_url") val imageUrl: String?,
            val kind: String?,
            @SerializedName("body_name") val bodyName: String?,
            @SerializedName("movie_url") val movieUrl: String?
        )
    }

    /**
     * Unlike the other block types, blockPartsType here is declared non-null.
     */
    data class RevueBlock(
        @SerializedName("block_parts_type") val blockPartsType: String,
        val data: Data?
    ) {
        /**
         * Each revue entry links a profile id and star status to a name, image and role name.
         */
        data class Data(
            val name: String?,
            @SerializedName("profile_id") val profileId: String?,
            @SerializedName("star_status") val starStatus: String?,
            @SerializedName("image_url") val imageUrl: String?,
            @SerializedName("role_name") val roleName: String?,
        )
    }

    /**
     * The keyword block carries only the keyword name.
     */
    data class KeywordBlock(
        @SerializedName("block_parts_type") val blockPartsType: String?,
        val data: Data?
    ) {
        data class Data(
            val name: String?
        )
    }
}
