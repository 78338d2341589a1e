package jp.jallanor.repositories

import jp.jallanor.apis.RetrofitManager

/**
 * Passes every filter through unchanged, nulls included, to RetrofitManager.getRevues.
 */
suspend fun getRevuesRequest(revueYear: List<String>, starProfileId: String?, revueKind: String?, order: String?, limit: Int?, groupCategory: List<String>, searchWord: String?) = RetrofitManager.getRevues(revueYear, starProfileId, revueKind, order, limit, groupCategory, searchWord)
