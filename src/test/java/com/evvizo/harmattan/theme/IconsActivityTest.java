/*
 * Starts the picker under Robolectric with the pick-icon action and checks that the grid has one
 * cell per icon_pack entry. It then simulates a tap and verifies that the activity finishes with
 * RESULT_OK and a Bitmap matching the tapped drawable.
 */
package com.evvizo.harmattan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IconsActivityTest {
    @Test
    public void tapReturnsTheTappedIcon() {
        Intent pick = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
        IconsActivity picker = Robolectric.buildActivity(IconsActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.icon_grid);
        int count = picker.getResources().getStringArray(R.array.icon_pack).length;
        assertEquals(count, grid.getAdapter().getCount());

        // Position 5 requires icon_pack to hold at least six names, or getView would index past
        // the end of icons.
        int position = 5;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));

        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap icon = shadow.getResultIntent().getParcelableExtra("icon");
        // The expected drawable is resolved the same way onCreate resolves it, by name from
        // icon_pack. It is compared with sameAs, which checks size, config and pixels, because the
        // extra is a separately decoded Bitmap.
        int drawable = picker.getResources().getIdentifier(
                picker.getResources().getStringArray(R.array.icon_pack)[position], "drawable", picker.getPackageName());
        assertTrue(icon.sameAs(BitmapFactory.decodeResource(picker.getResources(), drawable)));
    }
}
