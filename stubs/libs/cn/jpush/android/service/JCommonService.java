package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in for the JPush SDK's JCommonService (no registry serves the SDK, and a push
 * service is not rebuilt): a service that does nothing and binds to nothing.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
