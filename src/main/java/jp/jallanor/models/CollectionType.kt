/*
 * Collection kinds, each with a typeValue stored in the Realm entity and an appTypeValue.
 */
package jp.jallanor.models

enum class CollectionType(
    val typeValue: String,
    val appTypeValue: String,
) {
    REVUE("REVUE", "revue"),
    READING("READING", "reading_material"),
    NEWS("NEWS", "news"),
    STAR("STAR", "star");

    companion object {
        /**
         * Unknown values fall back to REVUE; for example, getAppTypeOf("reading_material") gives
         * READING, but getAppTypeOf("READING") gives REVUE.
         */
        fun getAppTypeOf(appTypeValue: String): CollectionType {
            return CollectionType.values().find {
                it.appTypeValue == appTypeValue
            } ?: CollectionType.REVUE
        }
        /**
         * Matches on typeValue only, so getTypeOf("news") also falls back to REVUE.
         */
        fun getTypeOf(typeValue: String): CollectionType {
            return CollectionType.values().find {
                it.typeValue == typeValue
            } ?: CollectionType.REVUE
        }
    }
}
