// Stand-in for the iflytek speech SDK (com.iflytek.cloud): dictation. There is no speech engine
// here: set-up reports ErrorCode.ERROR_NO_ENGINE to the InitListener, and each listening session
// ends with onError(ERROR_NO_ENGINE) on the main looper. Parameters are kept.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private int session;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer r = new SpeechRecognizer();
        if (listener != null) {
            r.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_NO_ENGINE);
                }
            });
        }
        return r;
    }

    /** A null value removes the parameter; PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final int started = ++session;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started == session) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_ENGINE, "no speech engine"));
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    public void cancel() {
        session++;
    }

    public boolean destroy() {
        session++;
        return true;
    }
}
