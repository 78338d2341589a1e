package jp.jallanor.features.home

import com.bumptech.glide.load.DataSource

/**
 * Both overrides are empty, so no load event triggers any action here.
 */
class InitialImageListener : f3.d_2<a3.c_2> {
    override fun a(target: g3.g<a3.c_2>) {
    }

    override fun b(
        resource: a3.c_2?,
        model: Any,
        dataSource: DataSource,
    ) {
    }
}
