/*
 * Builds a mutable Extras whose map copies another Extras's entries.
 */
package app.extras

/**
 * Map による pair のコンテナー。
 */
class MutableExtras : Extras {

    constructor(size: Int): this(Extras.EMPTY)

    constructor(initialExtras: Extras): super() {
        map.putAll(initialExtras.map)
    }

}
