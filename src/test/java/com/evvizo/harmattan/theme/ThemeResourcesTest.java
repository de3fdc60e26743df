/*
 * Checks the pack from a launcher's side: packResources gets resources through the package
 * manager, and xmlAttributes walks an xml resource collecting one attribute per matching tag. The
 * tests check that MainActivity opens and that every generated R field maps back to an entry of
 * the same name and type. They also check that each theme action resolves to MainActivity alone,
 * that appfilter names only drawables that exist, and that icon_pack and xml/drawable list the
 * same icons.
 */
package com.evvizo.harmattan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Reads the pack as a launcher does: through the package manager and the app's own Resources. */
@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesTest {
    static final String PKG = "com.evvizo.harmattan.theme";

    /**
     * Returns the resources for PKG as another app would see them; every test resolves ids by name
     * through these.
     */
    static Resources packResources() throws Exception {
        return RuntimeEnvironment.getApplication().getPackageManager().getResourcesForApplication(PKG);
    }

    /** The given attribute of every tag of that name in the xml resource, in order. */
    static List<String> xmlAttributes(Resources res, String xml, String tag, String attribute) throws Exception {
        List<String> values = new ArrayList<>();
        XmlResourceParser parser = res.getXml(res.getIdentifier(xml, "xml", PKG));
        // Only START_TAG events are inspected; a matching tag that lacks the attribute adds null
        // rather than being skipped.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals(tag)) {
                values.add(parser.getAttributeValue(null, attribute));
            }
        }
        return values;
    }

    @Test
    public void mainActivityOpens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyFieldOfRResolvesToItsOwnEntry() throws Exception {
        Resources res = packResources();
        // R.class.getClasses() yields the nested resource types, so each field's id must report
        // its own field name as entry name and its class's simple name as type name.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(field.getName(), res.getResourceEntryName(id));
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
            }
        }
    }

    @Test
    public void launchersFindTheThemeByEachAction() {
        String[] actions = {"org.adw.launcher.THEMES", "com.anddoes.launcher.THEME",
                "com.gau.go.launcherex.theme", "com.teslacoilsw.launcher.THEME"};
        for (String action : actions) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(new Intent(action), 0);
            // Exactly one match is allowed per action, so a second activity claiming any of these
            // actions fails the test.
            assertEquals(action, 1, found.size());
            assertEquals(PKG, found.get(0).activityInfo.packageName);
            assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
        }
    }

    @Test
    public void appfilterNamesOnlyIconsThatExist() throws Exception {
        Resources res = packResources();
        XmlResourceParser parser = res.getXml(res.getIdentifier("appfilter", "xml", PKG));
        Map<String, String> icons = new HashMap<>();
        int iconbacks = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (parser.getName().equals("iconback")) {
                // The counter advances once per attribute of every iconback tag, so the 22 below
                // is a total across all such tags, not a count of tags.
                for (int i = 0; i < parser.getAttributeCount(); i++, iconbacks++) {
                    // getIdentifier returns 0 for an unknown name, so a nonzero id shows the
                    // drawable exists; the name itself serves as the failure message.
                    assertNotEquals(parser.getAttributeValue(i), 0,
                            res.getIdentifier(parser.getAttributeValue(i), "drawable", PKG));
                }
            } else if (parser.getName().equals("item")) {
                String drawable = parser.getAttributeValue(null, "drawable");
                assertNotEquals(drawable, 0, res.getIdentifier(drawable, "drawable", PKG));
                icons.put(parser.getAttributeValue(null, "component"), drawable);
            }
        }
        assertEquals(22, iconbacks);
        // Spot-checks one mapping, which also confirms that keys keep the
        // ComponentInfo{package/class} form that LauncherExample builds.
        assertEquals("calculator", icons.get("ComponentInfo{com.android.calculator2/com.android.calculator2.Calculator}"));
    }

    @Test
    public void iconChoosersOfferEveryIconButTheIconbacks() throws Exception {
        Resources res = packResources();
        List<String> expected = new ArrayList<>();
        // The expected names come from the generated drawable fields, leaving out every name that
        // starts with iconback.
        for (Field field : R.drawable.class.getFields()) {
            if (!field.getName().startsWith("iconback")) expected.add(field.getName());
        }
        List<String> iconPack = Arrays.asList(res.getStringArray(res.getIdentifier("icon_pack", "array", PKG)));
        // Equal sizes together with the containment loop below mean icon_pack covers every
        // non-iconback drawable, as long as it lists no name twice.
        assertEquals(expected.size(), iconPack.size());
        // List equality also requires xml/drawable to give the names in the same order as
        // icon_pack.
        assertEquals(iconPack, xmlAttributes(res, "drawable", "item", "drawable"));
        for (String name : iconPack) {
            assertTrue(name, expected.contains(name));
        }
    }
}
