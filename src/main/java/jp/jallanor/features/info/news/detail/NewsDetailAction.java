package jp.jallanor.features.info.news.detail;

import dc.Function0;

import jp.jallanor.base.ViewModelFactory;

public final class NewsDetailAction implements Function0 {

    public final NewsDetailActivity activity;

    public NewsDetailAction(NewsDetailActivity newsDetailActivity) {
        this.activity = newsDetailActivity;
    }

    /**
     * Has no id switch: every call runs eb.a_2.a and returns ViewModelFactory.INSTANCE.
     */
    @Override
    public final Object invoke() {
        eb.a_2.a(this.activity);
        return ViewModelFactory.INSTANCE;
    }
}
