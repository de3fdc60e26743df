/*
 * Lists the pack's icons in a grid and returns the tapped one as a bitmap result. onCreate
 * resolves the names in the icon_pack string array to drawable ids once and stores them in icons.
 * Both the adapter and the click listener then index that shared array by grid position.
 */
package com.evvizo.harmattan.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class IconsActivity extends Activity {
    /**
     * Holds drawable ids in icon_pack order, so grid position i always shows icons[i].
     */
    private int[] icons;

    /** Shows every icon of the pack; a tap hands the icon back to the launcher that asked. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_picker);
        String[] names = getResources().getStringArray(R.array.icon_pack);
        icons = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Names are looked up at run time rather than through R, so the array's order sets the
            // grid's order; getIdentifier gives 0 for a name with no drawable.
            icons[i] = getResources().getIdentifier(names[i], "drawable", getPackageName());
        }
        GridView grid = (GridView) findViewById(R.id.icon_grid);
        grid.setAdapter(new IconAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            // The caller receives decoded pixels under the extra "icon", not a resource id.
            result.putExtra("icon", BitmapFactory.decodeResource(getResources(), icons[position]));
            setResult(RESULT_OK, result);
            // setResult comes before finish so that the result is in place when the activity that
            // asked for it gets control back.
            finish();
        });
    }

    private class IconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            // The drawable id doubles as the row id, so row ids are unique only while icon_pack
            // lists no name twice.
            return icons[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled ImageView when the grid passes one, otherwise builds a new one;
            // either way only the image is set per position.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(IconsActivity.this);
            view.setImageResource(icons[position]);
            return view;
        }
    }
}
