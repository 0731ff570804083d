/*
 * Renders the game-list icon and samples its pixels. The expected icon is a 192 px square on the
 * background colour, with game icons drawn into grid slots from the first entry onward. An entry
 * fills a slot only when an icon is found for it.
 */
package com.bralerix.plugin.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.models.GameApkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortCutLauncherIconUtilsTest {
    // Colours of the bundled placeholders, and the centres of the grid's slots on the 192 px icon.
    private static final int BACKGROUND = Color.rgb(40, 40, 50);
    private static final int CUTE_EMOJI = Color.rgb(250, 200, 20);
    private static final int POP_EMOJI = Color.rgb(30, 110, 230);
    private static final int NEAR = 51;
    private static final int FAR = 140;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawsTheGameListsBundledIconsInTheFirstSlots() {
        Bitmap icon = ShortCutLauncherIconUtils.getGameIconBitmap(app, DataCenter.getInstance().getGameApkInfos());
        assertEquals(192, icon.getHeight());
        assertEquals(CUTE_EMOJI, icon.getPixel(NEAR, NEAR));
        // The second game lands right of the first. The lower-left slot stays background because
        // the list has only two games.
        assertEquals(POP_EMOJI, icon.getPixel(FAR, NEAR));
        assertEquals(BACKGROUND, icon.getPixel(NEAR, FAR));
    }

    @Test
    public void emptyListGivesThePlainBackground() {
        Bitmap icon = ShortCutLauncherIconUtils.getGameIconBitmap(app, new ArrayList<>());
        assertEquals(192, icon.getWidth());
        // An empty list still yields a full-size icon that shows only the background.
        assertEquals(BACKGROUND, icon.getPixel(NEAR, NEAR));
    }

    @Test
    public void drawsOnlyTheFirstThreeEntriesAndSkipsThoseWithoutIcon() {
        PackageInfo other = new PackageInfo();
        other.packageName = "other.game";
        shadowOf(app.getPackageManager()).installPackage(other);
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // other.game gets a red 48 px icon from the package manager, so an installed app's own
        // icon can fill a slot.
        shadowOf(app.getPackageManager()).setApplicationIcon("other.game", new BitmapDrawable(app.getResources(), red));

        // Only the first three entries count. customadd has no icon and is skipped, other.game
        // takes slot one, and not.installed is skipped. The fourth entry has a bundled icon but
        // lies beyond the limit, so slot two stays background.
        Bitmap icon = ShortCutLauncherIconUtils.getGameIconBitmap(app, Stream.of(
                "com.ikeyboard.theme.customadd", "other.game", "not.installed", "com.emoji.pop.blitz")
                .map(GameApkInfo::new).collect(Collectors.toList()));
        assertEquals(Color.RED, icon.getPixel(NEAR, NEAR));
        assertEquals(BACKGROUND, icon.getPixel(FAR, NEAR));
    }
}
