package com.dalmero.zireknet.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.video.kurdi.R;

/**
 * The launcher. It holds the look that both screens read and opens the story list of the
 * category that DataManager seeds.
 */
public class MainActivity extends AppCompatActivity {
    /** The header and status bar colour, as "#RRGGBB" for Color.parseColor. */
    public static String theme = "#D32F2F";
    /** A black page with white text when set. */
    public static boolean isDark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SubStoriesActivity.class);
        // The id is put as an int; the tests read it back with getIntExtra. Category 1 is the only
        // one DataManager seeds.
        intent.putExtra("id", 1);
        intent.putExtra("img", R.drawable.ic_category);
        intent.putExtra("name", getString(R.string.category_name));
        startActivity(intent);
        // Finishing keeps the launcher off the back stack, so Back from the list leaves the app.
        finish();
    }
}
