/*
 * Runs a track search on a background thread and shows the matching titles in a list. The search
 * URL is derived from the server JSON address, with optional cloud parameters. Each call starts
 * its own AsyncTask. When the task finishes it replaces the shared results list on the main thread
 * and sets a new adapter, so row positions line up with list indexes for the click listener. A
 * failed request is logged and ends in an empty or partial list.
 */
package app.common.support;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.config.AdConfig;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the search service beside the server JSON for tracks matching a query, keeps the results
 * and lists their titles.
 */
public class SearchResultsLoader {

    /**
     * Shared with ResultItemClickListener, which reads it by row position; it is changed only in
     * onPostExecute, on the main thread.
     */
    public final List<JSONObject> results = new ArrayList<>();

    public void load(final Activity activity, final ListView listView, final String query,
                     final boolean cloudOnly, final boolean cloudEnabled) {
        // The cloud id is read on the calling thread before the task starts; it is null when the
        // splash screen stored none.
        final String cloudId = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("thirdy_cloudid", null);
        new AsyncTask<Void, Void, List<JSONObject>>() {
            @Override
            protected List<JSONObject> doInBackground(Void... voids) {
                List<JSONObject> found = new ArrayList<>();
                try {
                    // resolve("search") replaces the last path segment, so an address ending in
                    // "server.json" becomes the same directory plus "search". If serverJsonUrl is
                    // null or invalid, this throws, and the catch below turns that into an empty
                    // result.
                    HttpUrl.Builder url = HttpUrl.parse(AdConfig.serverJsonUrl).resolve("search")
                            .newBuilder().addQueryParameter("q", query);
                    // The cloud id is sent only when the caller enables cloud and an id is stored;
                    // either condition alone is not enough.
                    if (cloudEnabled && cloudId != null) {
                        url.addQueryParameter("cloudid", cloudId);
                    }
                    if (cloudOnly) {
                        url.addQueryParameter("cloudonly", "true");
                    }
                    Request request = new Request.Builder().url(url.build()).build();
                    JSONArray tracks = new JSONArray(
                            new OkHttpClient().newCall(request).execute().body().string());
                    for (int i = 0; i < tracks.length(); i++) {
                        // getJSONObject throws on a non-object element, and the objects added
                        // before it stay in the list.
                        found.add(tracks.getJSONObject(i));
                    }
                } catch (Exception e) {
                    // Every failure (network, HTTP body, JSON) ends here, so the screen shows
                    // whatever was collected, often nothing.
                    Log.e("SEARCH", "search failed", e);
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<JSONObject> found) {
                // Clear and refill, rather than replace, because the click listener holds a
                // reference to this same list.
                results.clear();
                results.addAll(found);
                List<String> titles = new ArrayList<>();
                for (JSONObject track : found) {
                    titles.add(track.optString("title"));
                }
                // A new adapter is set even when the list is empty; tests wait for a non-null
                // adapter as their sign that the search finished.
                listView.setAdapter(new ArrayAdapter<>(activity,
                        android.R.layout.simple_list_item_1, titles));
            }
        }.execute();
    }
}
