/*
 * Plays one audio track streamed from the URL in the launching intent, shows its elapsed and total
 * time on a seek bar, and lets the user download it through the system DownloadManager. onCreate
 * reads the "url" and "title" extras, starts preparing the MediaPlayer, builds the layout, loads a
 * banner and wires the download button. progressUpdater copies the player's position into the bar
 * and labels on the shared handler, while play, pause and the seek methods act on the same player.
 * A download tap passes a permission check and a rating gate before DownloadTask resolves the
 * redirect and queues the file.
 */
package com.velreBex.mp3SuzzyPlyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.config.AdConfig;
import app.common.support.DownloadCompleteReceiver;
import app.common.support.ErrorListener;
import app.common.support.FacebookAdListener;
import app.common.support.FeatureFlags;
import app.common.support.PreparedListener;
import app.common.support.RateLaterListener;
import app.common.support.RateNowListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Charuvikramaya_PlayerActivity_CC extends AppCompatActivity {

    public com.google.android.gms.ads.AdView adMobView;
    public RelativeLayout facebookAdContainer;
    public RelativeLayout spareAdContainer;
    public AdView facebookBannerView;
    public RelativeLayout progressOverlay;
    /**
     * Stream URL from the "url" extra; DownloadTask reads it on its background thread to find the
     * real download location.
     */
    public String fileUrl = "";
    public DownloadManager downloadManager;
    /**
     * Set to the title extra plus ".mp3", e.g. "Song" becomes "Song.mp3"; an absent title gives
     * "null.mp3" because getString returns null for a missing key. It is used as both the download
     * title and the file name.
     */
    public String fileName = "";
    /**
     * Evaluated once when the activity is constructed; the download button builds the Download
     * folder path from it.
     */
    public File  storageDirectory = Environment.getExternalStorageDirectory();

    public MediaPlayer mediaPlayer;
    /**
     * Created on the main thread, so progressUpdater runs there and may touch views; onDestroy and
     * onBackPressed clear every callback on it.
     */
    public Handler handler = new Handler();
    public SeekBar seekBar;
    public Runnable progressUpdater;
    public View playerContent;
    /**
     * Stays null until the first download is queued, which is how onDestroy knows whether there is
     * a receiver to unregister.
     */
    public DownloadCompleteReceiver downloadReceiver;

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping any remainder under a
     * second, and pads each to two digits. For 3,725,000 ms: 3,725,000 / 3,600,000 gives 1 hour,
     * the remainder 125,000 gives 2 minutes, and the last 5,000 gives 5 seconds, so "01:02:05".
     * Hours above 99 print all their digits, and any value from -999 to 999 prints "00:00:00".
     */
    public static String formatDuration(long milliseconds) {
        StringBuffer buf = new StringBuffer();
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        buf.append(String.format("%02d", hours))
            .append(":")
            .append(String.format("%02d", minutes))
            .append(":")
            .append(String.format("%02d", seconds));

        return buf.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Bundle extras = getIntent().getExtras();
        String file_path = "";
        String file_name = "";
        if (extras != null) {
            file_path = extras.getString("url");
            file_name = extras.getString("title");
        }
        fileName = file_name + ".mp3";

        fileUrl = file_path;

        // Once posted, it reposts itself every 10 ms until the handler's callbacks are removed. It
        // reads duration and position only while mediaPlayer is non-null, and it sets the bar's
        // max on each pass so the range matches the current track length.
        progressUpdater = new Runnable() {
            public void run() {
                if (mediaPlayer != null) {
                    int max = mediaPlayer.getDuration();
                    seekBar.setMax(max);
                    TextView totalTime = playerContent.findViewById(R.id.totalTime);
                    totalTime.setText(formatDuration(max));

                    int progress = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(progress);
                    TextView currentTime = playerContent.findViewById(R.id.currentTime);
                    currentTime.setText(formatDuration(progress));

                    // Only changes with fromUser true seek the player, so the programmatic
                    // setProgress above does not feed back into seekTo.
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            if (mediaPlayer != null && fromUser) {
                                mediaPlayer.seekTo(progress);
                            }
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {}

                        public void onStopTrackingTouch(SeekBar seekBar) {}
                    });
                }
                handler.postDelayed(this, 10);
            }
        };

        mediaPlayer = new MediaPlayer();
        // If setDataSource throws IOException the user is told, as on a stream error. The screen
        // still opens, but the player is never prepared.
        try {
            mediaPlayer.setDataSource(file_path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; the prepared and error listeners set just after it
            // receive the outcome later.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnErrorListener(new ErrorListener(this));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "This track can't be played", Toast.LENGTH_LONG).show();
        }
        // The layout is set only after the player starts preparing, and every findViewById below
        // depends on this call, so they must stay after it.
        setContentView(R.layout.charuvikramaya_playeractivity);

        // Setting up ads
        progressOverlay = findViewById(R.id.progress_overlay);
        // A new banner is created on each screen open and is destroyed in onDestroy.
        facebookAdContainer = findViewById(R.id.adViewbh);
        facebookBannerView = new AdView(getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        facebookAdContainer.addView(facebookBannerView);
        facebookBannerView.loadAd();
        facebookBannerView.setAdListener(new FacebookAdListener(this));
        // An interstitial is loaded only once the shared counter exceeds the threshold. The
        // counter grows on every screen open and every download tap, and it is reset to 0 when
        // an interstitial loads.
        if (AdConfig.interstitialCounter > AdConfig.interstitialThreshold) {
            loadInterstitialAd();
        }
        // Incremented after the check, so an open that triggers a load still counts. With a
        // threshold of 2 and a counter just reset to 0, the fourth counted event, open or tap,
        // sees 3 and loads an interstitial.
        AdConfig.interstitialCounter += 1;

        playerContent = findViewById(R.id.player_content);
        seekBar = playerContent.findViewById(R.id.seekBar);
        TextView nowPlaying = playerContent.findViewById(R.id.now_playing_text);
        nowPlaying.setText(file_name);

        ImageButton download = playerContent.findViewById(R.id.buttonDownload);
        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same rule as in onCreate, so download taps and screen opens add to one shared
                // count toward the next interstitial.
                if (AdConfig.interstitialCounter > AdConfig.interstitialThreshold) {
                    Charuvikramaya_PlayerActivity_CC.this.loadInterstitialAd();
                }
                AdConfig.interstitialCounter += 1;

                // Storage permission has to be requested at runtime from API 23 on
                Activity activity = Charuvikramaya_PlayerActivity_CC.this;
                boolean permission;
                // Below API 23 the install-time grant is enough. Otherwise, when not granted, the
                // runtime request with code 1 is shown and this tap ends without downloading; a
                // later tap, after the user grants it, goes through.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.e("Permission error", "You already have the permission");
                    permission = true;
                } else if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission error", "You have asked for permission");
                    activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    permission = false;
                } else {
                    Log.e("Permission error", "You have permission");
                    permission = true;
                }

                if (permission) {

                    // Creates the Download folder under the external storage root if it does not
                    // exist; the actual download destination is chosen separately in
                    // onPostExecute.
                    String path = String.valueOf(storageDirectory);
                    File folder = new File(path + "/Download");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // The download starts at once when the thirdy_download_rate flag is false or
                    // rated_already is 1. For example, flag true and rated_already 0 shows the
                    // rating dialog instead, and nothing is queued on this tap.
                    Boolean rateOnDownload = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .getBoolean("thirdy_download_rate", false);
                    int rated_already= PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .getInt("rated_already", 0);
                    if (rateOnDownload == false || rated_already == 1) {
                        new DownloadTask().execute();
                        Toast.makeText(Charuvikramaya_PlayerActivity_CC.this, "Downloading..", Toast.LENGTH_SHORT).show();
                    }  else {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    new ContextThemeWrapper(Charuvikramaya_PlayerActivity_CC.this, R.style.MyAlertDialogStyle));
                            builder.setTitle("Rate this app");
                            builder.setMessage("Before you download this music, Please Rate this app with 5 stars!");

                            builder.setPositiveButton("Rate now", new RateNowListener(Charuvikramaya_PlayerActivity_CC.this));
                            builder.setNegativeButton("Later", new RateLaterListener(Charuvikramaya_PlayerActivity_CC.this));

                            // Not cancelable, so the dialog closes only through its two buttons;
                            // any exception while building or showing it is swallowed and the tap
                            // ends silently.
                            builder.setCancelable(false);

                            builder.show();
                        } catch (Exception e) {}
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adMobView != null) {
            adMobView.destroy();
        }
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
        }
        // registerReceiver is called only in onPostExecute, so the null check limits unregistering
        // to screens that queued a download.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        // Callbacks are removed before the player is released so progressUpdater cannot read a
        // released player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        finish();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button closes the screen; every item, home included, is still passed to
        // the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // adMobView is touched only when set, so pause and resume do nothing while it is null.
        if (adMobView != null) {
            adMobView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adMobView != null) {
            adMobView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        AdManager.handleBackPressed();
        handler.removeCallbacksAndMessages(null);

        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        finish();
    }

    /**
     * Starts or resumes only when not already playing; any exception from the player is ignored,
     * so the tap then has no effect.
     */
    public void play(View view) {
        try {
            if (!mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
        } catch (Exception ex){
        }
    }

    /**
     * Pauses only while playing; as in play, any exception from the player is ignored.
     */
    public void pause(View view) {
        try {
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Jumps 5,000 ms ahead, capped at the duration: at 58,000 ms of a 60,000 ms track the target
     * 63,000 is too far, so it seeks to 60,000.
     */
    public void seekForward(View view) {
        int currentPosition = mediaPlayer.getCurrentPosition();
        int seekForTime = 5000;

        if (currentPosition + seekForTime <= mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(currentPosition + seekForTime);
        } else {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    /**
     * Jumps 5,000 ms back, floored at zero: at 3,000 ms the target -2,000 is below 0, so it seeks
     * to 0.
     */
    public void seekBackward(View view) {
        int currentPosition = mediaPlayer.getCurrentPosition();
        int seekBackTime = 5000;

        if (currentPosition - seekBackTime >= 0) {
            mediaPlayer.seekTo(currentPosition - seekBackTime);
        } else {
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Resolves one redirect without following it and returns the Location header. The result is ""
     * if the request throws, and null if the response has no Location header; then nothing is
     * queued and the user is told that the download failed.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * The params are not read; the URL comes from the outer fileUrl, read on the background
         * thread.
         */
        public String doInBackground(String... params) {
            Log.d("SERVER_JSON", "fileURL:" + fileUrl);
            String retorno = "";
            try {
                URL urlx = new URL(fileUrl);
                HttpURLConnection httpcon = (HttpURLConnection) urlx.openConnection();
                // With redirects off, a 3xx reply is returned as it is, so its Location header can
                // be read instead of being followed.
                httpcon.setInstanceFollowRedirects(false);

                // getHeaderField makes the request itself, without an explicit connect call.
                retorno = httpcon.getHeaderField("Location");
                httpcon.disconnect();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return retorno;
        }
        /**
         * Runs on the main thread. It queues the resolved URL for WiFi or mobile data but not
         * while roaming, and registers the completion receiver once per screen.
         */
        public void onPostExecute(String fileURLFinal) {
            if (fileURLFinal == null || fileURLFinal.isEmpty()) {
                Toast.makeText(Charuvikramaya_PlayerActivity_CC.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("SERVER_JSON", "fileURL-FINAL:" + fileURLFinal);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURLFinal));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(fileName);
            request.setVisibleInDownloadsUi(true);
            // FeatureFlags.useCustomDownloadDir chooses between the literal "/Download" subpath
            // and the platform DIRECTORY_DOWNLOADS constant; either way fileName is saved under
            // the external public storage root.
            if (FeatureFlags.useCustomDownloadDir) {
                request.setDestinationInExternalPublicDir("/Download", fileName);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            }

            // The id returned by enqueue is not kept; completion is seen only through the
            // broadcast receiver registered below.
            Charuvikramaya_PlayerActivity_CC.this.downloadManager.enqueue(request);
            if (downloadReceiver == null) {
                // Here this is the DownloadTask instance, not the activity, so the receiver is
                // built with the task.
                downloadReceiver = new DownloadCompleteReceiver(this);
                registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }
    }

    /**
     * Starts a Facebook interstitial load and shows progressOverlay until an outcome arrives. When
     * it loads, it shows the ad, resets the shared counter to 0 and hides the overlay. On error it
     * falls back to an AdMob interstitial that does the same when it loads. If that also fails,
     * only the overlay is hidden and the counter keeps growing.
     */
    public void loadInterstitialAd() {
        final InterstitialAd interstitialAd =
                new InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                final com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                mInterstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {}
                    public void onAdLeftApplication() {}
                    public void onAdOpened() {}
                    public void onAdFailedToLoad(int i) {
                        // The only path that hides the overlay without showing an ad.
                        Charuvikramaya_PlayerActivity_CC.this.hideProgressOverlay();
                    }
                    public void onAdLoaded() {
                        mInterstitialAd.show();
                        AdConfig.interstitialCounter = 0;
                        Charuvikramaya_PlayerActivity_CC.this.hideProgressOverlay();
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
                // The reset happens only when an ad actually loads, so failed loads leave the
                // counter above the threshold and the next open or tap tries again.
                AdConfig.interstitialCounter = 0;
                Charuvikramaya_PlayerActivity_CC.this.hideProgressOverlay();
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}

            @Override
            public void onInterstitialDismissed(Ad ad) {}
        });
        interstitialAd.loadAd();
        // Shown after loadAd is called; the callbacks come later, so their hide runs after this
        // line.
        progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the overlay's layout space while it is hidden.
     */
    public void hideProgressOverlay() {
        progressOverlay.setVisibility(View.INVISIBLE);
    }
}
