// Stand-in for ShareSDK's ShareSDK: hands out the sharing platforms by name. The platforms the
// stand-in knows are those the app shares to.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ShareSDK {
    static final List<String> PLATFORMS = Arrays.asList("QZone", "ShortMessage", "QQ", "Wechat", "WechatMoments", "SinaWeibo");

    /** Nothing to set up or release: the stand-in keeps no connection. */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
