/*
 * Drives MainActivity under Robolectric to check the game's board, scoring, end of game and
 * navigation. Each test launches the activity from the package's own launch intent. It then taps
 * cells found by view tag and reads the scores and turn text by view id. Whole games tap every one
 * of the 56 cells in a stride pattern. The main looper is advanced by hand to time the delayed
 * restart, and the started-activity queue is cleared before checks that earlier starts would
 * confuse.
 */
package com.pelberel.freshs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Asserting the launch intent's target proves MainActivity is the entry point; setup() runs
     * create, start and resume, so views exist before any tap.
     */
    private static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static TextView cell(Activity activity, int index) {
        // Cells are tagged by row digit then column digit on a board 7 wide: index 8 gives tag
        // "11" (row 1, column 1), and index 55 gives "76".
        return activity.getWindow().getDecorView().findViewWithTag("" + index / 7 + index % 7);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertBoard(Activity activity, String red, String blue, String turn) {
        assertEquals(red, text(activity, R.id.redScore));
        assertEquals(blue, text(activity, R.id.blueScore));
        assertEquals(turn, text(activity, R.id.playerTurn));
    }

    private static void assertCell(Activity activity, int index, String value, int colour) {
        assertEquals(value, cell(activity, index).getText().toString());
        // The background is cast to ColorDrawable, so a cell's owner must be shown as a plain
        // colour background for this to pass.
        assertEquals(colour, ((ColorDrawable) cell(activity, index).getBackground()).getColor());
    }

    /** Taps all 56 cells, the n-th tap on cell (stride * n + offset) mod 56. */
    private static MainActivity playWholeGame(int stride, int offset) {
        MainActivity activity = launch();
        for (int n = 0; n < 56; n++) {
            // A cell is tapped exactly once only when stride shares no factor with 56, as 1, 17
            // and 3 do; stride 3 with offset 9 taps 9, 12, 15 and so on.
            cell(activity, (stride * n + offset) % 56).performClick();
        }
        return activity;
    }

    @Test
    public void launchShowsFreeBoardWithRedToMove() {
        MainActivity activity = launch();
        for (int index = 0; index < 56; index++) {
            // White text on every cell is the mark of a board with no cell taken.
            assertEquals(Color.WHITE, cell(activity, index).getCurrentTextColor());
        }
        assertBoard(activity, "0", "0", "RED'S TURN");
    }

    @Test
    public void instructionsOpenOnFirstLaunchOnly() {
        // The rules open from the first launch but not the second, so whatever records the first
        // launch outlives that activity.
        Intent opened = shadowOf(launch()).getNextStartedActivity();
        assertEquals(instructions.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void moveTakesFreeCellAndCapturesOpponentNeighbours() {
        MainActivity activity = launch();
        cell(activity, 0).performClick();
        assertCell(activity, 0, "1", Color.RED);
        assertBoard(activity, "1", "0", "BLUE'S TURN");

        cell(activity, 1).performClick();
        assertCell(activity, 0, "2", Color.BLUE);
        // Blue's 3 is its new cell 1 worth 1 plus the captured cell 0 now worth 2; red's only
        // point is gone.
        assertBoard(activity, "0", "3", "RED'S TURN");

        // A taken cell changes nothing, not even the turn.
        cell(activity, 0).performClick();
        assertBoard(activity, "0", "3", "RED'S TURN");

        // Red in row 1, column 1 takes both blue neighbours: 2 becomes 3, 1 becomes 2.
        cell(activity, 8).performClick();
        assertCell(activity, 0, "3", Color.RED);
        // Red's 6 sums cell 0 at 3, cell 1 at 2 and the new cell 8 at 1.
        assertBoard(activity, "6", "0", "BLUE'S TURN");
    }

    @Test
    public void fullBoardVibratesNamesResultAndRestartsAfterThreeSeconds() {
        MainActivity activity = playWholeGame(1, 0);
        cell(activity, 0).performClick(); // a later tap ends nothing
        assertEquals(1, ShadowToast.shownToastCount());
        // A 50 ms vibration is expected when the board fills.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertBoard(activity, "109", "114", "BLUE WINS");
        assertEquals("BLUE WINS", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clearNextStartedActivities();
        // The restart fires at exactly 3000 ms: 2999 ms leaves the activity running, one more
        // millisecond finishes it and starts it again with its own intent.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        // Strides 17 and 3 fill the board in other orders, giving a red win and an exact tie at 52
        // each.
        assertBoard(playWholeGame(17, 0), "112", "101", "RED WINS");
        assertEquals("RED WINS", ShadowToast.getTextOfLatestToast());
        assertBoard(playWholeGame(3, 9), "52", "52", "TIE");
        assertEquals("TIE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetRestartsTheBoard() {
        MainActivity activity = playWholeGame(17, 0); // restart pending
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.reset).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
        // Idling past the three seconds starts nothing more, so reset also drops the pending
        // delayed restart.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void infoOpensTheRules() {
        MainActivity activity = launch();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.info).performClick();
        // The intent that info started is used to build the rules screen, and its text is checked
        // against the rules string.
        Activity screen = Robolectric.buildActivity(instructions.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(activity.getString(R.string.rules), text(screen, R.id.rules));
    }
}
