// Stand-in for the iflytek speech SDK (com.iflytek.cloud.ui): the dictation dialog. There is no
// speech engine here: set-up reports ErrorCode.ERROR_NO_ENGINE to the InitListener (main looper).
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

public class RecognizerDialog {

    public RecognizerDialog(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_NO_ENGINE);
                }
            });
        }
    }
}
