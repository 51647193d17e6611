/*
 * Shows one story's text on a reading screen, with optional audio playback, bookmarking, sharing
 * and an interstitial ad on exit. onCreate reads the story fields from the launching intent,
 * copies them into MyPref, passes the id to DataManager.recentStories, and then styles the views
 * from MainActivity's theme and dark flag and from the stored header side and text size. The play
 * icon builds a new MediaPlayer on each tap, after which getAudioStats and initializeSeekBar keep
 * the elapsed and remaining counters and the seek bar in step through a Handler loop that runs
 * once a second. The player and that loop live in shared fields that onBackPressed and onDestroy
 * stop or release.
 */
package com.dalmero.zireknet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalmero.zireknet.DataManager;
import com.dalmero.zireknet.utils.MyPref;
import com.dalmero.zireknet.utils.SPmanager;
import com.video.kurdi.R;

/**
 * Fields hold the intent values, the views of both header bars (a left and a right variant), and
 * the playback state shared by the click listeners, the seek bar listener and the Handler loop.
 */
public class StoriesActivity extends AppCompatActivity {
    String story_title;
    int story_id;
    String story;
    RelativeLayout rLayout;
    ImageView btnBookMark, ivBack, ivPlay, ivStop;
    TextView tvStories, tvTitle;
    ImageView btnShare;
    DataManager dataManager;
    MyPref myPref;
    /**
     * String flag from the intent, "0" when absent, while isBookMark is the boolean that
     * btnBookMark toggles.
     */
    String is_bookmark = "0";
    String file = "";
    LinearLayout playBar;
    boolean isBookMark = false;
    RelativeLayout rLayoutTop;
    private InterstitialAd interstitialAd;
    boolean isRecent = false;
    LinearLayout btnPlay;
    MediaPlayer mPlayer;
    int resID = 0;
    private SeekBar mSeekBar;

