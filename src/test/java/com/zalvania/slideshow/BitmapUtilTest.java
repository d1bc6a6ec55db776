/*
 * Robolectric tests of the bitmap helpers, using real PNG files that Images.write puts in the
 * emulated Pictures folder. They cover extension parsing and the image filter, sampling and then
 * cover-cropping for thumbnails, and decoding a file that is saved as current. They also cover the
 * two fit settings of bitmapTransform. The expected sizes are the numbers traced through the
 * sampling and scaling code.
 */
package com.zalvania.slideshow;

import static com.zalvania.slideshow.Images.pictures;
import static com.zalvania.slideshow.Images.saved;
import static com.zalvania.slideshow.Images.set;
import static com.zalvania.slideshow.Images.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    @Test
    public void extensionAndImageFilter() {
        assertEquals("jpg", BitmapUtil.getExtension("photo.JPG"));
        assertEquals("gz", BitmapUtil.getExtension("archive.tar.gz"));
        assertNull(BitmapUtil.getExtension("README"));

        assertTrue(ImageManupulation.mImageFilter.accept(new File("photo.JPG")));
        assertTrue(ImageManupulation.mImageFilter.accept(new File("a.gif")));
        // AlbumArt files are rejected although jpg is an accepted extension.
        assertFalse(ImageManupulation.mImageFilter.accept(new File("AlbumArt.jpg")));
        assertFalse(ImageManupulation.mImageFilter.accept(new File("notes.txt")));
        assertFalse(ImageManupulation.mImageFilter.accept(new File("README")));
    }

    @Test
    public void thumbnailIsSampledThenCroppedAndASmallOneIsNotEnlarged() throws Exception {
        Bitmap large = BitmapUtil.makeBitmap(75, 10000, write(pictures(), "large.png", 1000, 800, 0xFF0000).getPath(), null);
        // Halving 1000x800 until the next step would fall below 10000 pixels gives sample 8, so
        // 125x100.
        assertEquals(125, large.getWidth());
        assertEquals(100, large.getHeight());
        // Cover scale max(0.6, 0.75) makes 94x75, cropped to 75x75. A new bitmap results and
        // recycle is true, so large is freed.
        Bitmap thumb = BitmapUtil.transform(null, large, 75, 75, false, true);
        assertEquals(75, thumb.getWidth());
        assertEquals(75, thumb.getHeight());
        assertTrue(large.isRecycled());

        // 50x40 already has fewer than 10000 pixels, so it decodes at sample 1.
        Bitmap small = BitmapUtil.makeBitmap(75, 10000, write(pictures(), "small.png", 50, 40, 0xFF0000).getPath(), null);
        // scaleUp false caps the scale at 1, and the crop is clamped to the 50x40 bitmap itself.
        Bitmap same = BitmapUtil.transform(null, small, 75, 75, false, true);
        assertEquals(50, same.getWidth());
        assertEquals(40, same.getHeight());
    }

    @Test
    public void imageBitmapIsDecodedToAboutTheLongerScreenSideAndSavedAsCurrent() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        File file = write(pictures(), "p.png", 800, 600, 0xFF0000);
        Bitmap preview = ImageManupulation.getImageBitmap(file, activity, 100, 200);
        // 200x150 is the 800x600 file sampled by 4, which getPreview gives for a longer side of
        // 200.
        assertEquals(200, preview.getWidth());
        assertEquals(150, preview.getHeight());
        // Decoding also stores the file's absolute path under the current-file key.
        assertEquals(file.getAbsolutePath(), saved(R.string.saved_currentImageFile_key));
    }

    @Test
    public void autofillFillsTheScreenAndTheOtherFitKeepsTheWholeImage() {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Init loads the default fit, which this first case expects to be autofill.
        ConfigUtils.Init(activity);
        // Autofill covers 320x470: scale max(4, 7.83) makes 627x470, which is cropped to 320x470.
        Bitmap filled = BitmapUtil.bitmapTransform(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888), 470, 320, 320);
        assertEquals(320, filled.getWidth());
        assertEquals(470, filled.getHeight());

        set(R.string.preferences_image_position_key, "fit");
        // Init runs again so the changed fit value is read; any value but autofill takes the
        // fit-inside branch.
        ConfigUtils.Init(activity);
        // min(0.4, 0.78) scales 800x600 to 320x240.
        Bitmap whole = BitmapUtil.bitmapTransform(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), 470, 320, 320);
        assertEquals(320, whole.getWidth());
        assertEquals(240, whole.getHeight());
    }
}
