/*
 * Acts as a launcher against the installed pack and prints what it finds instead of asserting. It
 * lists the activities answering each theme action, then parses xml/appfilter into a
 * component-to-drawable map, a list of iconback names and a scale factor. Each component from the
 * components system property is mapped either to its drawable or to a fallback iconback. It then
 * compares xml/drawable with icon_pack, prints the theme title and flag, fires the pick-icon
 * intent, taps the first cell and prints the returned bitmap's size.
 */
package com.evvizo.harmattan.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.widget.GridView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xmlpull.v1.XmlPullParser;

/**
 * The start, not a test: plays a launcher's part (the host, not rebuilt here) and prints what it finds.
 * mvn -B test -Dtest=LauncherExample -Dcomponents=com.android.calculator2/com.android.calculator2.Calculator,com.example/.Main
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
    static final String PKG = "com.evvizo.harmattan.theme";

    @Test
    public void run() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // These are the theme actions a launcher may query; each matching activity prints as
        // action -> package/activity.
        String[] actions = {"org.adw.launcher.THEMES", "com.anddoes.launcher.THEME",
                "com.gau.go.launcherex.theme", "com.teslacoilsw.launcher.THEME"};
        for (String action : actions) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                System.out.println(action + " -> " + info.activityInfo.packageName + "/" + info.activityInfo.name);
            }
        }

        // Resources come through the package manager for PKG, and every id below is looked up by
        // name, as an outside app without this package's R class would have to do.
        Resources res = pm.getResourcesForApplication(PKG);
        Map<String, String> icons = new HashMap<>();
        List<String> iconbacks = new ArrayList<>();
        // This default is kept when appfilter has no scale tag; the factor is only printed, never
        // applied.
        String scale = "1";
        XmlResourceParser appfilter = res.getXml(res.getIdentifier("appfilter", "xml", PKG));
        for (int event = appfilter.getEventType(); event != XmlPullParser.END_DOCUMENT; event = appfilter.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (appfilter.getName().equals("item")) {
                icons.put(appfilter.getAttributeValue(null, "component"), appfilter.getAttributeValue(null, "drawable"));
            } else if (appfilter.getName().equals("iconback")) {
                // Every attribute value of an iconback tag counts as an iconback, whatever the
                // attribute's name, in document order.
                for (int i = 0; i < appfilter.getAttributeCount(); i++) iconbacks.add(appfilter.getAttributeValue(i));
            } else if (appfilter.getName().equals("scale")) {
                scale = appfilter.getAttributeValue(null, "factor");
            }
        }
        // Without -Dcomponents the empty default splits into a single empty entry, which the
        // isEmpty check skips.
        for (String component : System.getProperty("components", "").split(",")) {
            if (component.isEmpty()) continue;
            // appfilter keys have the form ComponentInfo{package/class}, so the property value is
            // wrapped the same way; a short form such as com.example/.Main only matches if
            // appfilter spells it identically.
            String drawable = icons.get("ComponentInfo{" + component + "}");
            if (drawable != null) {
                System.out.println(component + " -> drawable " + drawable);
            } else {
                // floorMod keeps the index in range even for negative hashCodes. For example, a
                // hashCode of -7 with 22 backs picks index 15, and the same component always picks
                // the same back.
                String back = iconbacks.get(Math.floorMod(component.hashCode(), iconbacks.size()));
                System.out.println(component + " -> not in appfilter: own icon scaled by " + scale + " on " + back);
            }
        }

        int offered = 0;
        XmlResourceParser drawables = res.getXml(res.getIdentifier("drawable", "xml", PKG));
        for (int event = drawables.getEventType(); event != XmlPullParser.END_DOCUMENT; event = drawables.next()) {
            // Counts item start tags only, so the printout shows whether xml/drawable and
            // icon_pack offer the same number of icons.
            if (event == XmlPullParser.START_TAG && drawables.getName().equals("item")) offered++;
        }
        System.out.println("icon_pack offers " + res.getStringArray(res.getIdentifier("icon_pack", "array", PKG)).length
                + " icons, xml/drawable " + offered);
        System.out.println("theme \"" + res.getString(res.getIdentifier("theme_title", "string", PKG))
                + "\", icon pack: " + res.getBoolean(res.getIdentifier("config_iconpack", "bool", PKG)));

        // A plain Activity plays the launcher; getNextStartedActivityForResult hands back the
        // intent that Robolectric recorded, exactly as it was sent.
        Activity launcher = Robolectric.setupActivity(Activity.class);
        launcher.startActivityForResult(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"), 1);
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // The picker is found by resolving the intent rather than by naming the class, so the
        // manifest's intent filter is exercised too.
        ResolveInfo picker = pm.resolveActivity(pick, 0);
        System.out.println("picker: " + picker.activityInfo.name);
        Activity shown = Robolectric.buildActivity(Class.forName(picker.activityInfo.name).asSubclass(Activity.class), pick)
                .setup().get();
        GridView grid = shown.findViewById(res.getIdentifier("icon_grid", "id", PKG));
        // Taps item 0, which requires icon_pack to be non-empty; the returned result code and
        // bitmap are read from the picker's shadow.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
        ShadowActivity result = shadowOf(shown);
        Bitmap icon = result.getResultIntent().getParcelableExtra("icon");
        System.out.println("picked item 0: result " + result.getResultCode() + ", icon " + icon.getWidth() + "x" + icon.getHeight());
    }
}
