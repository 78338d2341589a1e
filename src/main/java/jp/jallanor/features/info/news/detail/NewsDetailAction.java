/*
 * Wraps the shared view model factory as a no-argument function tied to a news detail activity.
 */
package jp.jallanor.features.info.news.detail;

import kotlin.jvm.functions.Function0;

import jp.jallanor.base.ViewModelFactory;

public final class NewsDetailAction implements Function0<Object> {

    public final NewsDetailActivity activity;

    public NewsDetailAction(NewsDetailActivity newsDetailActivity) {
        this.activity = newsDetailActivity;
    }

    /**
     * Has no id switch: every call returns ViewModelFactory.INSTANCE.
     */
    @Override
    public final Object invoke() {
        return ViewModelFactory.INSTANCE;
    }
}
