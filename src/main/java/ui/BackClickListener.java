package ui;

import android.app.Activity;
import android.view.View;

/** 戻るボタン: 画面を閉じる */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
