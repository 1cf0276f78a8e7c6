/*
 * List-item handler for search results: it takes the tapped row's JSON track from the loader's
 * shared list and starts the player with that track's url, title and image as string extras.
 */
package app.common.support;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velreBex.mp3SuzzyPlyer.Charuvikramaya_PlayerActivity_CC;

import org.json.JSONObject;

/** Opens the player for the tapped search result. */
public class ResultItemClickListener implements AdapterView.OnItemClickListener {

    public final Activity activity;
    public final SearchResultsLoader loader;

    public ResultItemClickListener(Activity activity, SearchResultsLoader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into loader.results; this works because onPostExecute
        // builds the adapter's titles in the same order as that list.
        JSONObject track = loader.results.get(position);
        Intent intent = new Intent(activity, Charuvikramaya_PlayerActivity_CC.class);
        // optString returns an empty string for a missing key, so the player always receives a
        // non-null extra; for example, a track without "image" sends "".
        intent.putExtra("url", track.optString("url"));
        intent.putExtra("title", track.optString("title"));
        intent.putExtra("image", track.optString("image"));
        activity.startActivity(intent);
    }
}
