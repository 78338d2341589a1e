package jp.jallanor.features.performance_star.performance.detail.adapters

/**
 * Which screen a product or link list belongs to: the revue detail or a reading material. It picks
 * the "method" of the external-link analytics event.
 */
enum class PerformanceInformationProductListType {
    REVUE,
    READING
}