    private Handler mHandler;
    private Runnable mRunnable;
    private TextView mPass, mDue;
    int read_state;
    LinearLayout seek_bar_bg;
    CardView cardView;
    RelativeLayout rLayoutTopRight;
    ImageView btnShareRight, btnBookMarkRight, ivBackRight;
    TextView tvTitleRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);


        // Both branches give the status bar the same colour, MainActivity.theme, which must be a
        // string Color.parseColor accepts or it throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(MainActivity.theme));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(MainActivity.theme));
        }


        // Each extra is read only when its key is present, so a missing key leaves the field's
        // default: 0 for the id and read_state, null for story and title, "0" for is_bookmark,
        // false for isRecent and "" for file.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (intent.hasExtra("read_state")) {
            read_state = extras.getInt("read_state");
        }

        if (intent.hasExtra("story_id")) {
            story_id = extras.getInt("story_id");
        }

        if (intent.hasExtra("story")) {
            story = extras.getString("story");
        }

        if (intent.hasExtra("story_title")) {
            story_title = extras.getString("story_title");
        }

        if (intent.hasExtra("is_bookmark")) {
            is_bookmark = extras.getString("is_bookmark");
        }
        if (intent.hasExtra("isRecent")) {
            isRecent = extras.getBoolean("isRecent");
        }

        if (intent.hasExtra("file")) {
            file = extras.getString("file");
            Log.e("--url----", "--  " + file);
        }

        if (file != null) {
            // getIdentifier returns 0 when no raw resource has this name, as with the default
            // empty file.
            resID = getResources().getIdentifier(file, "raw", getPackageName());
            Log.e("resID", "---  " + resID);
        }
        // Created on the main thread during onCreate, so the seek bar runnable posted to it also
        // runs there.
        mHandler = new Handler();
        // The current story is stored in MyPref. The play handler reads the audio source back
        // through myPref.getFile() rather than from the file field.
        myPref = MyPref.getPreferences(getApplicationContext());
        myPref.setReadState(String.valueOf(read_state));
        myPref.setStoryId(String.valueOf(story_id));
        myPref.setStory(story);
        myPref.setStoryTitle(story_title);
        myPref.setIsBookmark(is_bookmark);
        myPref.setFile(file);
        dataManager = new DataManager(this);

        // Runs on every creation of this screen, with the id passed as a string.
        dataManager.recentStories(String.valueOf(story_id));

        playBar = findViewById(R.id.play);
        tvTitle = findViewById(R.id.tvTitle);
        ivPlay = findViewById(R.id.ivPlay);
        btnShare = findViewById(R.id.btnShare);
        btnBookMark = findViewById(R.id.btnBookMark);
        rLayout = findViewById(R.id.rLayout);
        ivBack = findViewById(R.id.ivBack);
        tvStories = findViewById(R.id.tvStories);
        ivStop = findViewById(R.id.ivStop);
        btnPlay = findViewById(R.id.btnPlay);
        rLayoutTop = findViewById(R.id.rLayoutTop);
        mPass = findViewById(R.id.tv_pass);
        mDue = findViewById(R.id.tv_due);
        seek_bar_bg = findViewById(R.id.seek_bar_bg);
        cardView = findViewById(R.id.cardView);
        rLayoutTopRight = findViewById(R.id.rLayoutTopRight);
        btnShareRight = findViewById(R.id.btnShareRight);
        btnBookMarkRight = findViewById(R.id.btnBookMarkRight);
        ivBackRight = findViewById(R.id.ivBackRight);
        tvTitleRight = findViewById(R.id.tvTitleRight);



        mSeekBar = findViewById(R.id.seek_bar);


        // Title and body share one TextView, separated by a blank line.
        tvStories.setText(story_title + "\n \n" + story);

        // The "isRight" preference picks which of the two header bars is visible. Both bars still
        // get the same colour, title and icon tint below, so either one is ready when shown.
        if (SPmanager.getPreferenceBoolean(getApplicationContext(), "isRight")) {
            rLayoutTopRight.setVisibility(View.VISIBLE);
            rLayoutTop.setVisibility(View.GONE);
        } else {
            rLayoutTopRight.setVisibility(View.GONE);
            rLayoutTop.setVisibility(View.VISIBLE);
        }



        rLayoutTop.setBackgroundColor(Color.parseColor(MainActivity.theme));
        rLayoutTopRight.setBackgroundColor(Color.parseColor(MainActivity.theme));

        cardView.setCardBackgroundColor(Color.parseColor(MainActivity.theme));

        // A string resource drives the play button. Only "true" (any case) shows it, and any other
        // value hides it.
        if (getResources().getString(R.string.play_button).equalsIgnoreCase("true")) {
            btnPlay.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.GONE);
        }

        String textSize = SPmanager.getPreference(this, "text_size");
        // A stored size must parse as a float or Float.parseFloat throws. With nothing stored, the
        // body falls back to 17 (setTextSize(float) uses scaled pixels).
        if (textSize != null) {
            tvStories.setTextSize(Float.parseFloat(textSize));
        } else {
            tvStories.setTextSize(17);
        }

        // Dark mode gives a black page with white body text. Header text and icons take the colour
        // opposite to the body text (black in dark mode, white in light mode) and sit over the
        // theme-coloured header.
        if (MainActivity.isDark) {
            rLayout.setBackgroundColor(getResources().getColor(R.color.black));
            tvTitle.setTextColor(getResources().getColor(R.color.black));
            tvTitleRight.setTextColor(getResources().getColor(R.color.black));
            tvStories.setTextColor(getResources().getColor(R.color.white));
            btnBookMark.setColorFilter(getResources().getColor(R.color.black));
            btnBookMarkRight.setColorFilter(getResources().getColor(R.color.black));
            ivBack.setColorFilter(getResources().getColor(R.color.black));
            ivBackRight.setColorFilter(getResources().getColor(R.color.black));
            btnShare.setColorFilter(getResources().getColor(R.color.black));
            btnShareRight.setColorFilter(getResources().getColor(R.color.black));
            ivPlay.setColorFilter(getResources().getColor(R.color.black));
            ivStop.setColorFilter(getResources().getColor(R.color.black));
            seek_bar_bg.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            rLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tvTitle.setTextColor(getResources().getColor(R.color.white));
            tvTitleRight.setTextColor(getResources().getColor(R.color.white));
            tvStories.setTextColor(getResources().getColor(R.color.black));
            btnBookMark.setColorFilter(getResources().getColor(R.color.white));
            btnBookMarkRight.setColorFilter(getResources().getColor(R.color.white));
            ivBack.setColorFilter(getResources().getColor(R.color.white));
            ivBackRight.setColorFilter(getResources().getColor(R.color.white));
            btnShare.setColorFilter(getResources().getColor(R.color.white));
            btnShareRight.setColorFilter(getResources().getColor(R.color.white));
            ivPlay.setColorFilter(getResources().getColor(R.color.white));
            ivStop.setColorFilter(getResources().getColor(R.color.white));
            seek_bar_bg.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The header label is set only for stories opened as recent. Otherwise it is a single
        // space.
        if (isRecent) {
            tvTitle.setText("Recently read");
            tvTitleRight.setText("Recently read");
        } else {
            tvTitle.setText(" ");
            tvTitleRight.setText(" ");
        }

        // Only "1" sets the filled icon. Any other non-empty value other than "0" leaves the icon
        // and isBookMark unchanged from the layout. Both header bars' icons are set, as the
        // bookmark handler does.
        if (is_bookmark != null && !is_bookmark.equals("0") && !is_bookmark.equals("")) {
            if (is_bookmark.equals("1")) {
                btnBookMark.setImageResource(R.drawable.ic_bookmark_fill);
                btnBookMarkRight.setImageResource(R.drawable.ic_bookmark_fill);
                isBookMark = true;
            }
        } else {
            btnBookMark.setImageResource(R.drawable.ic_bookmark_outline);
            btnBookMarkRight.setImageResource(R.drawable.ic_bookmark_outline);
            isBookMark = false;
        }


        // Every tap releases the previous player and creates a new one, so the pause branch
        // below runs only if the new player is already playing. Any exception, including an
        // unavailable network service, is swallowed. The stats and seek bar are set up only when
        // a player was created.
        ivPlay.setOnClickListener(view -> {
            try {
                if (mPlayer != null) {
                    mPlayer.release();
                }
                ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getNetworkInfo returns null for a type the device lacks, which counts as not
                // connected.
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Counts as online when either mobile or Wi-Fi is connected. && binds tighter than
                // ||, so each null check guards only its own getState call.
                if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED || wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {

                    // With no stored file, the bundled raw test clip is used, a long toast is
                    // shown and the play bar is hidden.
                    if (myPref.getFile().equals("")) {
                        mPlayer = MediaPlayer.create(this, R.raw.test);
                        Toast.makeText(this, "الصوت لا يعمل بدون الشبكة", Toast.LENGTH_LONG).show();
                        playBar.setVisibility(View.INVISIBLE);
                    } else {
                        // The stored file is parsed as a Uri. MediaPlayer.create returns null when
                        // it cannot prepare that source.
                        Uri urlPath = Uri.parse(myPref.getFile());
                        mPlayer = MediaPlayer.create(this, urlPath);
                    }


                } else {
                    // Offline, the bundled clip is used and the play bar is hidden, whatever file
                    // is stored.
                    mPlayer = MediaPlayer.create(this, R.raw.test);
                    playBar.setVisibility(View.INVISIBLE);
                }


                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                    ivStop.setVisibility(View.GONE);
                } else {
                    mPlayer.start();
                    ivPlay.setVisibility(View.GONE);
                    ivStop.setVisibility(View.VISIBLE);
                }

            } catch (Exception ignored) {

            }

            if (mPlayer != null) {
                getAudioStats();
                initializeSeekBar();
            }
        });

        // Only pauses, so the position is kept for this player. A later play tap still releases it
        // and starts a new player from the beginning.
        ivStop.setOnClickListener(view -> {
            mPlayer.pause();
            ivStop.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
        });

        // Seek bar units are whole seconds, so progress is scaled to milliseconds: dragging to 75
        // seeks to 75000 ms. Only user drags seek, so the runnable's own setProgress calls do not
        // feed back into seekTo.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPlayer != null && fromUser) {
                    mPlayer.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Uses integer division in seconds. For a 125400 ms clip at 30600 ms, duration is 125, due is
     * (125400 - 30600) / 1000 = 94, and pass is 125 - 94 = 31. Both callers check that mPlayer is
     * not null first.
     */
    protected void getAudioStats() {
        int duration = mPlayer.getDuration() / 1000; // In seconds
        int due = (mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000;
        int pass = duration - due;

        mPass.setText("" + pass);
        mDue.setText("" + due);
    }


    protected void initializeSeekBar() {
        // Max is in whole seconds, the same unit the runnable's setProgress and the seek listener
        // use.
        mSeekBar.setMax(mPlayer.getDuration() / 1000);

        // The runnable reposts itself every second until the screen is destroyed. Each call to
        // initializeSeekBar, one per play tap, replaces the earlier loop.
        mHandler.removeCallbacks(mRunnable);
        mRunnable = () -> {
            if (mPlayer != null) {
                int mCurrentPosition = mPlayer.getCurrentPosition() / 1000; // In seconds
                mSeekBar.setProgress(mCurrentPosition);

                getAudioStats();
            }
            mHandler.postDelayed(mRunnable, 1000);
        };
        mHandler.postDelayed(mRunnable, 1000);
    }


    /**
     * A new InterstitialAd is built and loaded on every resume, replacing the previous one, so
     * onBackPressed checks the latest request.
     */
    @Override
    public void onResume() {
        super.onResume();
        interstitialAd();
    }

    /**
     * Click handler for the back icons. Going through onBackPressed means the player stop and the
     * ad display also run.
     */
    public void onBack(View view) {
        onBackPressed();
    }


    private void interstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Closing a shown ad calls onBackPressed again. A failed or successful load does nothing
        // here.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                StoriesActivity.this.onBackPressed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen is finished first. Then a playing player is stopped, while its release is
        // left to onDestroy.
        super.onBackPressed();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }


        try {
            // The ad is shown only if its load from onResume has already completed.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            // A failure is only logged: the screen is already closing.
            Log.e("TAG", "onAdLoaded: " + e.getMessage());
        }

    }

    /**
     * Flips the flag, then persists it. Bookmarking calls both bookMarkStories and fileAdd with
     * the id and shows a short toast. Unbookmarking calls only unBookMarkStories. Both header
     * icons change so the visible bar stays in step.
     */
    public void btnBookMark(View view) {

        isBookMark = !isBookMark;

        if (isBookMark) {
            dataManager.bookMarkStories(String.valueOf(story_id));
            dataManager.fileAdd(String.valueOf(story_id));
            btnBookMark.setImageResource(R.drawable.ic_bookmark_fill);
            btnBookMarkRight.setImageResource(R.drawable.ic_bookmark_fill);
            Toast.makeText(getApplicationContext(), "Stories Bookmark.", Toast.LENGTH_SHORT).show();
        } else {
            btnBookMark.setImageResource(R.drawable.ic_bookmark_outline);
            btnBookMarkRight.setImageResource(R.drawable.ic_bookmark_outline);
            dataManager.unBookMarkStories(String.valueOf(story_id));
        }
    }

    /**
     * Shares the story body, without its title, followed by a store link built from this package
     * name, through the system chooser.
     */
    public void btnShare(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "StoryShare");
        String shareMessage = story + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop is removed before the player is released, because the runnable checks only for
        // null and would otherwise call a released player.
        mHandler.removeCallbacks(mRunnable);
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
}
