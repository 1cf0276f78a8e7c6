/*
 * Search screen: a tap on the search button sends the typed text as the "query" extra to the
 * results screen. Nothing is checked, so an empty field still opens the results screen with an
 * empty query.
 */
package com.velreBex.mp3SuzzyPlyer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Search screen: the query typed here opens the results screen. */
public class Charuvikramaya_MainActivity_CC extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charuvikramaya_mainactivity);
        // Declared final so the anonymous click listener can capture the field.
        final EditText queryText = findViewById(R.id.search_query);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Charuvikramaya_MainActivity_CC.this,
                        Charuvikramaya_ResultActivity_CC.class);
                // The text is read at tap time, not at creation, so it always matches what is
                // currently typed.
                intent.putExtra("query", queryText.getText().toString());
                startActivity(intent);
            }
        });
    }
}
