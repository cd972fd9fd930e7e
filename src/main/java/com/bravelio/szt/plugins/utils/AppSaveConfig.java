/*
 * Persists login and first-use state in one private SharedPreferences file named by configName.
 * readAppConfig copies stored values into the public static fields and saveAppConfig writes them
 * back, so code that changes the fields must call saveAppConfig for the change to survive a
 * restart. The other getter and setter pairs read and write their own keys directly, without
 * touching the static fields. All access goes through BaseApplication.baseApp, which must be set
 * before any method runs, and every write uses commit, which blocks until the data is stored.
 */
package com.bravelio.szt.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravelio.szt.plugins.base.BaseApplication;

/**
 * 保存应用程序配置
 *
 */
public class AppSaveConfig {

    private static final String configName = "AppSaveConfig";
    /**
     * These fields are only as fresh as the last readAppConfig or saveAppConfig call, and they
     * hold Java defaults (false, 0, null) before the first read.
     */
    public static boolean isFirstUse;// 是否首次使用
    public static boolean isFirstRecharge;// 是否首次充值

    public static long userID;
    public static String userName;
    public static String phoneNum;
    public static String userToken;
    public static String openId;
    public static boolean isShowBindCard;

    public static void readAppConfig() {
        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        // Defaults for missing keys: on a fresh install, first use, first recharge and
        // show-bind-card all read true, userID reads 0 and the strings read empty.
        isFirstUse = spf.getBoolean("isFirstUse", true);
        isFirstRecharge = spf.getBoolean("isFirstRecharge", true);
        userID = spf.getLong("userID", 0);
        userName = spf.getString("userName", "");
        phoneNum = spf.getString("phoneNum", "");
        userToken = spf.getString("userToken", "");
        openId= spf.getString("openId", "");
        isShowBindCard=spf.getBoolean("isShowBindCard", true);
    }

    public static void saveAppConfig() {

        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Only six keys are written here, while isFirstRecharge and isShowBindCard are stored by
        // their own setters; the readAppConfig call below reloads every field, those two included,
        // from storage.
        editor.putBoolean("isFirstUse", isFirstUse);
        editor.putLong("userID", userID);
        editor.putString("userName", userName);
        editor.putString("phoneNum", phoneNum);
        editor.putString("userToken", userToken);
        editor.putString("openId",openId);
        editor.commit();
        // Reloading after commit makes the fields match storage; for example, a null userName
        // saved here comes back as the empty-string default.
        readAppConfig();// 重新更新
    }

    /**
     * 清楚登陆信息
     */
    public static void clearLocation() {
        // Putting null for a string removes that key, so a later readAppConfig yields empty
        // strings. userID and isFirstUse stay as stored, and the static fields keep their old
        // values until readAppConfig runs again.
        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("userName", null);
        editor.putString("phoneNum", null);
        editor.putString("userToken", null);
        editor.putString("BindCardNo", null);
        // Resetting to true matches the default that getIsShowBindCard returns for a missing key.
        editor.putBoolean("isShowBindCard",true);
        editor.putString("openId",null);
        editor.commit();
    }

    /**
     * Stores under "phoneNo", a key separate from the "phoneNum" that saveAppConfig and
     * readAppConfig use, so the two values are independent.
     */
    public static void savePhoneNo(String phoneNo) {

        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("phoneNo");
        editor.putString("phoneNo", phoneNo);

        editor.commit();
    }

    public static String getPhoneNo() {
        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);

        // Returns null, not an empty string, when nothing has been saved.
        return spf.getString("phoneNo", null);
    }

    public static boolean getIsShowBindCard() {
        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        // Reads storage directly, so it can differ from the static isShowBindCard field until
        // readAppConfig runs.
        return spf.getBoolean("isShowBindCard", true);
    }

    public static void setShowBindCard(boolean isShowBindCard) {

        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("isShowBindCard");
        editor.putBoolean("isShowBindCard", isShowBindCard);
        editor.commit();
    }
    public static boolean getIsisFirstRecharge() {
        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        // Reads the stored flag directly; it stays true until setisFirstRecharge(false) has been
        // committed.
        return spf.getBoolean("isFirstRecharge", true);
    }

    public static void setisFirstRecharge(boolean isFirstRecharge) {

        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("isFirstRecharge");
        editor.putBoolean("isFirstRecharge", isFirstRecharge);
        editor.commit();
    }
    public static String getOSAKey() {
        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        // Returns null until setOSAKey has stored a value; getPhoneNfcImageUrl below behaves the
        // same for its own key.
        return spf.getString("OSAKey", null);
    }

    public static void setOSAKey(String OSAKey) {

        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("OSAKey");
        editor.putString("OSAKey", OSAKey);
        editor.commit();
    }
    public static String getPhoneNfcImageUrl() {
        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        return spf.getString("PhoneNfcImageUrl", null);
    }

    public static void setPhoneNfcImageUrl(String PhoneNfcImageUrl) {

        SharedPreferences spf = BaseApplication.baseApp.getSharedPreferences(configName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove("PhoneNfcImageUrl");
        editor.putString("PhoneNfcImageUrl", PhoneNfcImageUrl);
        editor.commit();
    }
}
