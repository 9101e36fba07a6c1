/*
 * Receives the result of a speech grammar build and reports it in a toast: error code 0 shows
 * success with the grammar id, and any other code shows failure with that code.
 */
package com.talsavia.rc;

import android.os.IBinder;

import com.iflytek.speech.GrammarListener;
import com.talsavia.rc.util.AppUtils;

class GrammarBuildListener implements GrammarListener {
    final PlayGameActivity activity;

    GrammarBuildListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onBuildFinish(String grammarId, int errorCode) {
        if (errorCode == 0) {
            AppUtils.showToast("语法构建成功："+ grammarId);
        } else
            AppUtils.showToast("语法构建失败，错误码："+errorCode);
    }
}
