/*
 * Sets up app-wide services once, in the main process only. These are app info, the ApiClient that
 * callers reach through getApiClient, push registration, and the image loader with its shared
 * display options. Other processes of the same package skip all of it, so the getters return null
 * there.
 */
package com.torvezo.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.torvezo.android.lib.util.commons.AppInfo;
import com.torvezo.api.ApiClient;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.List;

public class TorvezoApplication extends Application {
    private ApiClient apiClient;
    private DisplayImageOptions displayOptions;

    /**
     * True only when a running process has this process's pid and a name equal to the package
     * name, which is the default process name; processes with any other name get false.
     */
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

    /**
     * Null until onCreate has run in the main process.
     */
    public final ApiClient getApiClient() {
        return this.apiClient;
    }

    public final DisplayImageOptions getDisplayOptions() {
        return this.displayOptions;
    }

    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            // AuthApiClient copies the channel and versionName into its headers when it is built.
            AppInfo.loadResources(getResources());
            AppInfo.initialize(this);
            this.apiClient = new ApiClient(this);
            if (isMainProcess()) {
                XGPushManager.registerPush(getApplicationContext(), new PushOperateCallback(this));
            }
            // Images are cached on external storage, in a folder named after the package, with no
            // size limit.
            File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + getPackageName());
            // LIFO lets the most recently requested images load first, e.g. while scrolling;
            // cached file names are MD5 hashes of the image keys.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new LruMemoryCache(2097152)).diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(new BaseImageDownloader(this)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
            ImageLoader.getInstance().init(config);
            // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory at the cost
            // of the alpha channel.
            this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        }
    }
}
