/*
 * Application subclass whose only startup step is to initialise NoticeCursorQuery with the
 * application instance, which subclasses cannot skip because onCreate is final.
 */
package jp.quavalor.popinfo.sdk;

import android.app.Application;

import notice.NoticeCursorQuery;

/** アプリの初期化を行う */
public class PopinfoApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        NoticeCursorQuery.init(this);
    }
}
