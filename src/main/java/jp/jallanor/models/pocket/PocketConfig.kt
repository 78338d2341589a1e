/*
 * Groups three separate, read-only lists of URL strings into one configuration value.
 */
package jp.jallanor.models.pocket

data class PocketConfig(val fatalErrorURLList: List<String>, val resetURLList: List<String>, val externalURLList: List<String>)
