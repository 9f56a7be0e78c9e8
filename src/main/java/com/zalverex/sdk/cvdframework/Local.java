/*
 * Process-wide singleton over one private SharedPreferences file holding SDK settings. src and key
 * are stored encrypted with AESCipher; channel, app id, account type, group, the notification
 * flags and generic typed entries are stored plain. init must run before any getter or setter,
 * because sharedPref stays null until then, and hasInit reports whether it has run. Defaults
 * differ by getter: ids return -1, flags return true, generic strings return "", generic ints
 * return 0 and generic booleans return false.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalverex.sdk.utils.AESCipher;

public class Local {
    private Local() {
        sharedPref = null;
    }

    /**
     * INSTANCE is created the first time getInstance touches LazyHolder, and JVM class
     * initialization makes that happen once and thread-safely.
     */
    private static class LazyHolder {
        private static final Local INSTANCE = new Local();
    }

    public static Local getInstance() {
        return LazyHolder.INSTANCE;
    }

    private SharedPreferences sharedPref;

    public boolean hasInit() {
        return sharedPref != null;
    }

    /**
     * Calling init again replaces the handle; because the file name is the same, it reopens the
     * same file.
     */
    public void init(Context context) {
        sharedPref = context.getSharedPreferences("3sdad23dad232dsddbsd", Context.MODE_PRIVATE);
    }

    /**
     * If encryption fails, the error is only printed and the previously stored value stays in
     * place.
     */
    public void setSrc(String src) {
        try {
            sharedPref.edit().putString("cvd_src", AESCipher.encrypt(src, "<AES_KEY_SRC>")).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception during decryption yields "".
     */
    public String getSrc() {
        try {
            return AESCipher.decrypt(sharedPref.getString("cvd_src", ""), "<AES_KEY_SRC>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setKey(String key) {
        try {
            sharedPref.edit().putString("cvd_key", AESCipher.encrypt(key, "<AES_KEY_KEY>")).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKey() {
        try {
            return AESCipher.decrypt(sharedPref.getString("cvd_key", ""), "<AES_KEY_KEY>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setChannel_id(int channel_id) {
        sharedPref.edit().putInt("channelId", channel_id).apply();
    }

    public int getChannel_id() {
        return sharedPref.getInt("channelId", -1);
    }

    public void setGroup(String group) {
        sharedPref.edit().putString("group", group).apply();
    }

    /**
     * GetServiceHismsgInteractor reads this value: a non-empty group turns admin text messages
     * into notify messages and turns off the replacement of the fixed start text.
     */
    public String getGroup() {
        return sharedPref.getString("group", "");
    }

    public void setAppId(int appId) {
        sharedPref.edit().putInt("appId", appId).apply();
    }

    public int getAppId() {
        return sharedPref.getInt("appId", -1);
    }

    public void setAccountType(int accountType) {
        sharedPref.edit().putInt("accountType", accountType).apply();
    }

    public int getAccountType() {
        return sharedPref.getInt("accountType", -1);
    }

    public void setIsRobotEnable(boolean robotEnable) {
        sharedPref.edit().putBoolean("ROBOT", robotEnable).apply();
    }

    /**
     * The robot, push, voice and vibrate flags all default to true when never set.
     */
    public boolean getIsRobotEnable() {
        return sharedPref.getBoolean("ROBOT", true);
    }

    public void setIsPushEnable(boolean isPushEnable) {
        sharedPref.edit().putBoolean("isPushEnable", isPushEnable).apply();
    }

    public boolean getIsPushEnable() {
        return sharedPref.getBoolean("isPushEnable", true);
    }

    public void setIsNotifyVoiceEnable(boolean isNotifyVoiceEnable) {
        sharedPref.edit().putBoolean("isNotifyVoiceEnable", isNotifyVoiceEnable).apply();
    }

    public boolean getIsNotifyVoiceEnable() {
        return sharedPref.getBoolean("isNotifyVoiceEnable", true);
    }

    public void setIsNotifyVibrateEnable(boolean isNotifyVibrateEnable) {
        sharedPref.edit().putBoolean("isNotifyVibrateEnable", isNotifyVibrateEnable).apply();
    }

    public boolean getIsNotifyVibrateEnable() {
        return sharedPref.getBoolean("isNotifyVibrateEnable", true);
    }

    /**
     * The generic accessors share the file with the named keys, so a caller key such as "group"
     * overwrites that setting, and writing "cvd_src" here stores plain text.
     */
    public void put(String key, String value) {
        sharedPref.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return sharedPref.getString(key, "");
    }

    public void putInt(String key, int value) {
        sharedPref.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return sharedPref.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        sharedPref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sharedPref.getBoolean(key, false);
    }


    /**
     * Only the group is emptied; src, key, ids and flags stay stored.
     */
    public void clear() {
        setGroup("");
    }


}
