package jp.jallanor.features.notification

/**
 * The notification centre's tabs, in tab order: news and articles, ticket, coupon.
 */
enum class NotificationCategoryType {
    Topics, Ticket, Coupon
}
