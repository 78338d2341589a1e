/*
 * Forwards the group-category list and the required, non-null search word to
 * RetrofitManager.getStars unchanged.
 */
package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager

suspend fun getStarsRequest(groupCategory: List<String>, searchWord: String) = RetrofitManager.getStars(groupCategory, searchWord)
