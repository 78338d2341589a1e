/*
 * Pairs a Constants.NewsUrlType with a revueId, and type defaults to NEWS.
 */
package jp.jallanor.models.pocket

import jp.jallanor.utils.Constants

data class NewsUrlModel(var type: Constants.NewsUrlType = Constants.NewsUrlType.NEWS, var revueId: String = "") {}
