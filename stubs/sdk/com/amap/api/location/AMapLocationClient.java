// Stand-in for the AMap location SDK (com.amap.api.location): each startLocation delivers one
// AMapLocation (built from the zaldetro.* position settings, see AMapLocation) to the listener on
// the main looper, unless the client is stopped or destroyed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private int run;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final int started = ++run;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started == run && listener != null) {
                    listener.onLocationChanged(AMapLocation.fromSettings());
                }
            }
        });
    }

    public void stopLocation() {
        run++;
    }

    public void onDestroy() {
        run++;
        listener = null;
        option = null;
    }
}
