/*
 * Holds search history entries as a replaceable list of strings.
 */
package jp.jallanor.models

data class SearchHistory(
    var searchHistory: List<String>
)
