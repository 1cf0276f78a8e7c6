/*
 * Shows a splash screen and, when the network is up, runs two background tasks one after the other
 * before moving on. The first task downloads a JSON document and copies its ad, notification and
 * version fields into static fields of AdConfig. When it completes, it initializes the ad and
 * notification SDKs with those values and starts the second task. The second task fetches a
 * further JSON document from the URL the first one supplied and stores its flags and strings in
 * the default SharedPreferences. Once that finishes, the installed version name is compared with
 * the remote one, which leads either to a non-cancelable update dialog or to the main activity;
 * with no network at start, a dialog closes the activity instead.
 */
package com.velreBex.mp3SuzzyPlyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.core.config.AdConfig;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Charuvikramaya_SplashActivity_CC extends Activity {

    /**
     * Installed version name, set at the end of onCreate and read in
     * ServerConfigTask.onPostExecute.
     */
    public String appVersion;
    /**
     * Built in ServerConfigTask.onPostExecute only when the installed version is older than the
     * remote one; otherwise it stays null.
     */
    public AlertDialog updateDialog = null;
    /**
     * Created in onCreate and queried twice: before the fetch chain starts and again before
     * leaving the splash screen.
     */
    public AdConfig networkChecker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.charuvikramaya_splashactivity);

        // Initializes the Mobile Ads SDK with an empty completion listener, so nothing waits for
        // it. A second initialization, using the remotely supplied app ID, follows in
        // RemoteConfigFetchTask.onPostExecute.
        MobileAds.initialize(Charuvikramaya_SplashActivity_CC.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        networkChecker = new AdConfig(Charuvikramaya_SplashActivity_CC.this);
        // The task chain starts only with a network; otherwise no task runs and the activity never
        // reaches the main screen.
        if (networkChecker.isNetworkAvailable()) {
            new RemoteConfigFetchTask().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Charuvikramaya_SplashActivity_CC.this);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Network Not Available! Please Check your Internet Connection!!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Not cancelable, so OK, which finishes the activity, is the only way out of the
            // dialog.
            builder.setCancelable(false);
            builder.show();
        }

        // This runs after the task has started, but the task's onPostExecute is posted to the main
        // thread, which is busy here. It therefore cannot run before onCreate returns, and
        // appVersion is already assigned when it is read.
        try {
            // Flags 0 ask only for basic package info, which includes versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * First stage of the chain. It fills AdConfig's static fields from the downloaded JSON on a
     * background thread, then initializes the SDKs on the main thread and starts ServerConfigTask.
     */
    public class RemoteConfigFetchTask extends AsyncTask<Void, Void, Void> {

        public RemoteConfigFetchTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Decodes the embedded Base64 text into the default config URL.
            byte[] valueDecoded = Base64.decode("aHR0cHM6Ly9wYXN0ZWJpbi5jb20vcmF3L25OM25SRE5o", Base64.DEFAULT);
            String finalURL = "";
            try {
                // UTF-8 is a charset every Java platform must support, so this catch exists only
                // for the checked exception.
                finalURL = new String(valueDecoded, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            // A "config_url" entry in the default preferences overrides the decoded URL; the
            // decoded one is used only when that key is absent.
            finalURL = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("config_url", finalURL);

            String jsonString = null;
            try {
                URL url = new URL(finalURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                // getInputStream throws for a failed connection or an HTTP error status. That
                // exception lands in the outer catch, and jsonString stays null.
                InputStream inputStream = new BufferedInputStream(
                        connection.getInputStream());
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));

                StringBuilder sb = new StringBuilder();
                String line = null;
                try {
                    // Rebuilds the body line by line, appending "\n" after each line. If a read
                    // error occurs partway, the text read so far is still used, and it will then
                    // usually fail JSON parsing below.
                    while ((line = reader.readLine()) != null) {

                        sb.append(line).append("\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                jsonString = sb.toString();
            } catch (Exception e) {
                // A failed download leaves the config unset
                jsonString = null;
            }

            // A null body skips parsing entirely, so every AdConfig field keeps whatever value it
            // held before this task.
            if (jsonString != null) {
                try {
                    // Each getString and getInt throws JSONException on a missing key or a wrong
                    // type. Fields are therefore assigned in order up to the first failure:
                    // earlier ones keep their new values, and later ones keep their old ones.
                    JSONObject jsonObject = new JSONObject(jsonString);

                    AdConfig.proNumber = jsonObject.getString("Rudraya_Pro_Num");
                    AdConfig.osId = jsonObject.getString("Rudraya_Os_Id");
                    AdConfig.fbAppId = jsonObject.getString("Rudraya_Fb_Appid");
                    AdConfig.facebookBannerId = jsonObject.getString("Rudraya_Fb_banner");
                    AdConfig.facebookInterstitialId = jsonObject.getString("Rudraya_Fb_full");
                    AdConfig.admobAppId = jsonObject.getString("Rudraya_Admob_Appid");
                    AdConfig.admobBanner = jsonObject.getString("Rudraya_Admob_banner");
                    AdConfig.admobInterstitialId = jsonObject.getString("Rudraya_Admob_full");
                    AdConfig.startAppId = jsonObject.getString("Rudraya_SApp_Appid");
                    AdConfig.startAppDevId = jsonObject.getString("Rudraya_SApp_Devel");
                    // The URL that ServerConfigTask fetches; it must be set here before the second
                    // stage runs.
                    AdConfig.serverJsonUrl = jsonObject.getString("Rudraya_Server_Json");
                    // getInt also accepts numeric strings such as "3", but a non-numeric value
                    // throws and stops the assignments here.
                    AdConfig.interstitialThreshold = jsonObject.getInt("Rudraya_Count");
                    AdConfig.interstitialCounter = jsonObject.getInt("Rudraya_StartCount");
                    AdConfig.appUpdateUrl = jsonObject.getString("Rudraya_app_updateurl");
                    // Kept as a string and later compared with Float.parseFloat, so it must be a
                    // plain decimal such as "1.3".
                    AdConfig.appCheckVersion = jsonObject.getString("Rudraya_app_chk_version");
                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground even when the download or parse failed.
            // In that case the SDKs receive whatever AdConfig held beforehand.
            MobileAds.initialize(getApplicationContext(), AdConfig.admobAppId);
            FacebookSdk.setApplicationId(AdConfig.fbAppId);
            StartAppAd.init(getApplicationContext(),
                    AdConfig.startAppDevId,
                    AdConfig.startAppId);
            OneSignal.init(getApplicationContext(), AdConfig.proNumber, AdConfig.osId);

            // Starting ServerConfigTask here means its fetch begins only after this task has
            // assigned AdConfig.serverJsonUrl.
            new ServerConfigTask().execute();
        }
    }

    /**
     * Second stage. It fetches the server JSON, writes its values to the default preferences, then
     * decides on the main thread between the update dialog and the main screen.
     */
    public class ServerConfigTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {

            String strJson = null;
            try {
                OkHttpClient client = new OkHttpClient();
                // Connect and read timeouts are each 120 seconds, so this background step can
                // block for minutes before the splash moves on.
                client.setConnectTimeout(120, TimeUnit.SECONDS);
                client.setReadTimeout(120, TimeUnit.SECONDS);
                Request.Builder builder = new Request.Builder();
                builder.url(AdConfig.serverJsonUrl);
                Request request = builder.build();
                // Any exception from building or running the request, or from reading the body, is
                // caught as Throwable and leaves strJson null. In that case no preference is
                // written.
                strJson = client.newCall(request).execute().body().string();
            } catch (Throwable e) {
                strJson = null;
            }

            if (strJson != null) {
                try {
                    JSONObject json = new JSONObject(strJson);
                    // "cloudid" must be a JSON array; each entry is read as a string and logged.
                    JSONArray jA = json.getJSONArray("cloudid");
                    String[] cloudIds = new String[jA.length()];
                    for (int i = 0; i < jA.length(); i++) {
                        cloudIds[i] = jA.getString(i);
                        Log.d("SERVER_JSON", "cloudid: " + cloudIds[i]);
                    }
                    String final_cloud_id = null;
                    Random random = new Random();
                    // Picks one entry uniformly at random: with three IDs, nextInt(3) yields 0, 1
                    // or 2. An empty array leaves final_cloud_id null, and putString with null
                    // removes the "thirdy_cloudid" key.
                    if (cloudIds.length > 0) {
                        int randomNum = random.nextInt(cloudIds.length);
                        final_cloud_id = cloudIds[randomNum];
                    }
                    SharedPreferences settings = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditor = settings.edit();
                    prefsPrivateEditor.putString("thirdy_cloudid", final_cloud_id);
                    // commit writes synchronously on this background thread. Because each block
                    // commits before the next key is read, a JSONException further down keeps
                    // every earlier write.
                    prefsPrivateEditor.commit();
                    Log.d("SERVER_JSON", "FINAL_cloudid: " + final_cloud_id);

                    // getBoolean accepts JSON true/false or the strings "true" and "false";
                    // anything else throws and ends the writes here.
                    Boolean isCloudOnly = json.getBoolean("cloudonly");
                    SharedPreferences settingscloudonly = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorcloudonly = settingscloudonly
                            .edit();
                    prefsPrivateEditorcloudonly.putBoolean("thirdy_cloudonly",
                            isCloudOnly);
                    prefsPrivateEditorcloudonly.commit();
                    Log.d("SERVER_JSON", "isCloudOnly: " + isCloudOnly);


                    Boolean isCloudEnabled = json.getBoolean("enablecloud");
                    Context mContext = getApplicationContext();
                    settings = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    prefsPrivateEditor = settings.edit();
                    prefsPrivateEditor.putBoolean("thirdy_cloudenabled",
                            isCloudEnabled);
                    prefsPrivateEditor.commit();

                    // "fmd_ForceDisable" is read here, before this response's "forcedisablecloud"
                    // is stored below. The check therefore uses the value saved on an earlier run,
                    // or false on the first run. Example: stored false, "enablecloud" true, and
                    // this response's "forcedisablecloud" true still sets "fmd_alreadyenabled".
                    if (isCloudEnabled && !PreferenceManager
                            .getDefaultSharedPreferences(mContext)
                            .getBoolean("fmd_ForceDisable", false)) {
                        settings = PreferenceManager
                                .getDefaultSharedPreferences(mContext);
                        prefsPrivateEditor = settings.edit();
                        // Only ever set to true in this class; nothing here clears it.
                        prefsPrivateEditor.putBoolean("fmd_alreadyenabled", true);
                        prefsPrivateEditor.commit();
                    }
                    Log.d("SERVER_JSON", "isCloudEnabled: " + isCloudEnabled);


                    Boolean isforceDisableCloud = json
                            .getBoolean("forcedisablecloud");
                    SharedPreferences settingsForceClouddisable = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorForceCloudDisable = settingsForceClouddisable
                            .edit();
                    // Stored for later runs; the check above has already used the previous value.
                    prefsPrivateEditorForceCloudDisable.putBoolean(
                            "fmd_ForceDisable", isforceDisableCloud);
                    prefsPrivateEditorForceCloudDisable.commit();
                    Log.d("SERVER_JSON", "isforceDisableCloud: " + isforceDisableCloud);


                    // Each rate and promotion field below follows the same pattern: read the key,
                    // commit it to preferences, then log it.
                    Boolean enableRateDialog = json.getBoolean("regular_rate");
                    SharedPreferences settings1 = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditor1 = settings1
                            .edit();
                    prefsPrivateEditor1.putBoolean("fmd_rate_dialog", enableRateDialog);
                    prefsPrivateEditor1.commit();

                    Log.d("SERVER_JSON", "regular_rate: " + enableRateDialog);

                    Boolean isShowRateOnDownload = json
                            .getBoolean("rate_on_download");
                    SharedPreferences settings11 = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditor11 = settings11
                            .edit();
                    prefsPrivateEditor11.putBoolean("thirdy_download_rate",
                            isShowRateOnDownload);
                    prefsPrivateEditor11.commit();
                    Log.d("SERVER_JSON", "isShowRateOnDownload: " + isShowRateOnDownload);


                    Boolean isShowRateOnSearch = json
                            .getBoolean("rate_on_search");
                    SharedPreferences settings112 = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditor112 = settings112
                            .edit();
                    prefsPrivateEditor112.putBoolean("thirdy_search_rate",
                            isShowRateOnSearch);
                    prefsPrivateEditor112.commit();
                    Log.d("SERVER_JSON", "isShowRateOnSearch: " + isShowRateOnSearch);


                    Boolean hasPromotionBoolean = json.getBoolean("haspromotion");
                    SharedPreferences settingspromotionboolean = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorpromotionboolean = settingspromotionboolean
                            .edit();
                    prefsPrivateEditorpromotionboolean.putBoolean(
                            "thirdy_hasPromotion", hasPromotionBoolean);
                    prefsPrivateEditorpromotionboolean.commit();
                    Log.d("SERVER_JSON", "hasPromotionBoolean: " + hasPromotionBoolean);

                    // The promotion strings are stored as received under the "thirdy_promo" keys,
                    // with no checks on their content.
                    String PromotionURL = json.getString("promotion_url");
                    SharedPreferences settingspromotionurl = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorpromotionurl = settingspromotionurl
                            .edit();
                    prefsPrivateEditorpromotionurl.putString("thirdy_promoURL",
                            PromotionURL);
                    prefsPrivateEditorpromotionurl.commit();
                    Log.d("SERVER_JSON", "PromotionURL: " + PromotionURL);


                    String PromotionTitle = json.getString("promotion_title");
                    SharedPreferences settingspromotiontitle = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorpromotiontitle = settingspromotiontitle
                            .edit();
                    prefsPrivateEditorpromotiontitle.putString("thirdy_promoTitle",
                            PromotionTitle);
                    prefsPrivateEditorpromotiontitle.commit();
                    Log.d("SERVER_JSON", "PromotionTitle: " + PromotionTitle);


                    String PromotionMessage = json.getString("promotion_message");
                    SharedPreferences settingspromotionmessage = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorpromotionmessage = settingspromotionmessage
                            .edit();
                    prefsPrivateEditorpromotionmessage.putString(
                            "thirdy_promoMessage", PromotionMessage);
                    prefsPrivateEditorpromotionmessage.commit();
                    Log.d("SERVER_JSON", "PromotionMessage: " + PromotionMessage);

                    String PromotionYes = json.getString("promotion_yes");
                    SharedPreferences settingspromotionyes = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorpromotionyes = settingspromotionyes
                            .edit();
                    prefsPrivateEditorpromotionyes.putString("thirdy_promoYes",
                            PromotionYes);
                    prefsPrivateEditorpromotionyes.commit();
                    Log.d("SERVER_JSON", "PromotionYes: " + PromotionYes);


                    String PromotionNo = json.getString("promotion_no");
                    SharedPreferences settingspromotionno = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditorpromotionno = settingspromotionno
                            .edit();
                    prefsPrivateEditorpromotionno.putString("thirdy_promoNo",
                            PromotionNo);
                    prefsPrivateEditorpromotionno.commit();
                    Log.d("SERVER_JSON", "PromotionNo: " + PromotionNo);

                    // Read last, so any earlier missing or mistyped key leaves this flag at its
                    // previously stored value.
                    Boolean isEnableAdmob = json.getBoolean("enable_admob");
                    SharedPreferences settings211 = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefsPrivateEditor211 = settings211
                            .edit();
                    prefsPrivateEditor211.putBoolean("thirdy_enableAdmob", isEnableAdmob);
                    prefsPrivateEditor211.commit();
                    Log.d("SERVER_JSON", "isEnableAdmob: " + isEnableAdmob);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Checked again because the tasks can take minutes. If the network is gone by now,
            // neither branch runs and the splash stays on screen.
            if (networkChecker.isNetworkAvailable()) {
                // Both version strings are parsed as floats. For example, installed "1.2" against
                // remote "1.3" gives 1.2 < 1.3, so the update dialog is shown; an equal or higher
                // installed version opens the main activity.
                if (Float.parseFloat(appVersion) < Float.parseFloat(AdConfig.appCheckVersion)) {

                    Context context = Charuvikramaya_SplashActivity_CC.this;
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent because the AlertDialog supplies its own
                    // container.
                    View layout = inflater.inflate(R.layout.charuvikramaya_update,
                            null);

                    TextView updateButton = layout.findViewById(R.id.dialog_button_positive);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setView(layout);
                    updateDialog = dialog.create();
                    // Not cancelable, so the button below, which opens appUpdateUrl and finishes
                    // the splash, is the only way out.
                    updateDialog.setCancelable(false);
                    updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(AdConfig.appUpdateUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            finish();
                        }
                    });
                    updateDialog.show();
                } else {
                    // finish removes the splash from the back stack, so Back from the main screen
                    // does not return here.
                    startActivity(new Intent(
                            Charuvikramaya_SplashActivity_CC.this,
                            Charuvikramaya_MainActivity_CC.class));
                    finish();
                }
            }
        }

    }
}
