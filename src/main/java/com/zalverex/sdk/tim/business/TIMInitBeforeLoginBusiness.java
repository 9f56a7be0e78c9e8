/*
 * Prepares the TIM SDK before login: it initializes TIMManager, turns off local storage, crash
 * reporting and logging, chooses which group custom fields to fetch, and applies friendship
 * settings.
 */
package com.zalverex.sdk.tim.business;

import android.content.Context;

import com.tencent.TIMGroupSettings;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

import java.util.Arrays;

public class TIMInitBeforeLoginBusiness {
    private static final String TAG = TIMInitBeforeLoginBusiness.class.getSimpleName();



    private TIMInitBeforeLoginBusiness() {
    }

    public static void start(Context context) {
        TIMManager.getInstance().init(context);
        TIMManager.getInstance().disableStorage();
        TIMManager.getInstance().disableCrashReport();
        TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);
        TIMGroupSettings settings = new TIMGroupSettings();
        TIMGroupSettings.Options options = settings.new Options();
        // Only these custom tags come back with group info; they are the keys that
        // TIMCustomCClientInfoBusiness writes.
        options.setCustomTags(Arrays.asList("appdata1","appdata2","appdata3","appdata6"));
        settings.setGroupInfoOptions(options);
        TIMManager.getInstance().initGroupSettings(settings);
        TIMManager.getInstance().initFriendshipSettings(5,null);
        TIMManager.getInstance().init(context);
    }
}
