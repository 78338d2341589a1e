package jp.jallanor.utils

object VersionUtil {

    fun versionCheck(localVersion: String, serviceVersion: String): Int {
        // -1: local is older than service
        // 1: local is newer, or the segment counts differ
        // 0: same version
        if (localVersion == serviceVersion) {
            // 両方同じなら終了
            return 0
        }
        // .で分割.
        var localVerArray = localVersion.split(".")
        var serviceVerArray = serviceVersion.split(".")
        // 配列の数し合わないのは誤差をチェック
        if (localVerArray.size != serviceVerArray.size) {
            // Differing lengths return 1 whatever the values, so "1.2" against "1.2.0" gives 1.
            return 1
        } else {
            // 2つの配列のサイズが一緒
            for (index in 0..(localVerArray.size - 1)) {
                // レイヤー毎に値をパース.
                var nVal = localVerArray.getOrNull(index)?.toInt() ?: 0
                // Segments compare as numbers, so "1.10" is newer than "1.9". A non-numeric
                // segment throws NumberFormatException.
                var sVal = serviceVerArray.getOrNull(index)?.toInt() ?: 0
                if (nVal < sVal) {
                    return -1
                }
                if (nVal > sVal) {
                    return 1
                }
            }
        }
        return 0
    }

}
