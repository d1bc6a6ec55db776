/*
 * Tests how GetNewImageFile picks the next image, either from the saved index or at random. The
 * images are PNGs written to Pictures. The index is written straight into the shared preferences,
 * so each case starts from a known position.
 */
package com.zalvania.slideshow;

import static com.zalvania.slideshow.Images.pictures;
import static com.zalvania.slideshow.Images.saved;
import static com.zalvania.slideshow.Images.set;
import static com.zalvania.slideshow.Images.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageManupulationTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Writes the index as an int under the key and file the app reads, with commit so it is stored
     * before the next call.
     */
    private void saveIndex(int index) {
        activity.getSharedPreferences(ConfigUtils.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(activity.getString(R.string.saved_currentImage_key), index).commit();
    }

    @Test
    public void nextFileFollowsTheSavedIndexAndWraps() throws Exception {
        ConfigUtils.Init(activity);
        // With no image in the folder yet, there is nothing to return.
        assertNull(ImageManupulation.GetNewImageFile(activity));

        for (String name : new String[] {"a.png", "b.png", "c.png", "albumart.jpg", "notes.txt"})
            write(pictures(), name, 8, 6, 0xFF0000);
        // Only a, b and c pass the filter; albumart.jpg and notes.txt are left out. The test
        // indexes this same listFiles order.
        File[] files = new File(ConfigUtils.getCurrentImageFolder(activity)).listFiles(ImageManupulation.mImageFilter);
        assertEquals(3, files.length);

        saveIndex(2);
        // Index 2 returns the third file and saves 0, because 2 + 1 reaches the count of 3 and
        // wraps.
        assertEquals(files[2], ImageManupulation.GetNewImageFile(activity));
        assertEquals("0", saved(R.string.saved_currentImage_key));
        assertEquals(files[2].getAbsolutePath(), saved(R.string.saved_currentImageFile_key));

        saveIndex(7); // the folder shrank since the index was saved
        // An index past the end starts again at file 0 and saves 1 as the next index.
        assertEquals(files[0], ImageManupulation.GetNewImageFile(activity));
        assertEquals("1", saved(R.string.saved_currentImage_key));
    }

    @Test
    public void randomModePicksAFileOfTheFolderAndLeavesTheIndex() throws Exception {
        File a = write(pictures(), "a.png", 8, 6, 0xFF0000);
        File b = write(pictures(), "b.png", 8, 6, 0x00FF00);
        set(R.string.preferences_random_key, true);
        ConfigUtils.Init(activity);
        // Index 1 is saved first so the test can see that random mode leaves it unchanged.
        saveIndex(1);

        File picked = ImageManupulation.GetNewImageFile(activity);
        assertTrue(Arrays.asList(a, b).contains(picked));
        assertEquals("1", saved(R.string.saved_currentImage_key));
        assertEquals(picked.getAbsolutePath(), saved(R.string.saved_currentImageFile_key));
    }
}
