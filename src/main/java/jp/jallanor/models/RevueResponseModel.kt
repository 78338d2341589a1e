/*
 * Data classes that give the shape of a revue response for Gson to read. Each @SerializedName ties
 * a snake_case JSON key to a camelCase property, and nested classes match nested JSON objects and
 * arrays. Only title, largeUrl, staffImageUrl and the stage, revue, live and
 * deliveryBroadcastProduct lists are declared non-null. Every other field is nullable, so callers
 * must handle a missing value.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

data class RevueResponseModel(
    val title: String,
    @SerializedName("large_url")
    val largeUrl: String,
    @SerializedName("small_url")
    val smallUrl: String?,
    @SerializedName("revue_kind")
    val revueKind: String?,
    @SerializedName("link_label")
    val linkLabel: String?,
    @SerializedName("link_url")
    val linkUrl: String?,
    @SerializedName("schedule_url")
    val scheduleUrl: String?,
    @SerializedName("group_category")
    val groupCategory: List<GroupCategory>?,
    @SerializedName("reading_material_id")
    val readingMaterialId: String?,
    val stage: List<Stage>,
    val revue: List<Revue>,
    val live: List<Live>,
    @SerializedName("delivery_broadcast_product")
    val deliveryBroadcastProduct: List<DeliveryBroadcastProduct>,
    val cast: List<Cast>?,
    @SerializedName("amendment_cast")
    val amendmentCast: List<AmendmentCast>?,
    val performer: List<Performer>?,
    @SerializedName("amendment_performer")
    val amendmentPerformer: List<AmendmentPerformer>?,
    @SerializedName("staff_image_url")
    val staffImageUrl: String,
    @SerializedName("connection_keyword")
    val connectionKeyword: List<String>?
) {
    data class GroupCategory(
        val name: String?
    )

    data class Stage(
        val sponsorship: List<String>?,
        val kind: String?,
        val title: String?,
        val credit: String?,
        val synopsis: String?
    )

    /**
     * Inside Revue, the names Publication and SeatPrice refer to the classes nested here, so
     * AddRevue reuses the same shapes as its parent entry.
     */
    data class Revue(
        val venue: String?,
        val name: String?,
        val title: String?,
        val publication: List<Publication>?,
        @SerializedName("ticker_sale_start")
        val tickerSaleStart: String?,
        @SerializedName("sale_start")
        val saleStart: String?,
        @SerializedName("seat_price")
        val seatPrice: List<SeatPrice>?,
        val amendment: String?,
        @SerializedName("add_revue")
        val addRevue: List<AddRevue>?
    ) {
        data class Publication(
            @SerializedName("period_start_date")
            val periodStartDate: String?,
            @SerializedName("period_end_date")
            val periodEndDate: String?,
            val alternative: String?
        )

        /**
         * Wraps one price string under the key seat_price, so the JSON for a Revue has a
         * seat_price array whose objects each carry their own seat_price.
         */
        data class SeatPrice(
            @SerializedName("seat_price")
            val seatPrice: String?
        )

        data class AddRevue(
            val name: String?,
            val title: String?,
            val publication: List<Publication>?,
            @SerializedName("sale_start")
            val saleStart: String?,
            val amendment: String?,
            @SerializedName("ticker_sale_start")
            val tickerSaleStart: String?,
            @SerializedName("seat_price")
            val seatPrice: List<SeatPrice>?
        )
    }

    /**
     * Inside Live, the type Revue means Live.Revue (title, date, price), not the outer
     * RevueResponseModel.Revue that the top-level revue list uses.
     */
    data class Live(
        @SerializedName("live_kind")
        val liveKind: String?,
        val revue: List<Revue>?,
        var titleIsShow: Boolean = false
    ) {
        data class Revue(
            val title: String?,
            val date: String?,
            val price: String?
        )
    }

    data class DeliveryBroadcastProduct(
        @SerializedName("product_kind")
        val productKind: String?,
        val explanation: String?,
        @SerializedName("link_url")
        val linkUrl: String?
    ) {
        // Maps the raw kind string to a ProductKind, falling back to PRODUCT.
        val productKindEnum: ProductKind
            get() = when (productKind) {
                // The branches are tested in order, so if two ProductKind entries shared one kind
                // string, the earlier one would win; a null productKind matches no branch.
                ProductKind.PRODUCT.kind -> ProductKind.PRODUCT
                ProductKind.BROADCAST.kind -> ProductKind.BROADCAST
                ProductKind.MUSIC_STREAM.kind -> ProductKind.MUSIC_STREAM
                ProductKind.MOVIE_STREAM.kind -> ProductKind.MOVIE_STREAM
                else -> ProductKind.PRODUCT
            }
    }

    data class Cast(
        val title: String?,
        val cast: List<CastMember>?
    ) {
        data class CastMember(
            val role: String?,
            val name: String?,
            @SerializedName("profile_id")
            val profileId: String?,
            val status: String?,
            @SerializedName("always_displayed")
            val alwaysDisplayed: Boolean?
        ) {
            /**
             * Replaces the generated toString so the output starts with "Cast(" rather than
             * "CastMember(", for example Cast(role=null, name=A, profileId=null, status=null,
             * alwaysDisplayed=true).
             */
            override fun toString(): String =
                "Cast(role=$role, name=$name, profileId=$profileId, status=$status, alwaysDisplayed=$alwaysDisplayed)"
        }
    }

    data class AmendmentCast(
        val amendment: String?
    )

    /**
     * The property name group_name keeps the JSON spelling, so the annotation and the property
     * name are the same.
     */
    data class Performer(
        @SerializedName("group_name")
        val group_name: String?,
        val performer: List<PerformerMember>?
    ) {
        data class PerformerMember(
            val name: String?,
            @SerializedName("profile_id")
            val profileId: String?,
            val status: String?
        ) {
            /**
             * Like CastMember, the output prefix is the outer type's name, for example
             * Performer(name=B, profileId=null, status=null).
             */
            override fun toString(): String =
                "Performer(name=$name, profileId=$profileId, status=$status)"
        }
    }

    data class AmendmentPerformer(
        val amendment: String?
    )
}
