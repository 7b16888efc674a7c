/*
 * Checks that the launcher menu has four entries, with the third labelled as DWC arrivals. It also
 * checks that tapping position 2 starts FlightInfoActivity with Type 2, the same index the board
 * uses to pick its feed.
 */
package com.selnelia.airportdxb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuTapOpensBoardWithItsType() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.main_list_view);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("DWC - Dubai World Central Arrival", list.getAdapter().getItem(2));

        // Position and id are both 2; the Type extra is expected to equal the position.
        list.performItemClick(null, 2, 2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("Type", -1));
    }
}
