/*
 * Runs a two-player game on an 8-by-7 grid where Red and Blue take turns tapping free cells to
 * claim them. Each claim in onClick also flips every adjacent opponent cell to the mover, adds one
 * to that cell's value and moves its points between redScore and blueScore. After the 56th claim
 * the winner is shown, and three seconds later reset relaunches the activity so that onCreate
 * starts a fresh board.
 */
package com.pelberel.freshs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    private TextView turnView;
    private TextView redScoreView;
    private TextView blueScoreView;
    private TextView tempTextView;
    private TextView iteratedTextView;
    private Intent instructionsIntent;
    private SharedPreferences prefs;
    private Vibrator vibrator;
    private AdView mAdView;
    /**
     * Scratch values reused inside the neighbour loop of onClick; they carry nothing between taps.
     */
    String cellId;
    int viewId, viewValue;
    /**
     * counter counts the claims made so far; its parity picks the mover, even for Red and odd for
     * Blue, since Red opens at zero.
     */
    int counter, redScore, blueScore;
    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags and the no-title request come before setContentView, because Android
        // requires window features to be requested before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Screen size is published to the Constants statics; nothing in this class reads it back.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constants.SCREEN_HEIGHT = dm.heightPixels;
        Constants.SCREEN_WIDTH = dm.widthPixels;

        setContentView(R.layout.activity_main);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        turnView = findViewById(R.id.playerTurn);
        redScoreView = findViewById(R.id.redScore);
        blueScoreView = findViewById(R.id.blueScore);

        turnView.setBackgroundResource(R.drawable.redroundborder);
        turnView.setText("RED'S TURN");
        res = getResources();

        counter = 0;
        redScore = 0;
        blueScore = 0;

        instructionsIntent = new Intent(this, instructions.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // On first launch only, the flag is written synchronously with commit and the instructions
        // open over the board.
        boolean previouslyStarted = prefs.getBoolean(getString(R.string.pref_previously_started), false);

        if(!previouslyStarted) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(getString(R.string.pref_previously_started), Boolean.TRUE);
            edit.commit();
            startActivity(instructionsIntent);
        }

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void onClickReset(View view) {
        reset();
    }

    public void onClickInfo(View view) {
        startActivity(instructionsIntent);
    }

    /**
     * Restarts by finishing and relaunching the same intent, so every field is dropped and
     * onCreate zeroes the scores; the first-launch flag is already set, so the instructions stay
     * closed.
     */
    public void reset() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void onClick(View view) {
        // The cell's tag holds its row and column as two digits
        int x = view.getTag().toString().charAt(0) - '0';
        int y = view.getTag().toString().charAt(1) - '0';

        // The text colour marks the owner: (255,255,255) free, (255,255,254) red, (255,255,253) blue
        tempTextView = (TextView) view;
        // Tapping an owned cell skips everything below, so counter does not advance and the same
        // player keeps the turn.
        if (tempTextView.getCurrentTextColor() == Color.rgb(255, 255, 255)) {
            tempTextView.setText("1");

            if (counter % 2 == 0) {
                redScore++;

                tempTextView.setBackgroundColor(Color.rgb(255, 0, 0));
                tempTextView.setTextColor(Color.rgb(255, 255, 254));
                turnView.setBackgroundResource(R.drawable.blueroundborder);
                turnView.setText("BLUE'S TURN");
            } else {
                blueScore++;

                tempTextView.setBackgroundColor(Color.rgb(0, 0, 255));
                tempTextView.setTextColor(Color.rgb(255, 255, 253));
                turnView.setBackgroundResource(R.drawable.redroundborder);
                turnView.setText("RED'S TURN");
            }

            for (int i = x - 1; i <= x + 1; i++) {
                for (int j = y - 1; j <= y + 1; j++) {
                    // The bounds keep rows 0 to 7 and columns 0 to 6 and skip the tapped cell, so
                    // a corner tag "00" checks only (0,1), (1,0) and (1,1).
                    if (i >= 0 && i <= 7 && j >= 0 && j <= 6 && (i != x || j != y)) {

                        // Neighbour ids are resolved by name at runtime, so each layout cell needs
                        // an id of the form cell plus row plus column, such as cell35.
                        cellId = "cell" + i + j;
                        viewId = res.getIdentifier(cellId, "id", getPackageName());

                        iteratedTextView = findViewById(viewId);
                        // Only opponent cells flip: a red neighbour changes only on Blue's move
                        // (odd counter), and a blue one only on Red's.
                        if (iteratedTextView.getCurrentTextColor() == Color.rgb(255, 255, 254)) {
                            if (counter % 2 == 1) {
                                iteratedTextView.setBackgroundColor(Color.rgb(0, 0, 255));
                                iteratedTextView.setTextColor(Color.rgb(255, 255, 253));
                                // The text is the cell's point value, so the opponent loses the
                                // old value and the mover gains it plus one; a red 2 taken by Blue
                                // costs Red 2 and gives Blue 3.
                                viewValue = Integer.parseInt(iteratedTextView.getText().toString());
                                redScore -= viewValue;
                                viewValue++;
                                iteratedTextView.setText(viewValue + "");
                                blueScore += viewValue;
                            }
                        }

                        else if (iteratedTextView.getCurrentTextColor() == Color.rgb(255, 255, 253)) {
                            if (counter % 2 == 0) {
                                iteratedTextView.setBackgroundColor(Color.rgb(255, 0, 0));
                                iteratedTextView.setTextColor(Color.rgb(255, 255, 254));
                                viewValue = Integer.parseInt(iteratedTextView.getText().toString());
                                blueScore -= viewValue;
                                viewValue++;
                                iteratedTextView.setText(viewValue + "");
                                redScore += viewValue;
                            }
                        }
                    }
                }
            }

            // Incremented only after the loop, because the loop reads counter's parity as the
            // current mover.
            counter++;

            redScoreView.setText(redScore + "");
            blueScoreView.setText(blueScore + "");
        }

        // Each counted move fills one of the 56 cells, so this fires once the board is full.
        if (counter == 56) {
            // Past 56, so the game ends only once.
            counter++;
            vibrator.vibrate(50);
            if (redScore > blueScore) {
                turnView.setBackgroundResource(R.drawable.redroundborder);
                turnView.setText("RED WINS");
                Toast.makeText(this, "RED WINS", Toast.LENGTH_LONG).show();
            }
            else if (blueScore > redScore) {
                turnView.setBackgroundResource(R.drawable.blueroundborder);
                turnView.setText("BLUE WINS");
                Toast.makeText(this, "BLUE WINS", Toast.LENGTH_LONG).show();
            }
            else {
                turnView.setText("TIE");
                Toast.makeText(this, "TIE", Toast.LENGTH_LONG).show();
            }

            // The delayed restart runs on this activity's main looper; the isFinishing check stops
            // a second relaunch if the player reset or left during the three seconds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        reset();
                    }
                }
            }, 3000);
        }
    }
}
