/*
 * Resolves the app's launch intent and builds each activity from the class its intent names. It
 * clicks a menu entry and reads the intent that the click would start. It then opens that board
 * and polls until the download sets an adapter. Each row is printed by binding a fresh view holder
 * and joining its texts. Both screens are then drawn into bitmaps with native graphics.
 */
package com.selnelia.airportdxb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a user would. It opens the launcher activity, taps
 * the menu entry given by -Dentry=N (default 0), opens the board that the tap asks for and prints
 * what each screen shows, saving it as target/menu.png and target/board.png. Not a test: run it as
 * mvn -B test -Dtest=Launch -Dentry=1 -Dfids.url=http://127.0.0.1:8000/FIDS_cache/
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity menu = open(launcher);
        ListView entries = menu.findViewById(R.id.main_list_view);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            System.out.println("entry " + i + ": " + entries.getAdapter().getItem(i));
        }
        save(menu, "menu");

        // Integer.getInteger reads the system property and falls back to 0 when it is absent or
        // not a number.
        int entry = Integer.getInteger("entry", 0);
        // Position and id are both the entry number; no clicked view is needed.
        entries.performItemClick(null, entry, entry);
        // Robolectric records the started intent without opening it, so the board is opened
        // explicitly below.
        Intent tapped = shadowOf(menu).getNextStartedActivity();
        System.out.println("tapped entry " + entry + ": " + tapped.getComponent().getShortClassName()
                + " Type " + tapped.getIntExtra("Type", -1));
        Activity board = open(tapped);
        RecyclerView rows = board.findViewById(R.id.flight_recycler_view);
        // Waits up to 1000 rounds of 10 ms, about ten seconds; if no adapter appears, no rows
        // print.
        for (int i = 0; i < 1000 && rows.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\ntitle:" + board.getTitle());
        RecyclerView.Adapter adapter = rows.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh view holder is created and bound for each position, so every row prints, not
            // only those laid out on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 0);
            adapter.bindViewHolder(row, i);
            System.out.println("row " + i + ":" + texts(row.itemView));
        }
        save(board, "board");
    }

    static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Walks depth first, adding " | text" for each TextView, including subclasses such as Button;
     * other leaf views add nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return " | " + ((TextView) view).getText();
        }
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all += texts(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
