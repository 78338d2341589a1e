/*
 * Declares an observer whose onResult ignores every Boolean result it receives.
 */
package jp.jallanor.features.terms

import app.popinfo.PopinfoClient

class BooleanEventObserver : PopinfoClient<Boolean?>() {
    override fun onResult(value: Boolean?) {
    }
}
