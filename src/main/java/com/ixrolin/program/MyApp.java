/*
 * Sets up process-wide services once when the app process starts: onCreate initializes the map
 * SDK, builds an unstarted location client, configures the image loader, creates the shared HTTP
 * client with saved cookies, restores the saved city, then starts the push, chat and sharing SDKs.
 * The public static fields (httpclient, myCookieStore, gson, LocationCity) are read directly by
 * screens, so they hold values only after onCreate has run. The location client and the download
 * flag are reached through the instance accessors.
 */
package com.ixrolin.program;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.ixrolin.program.easeui.helper.EaseUiHelper;
import com.ixrolin.program.model.CitySiteObject;
import com.ixrolin.program.session.LocalStorage;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;

import java.util.List;

public class MyApp extends Application{
    /**
     * Both are set only by init_Httpclient, which onCreate calls, and are null before it; screens
     * send their requests through httpclient.
     */
    public static PersistentCookieStore myCookieStore;
    public static AsyncHttpClient httpclient;
    private boolean download;
    public static Gson gson=new Gson();
    private LocationClient locationClient;
    /**
     * Restored from LocalStorage in onCreate, so a screen opened before MainActivity (from a push)
     * has it too. List screens call getId() on it when building requests.
     */
    public static CitySiteObject LocationCity;

    /**
     * Only configures the client and does not start it, so a caller must take it from
     * getLocationClient and start it to receive a location.
     */
    private void initLocation(){
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，设置返回的定位结果坐标系
        option.setScanSpan(-1);//可选，设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        locationClient.setLocOption(option);
    }

    /**
     * Must run before any ImageLoader use. LIFO order loads the most recently requested image
     * first, disk files are named by an MD5 of the URI, and only one size of each image is kept in
     * memory.
     */
    private static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ico_loading_default_one)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public LocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * Uses a 30-second timeout. Cookies saved by PersistentCookieStore are copied once into a new
     * BasicCookieStore that the client then uses, so cookies received later go into that in-memory
     * store rather than into myCookieStore.
     */
    public void init_Httpclient() {
        httpclient = new AsyncHttpClient();
        myCookieStore = new PersistentCookieStore(this);

        httpclient.setTimeout(30 * 1000);
        // The JVM's standard proxy settings, when given, point the client at another server.
        if (System.getProperty("http.proxyHost") != null) {
            // A missing http.proxyPort falls back to 80; a non-numeric one makes parseInt throw
            // here.
            httpclient.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        List<Cookie> test = myCookieStore.getCookies();
        BasicCookieStore bcs = new BasicCookieStore();
        bcs.addCookies(test.toArray(new Cookie[test.size()]));
        httpclient.setCookieStore(bcs);
    }

    public boolean isDownload() {
        return download;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The map SDK is initialized before initLocation builds its LocationClient.
        SDKInitializer.initialize(this);
        initLocation();
        initImageLoader(this);
        init_Httpclient();
        LocationCity = LocalStorage.getCitySite(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        //环信即时通讯
        EaseUiHelper.getInstance().init(this,null);
        //分享
        ShareSDK.initSDK(this);
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setLocationClient(LocationClient locationClient) {
        this.locationClient = locationClient;
    }
}
