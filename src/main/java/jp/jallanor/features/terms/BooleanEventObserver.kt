package jp.jallanor.features.terms

import app.popinfo.e_2

class BooleanEventObserver : e_2<Boolean?>() {
    /**
     * The body is empty, so every value delivered here is ignored.
     */
    override fun k(value: Boolean?) {
    }
}
