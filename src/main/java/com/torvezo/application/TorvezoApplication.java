package com.torvezo.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.a.a.a.a.a.b;
import com.a.a.a.a.b.c;
import com.a.a.b.a.d;
import com.a.a.b.a.g;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.api.ApiClient;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.List;

public class TorvezoApplication extends Application {
    protected static final String TAG = TorvezoApplication.class.getSimpleName();
    private ApiClient apiClient;
    private c_2 displayOptions;

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public final ApiClient getApiClient() {
        return this.apiClient;
    }

    public final c_2 getDisplayOptions() {
        return this.displayOptions;
    }

    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            this.apiClient = new ApiClient(this);
            if (isMainProcess()) {
                XGPushManager.registerPush(getApplicationContext(), new PushOperateCallback(this));
            }
            File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + getPackageName());
            e_2 config = new e_2.a(this).a().b().c().d().a(g.LIFO).e().a(new com.a.a.a.b.a.b(2097152)).f().g().a(new b(cacheDir)).h().i().a(new c()).a(new com.a.a.b.d.a(this)).a(c_2.t()).j();
            d_2.a().a(config);
            this.displayOptions = new c_2.a().b().c().a().d().a(d.EXACTLY).a(Bitmap.Config.RGB_565).e().a(new com.a.a.b.c.b()).f();
            AppInfo.loadResources(getResources());
            AppInfo.initialize(this);
        }
    }
}
