/*
 * Builds ready-to-launch intents for settings, web pages, speech input, trip receipts, sharing and
 * dialing, and picks a short list of share targets. Most builders only assemble an Intent and
 * return it, leaving launch to the caller. getShareAppList queries the apps that accept plain-text
 * sends and keeps a few of them in a fixed order. It uses getDefaultSmsAppPackageName to find the
 * SMS app. getShareApp then turns a chosen package name into a send intent carrying the message.
 */
package ir.veldelor.passenger.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.network.ApiConstant;

import java.util.ArrayList;
import java.util.List;

public class IntentMaker {



    // opens Wi-Fi settings
    public static Intent getWifiSettingIntent() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);

        return intent;
    }


    /**
     * Opens the intro page in whatever app handles ACTION_VIEW for the URL, usually a browser.
     */
    public static Intent getAboutIntent() {

        String url = "http://taxi-app.example/intro/";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }
    public static Intent getTelegramIntent() {

        String url = "https://t.me/varzesh3";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    public static Intent getSpeechIntent() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recognizer for Persian (Iran) both as the recognition language and as the
        // preferred language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "fa-IR");
        // Only the single best transcription is requested, so the result list holds at most one
        // entry.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "به من بگو کجا");
        return intent;
    }
    public static Intent getFactorIntent(String defaultTrip){

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The trip key is appended as-is to PAYMENT_URL plus "tripinfo/?key=", so with key "abc"
        // the page opened is PAYMENT_URL + "tripinfo/?key=abc".
        intent.setData(Uri.parse(ApiConstant.PAYMENT_URL+"tripinfo/?key="+defaultTrip));
        return intent;

    }
    public static Intent getHelpIntent() {

        String url = "http://taxi-app.example/intro/";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    public static Intent getShareIntent() {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "سفرینو . اپلیکیشن درخواست تاکسی");
        return intent;
    }
    /**
     * Returns at most two activities: first the default SMS app, then one Telegram-style client.
     * The client is chosen in this order: org.telegram.messenger, else com.hanista.mobogram
     * compared in lower case, else the first package whose lower-cased name contains "gram". Order
     * in the result follows this sequence, and an empty list comes back when nothing matches.
     */
    public static List<ResolveInfo> getShareAppList() {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        List<ResolveInfo> listGel = G.context.getPackageManager().queryIntentActivities(intent, 0);
        List<ResolveInfo> listGen = new ArrayList<>();
        List<ResolveInfo> tempList = new ArrayList<>();
        String packa = null ;
        // This pass only logs each package name and selects nothing.
        for (ResolveInfo resolveInfo : listGel) {
            packa = resolveInfo.activityInfo.packageName;
            Log.d("SHAREPACK" , "PACKAGE  : "+packa);
        }
        String s = getDefaultSmsAppPackageName(G.context);
        boolean isAddTelegram = false ;
        // a device may have no default SMS app
        if (s != null)
        for (ResolveInfo resolveInfo : listGel) {
            packa = resolveInfo.activityInfo.packageName;
            // Matching uses contains, so the first activity whose package name includes the
            // default SMS package name is taken.
            if (packa.contains(s)) {tempList.add(resolveInfo);
                break;
            }
        }
        for (ResolveInfo resolveInfo : listGel) {
            packa = resolveInfo.activityInfo.packageName;
            if (packa.equals("org.telegram.messenger")) {tempList.add(resolveInfo);
                isAddTelegram = true ;
                break;
            }
        }
        // Each fallback search runs only while no Telegram-style client has been found yet.
        if(!isAddTelegram)
        for (ResolveInfo resolveInfo : listGel) {
            packa = resolveInfo.activityInfo.packageName;
            if (packa.toLowerCase().equals("com.hanista.mobogram")) {tempList.add(resolveInfo);
                isAddTelegram = true ;
                break;
            }
        }
        if(!isAddTelegram)
        for (ResolveInfo resolveInfo : listGel) {
            packa = resolveInfo.activityInfo.packageName;
            if (packa.toLowerCase().contains("gram")) {tempList.add(resolveInfo);
                break;
            }
        }
        return tempList;
    }
    /**
     * On KitKat and later the system reports the default SMS app directly. Earlier versions take
     * the first activity that can view the mms-sms type. The result is null when neither way finds
     * one.
     */
    @Nullable
    public static String getDefaultSmsAppPackageName(@NonNull final Context context){
        String appPackageName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        }
        else {
            Intent defaultSmsAppIntent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(defaultSmsAppIntent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                appPackageName = resolveInfos.get(0).activityInfo.packageName;
            }
        }
        return appPackageName;
    }
    /**
     * Reuses the package's launch intent so the send goes straight to that app.
     * getLaunchIntentForPackage gives null when the package has no launcher entry, and the call on
     * it then throws; the catch turns that into a null return.
     */
    public static Intent getShareApp(String packa , String message) {

        Intent integrationAppIntent = null;
        try {
            integrationAppIntent = G.context.getPackageManager().
                    getLaunchIntentForPackage(packa);
            integrationAppIntent.setAction(Intent.ACTION_SEND);
            integrationAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            integrationAppIntent.setType("text/plain");
            integrationAppIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        } catch (Exception e) {
            integrationAppIntent = null;
        }
        return integrationAppIntent;
    }
    public static Intent getCallIntent(String phoneNumber) {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent i =new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        return i ;
    }
    public static Intent getVeldelorBrowser() {

        String url = "http://taxi-app.example/intro/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        return i;
    }
}
