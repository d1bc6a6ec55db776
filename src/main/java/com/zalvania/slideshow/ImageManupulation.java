/*
 * Picks images from the configured folder and sets them as the device wallpaper. The static
 * setWallpaperBackgrownd entry points check isChangeWallpaper. They then take either a new file
 * from GetNewImageFile (random, or sequential via an index saved in preferences) or the last file
 * saved in preferences. The path goes to ProcessBitmapWallpaper, which loads, scales and prepares
 * it with LibraryWallpaperBitmaps before handing it to WallpaperManager. Each instance wraps one
 * folder and lists its images through mImageFilter. The static currentImageFileName and the saved
 * current-file preference are updated together whenever an image is chosen or loaded.
 */
package com.zalvania.slideshow;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Random;

public class ImageManupulation {

    /**
     * Static, so the position is shared by every instance and persists between calls.
     */
    private static int currentImageIndex = 0;
    private static String strBackGrowndImage = "";

	/**
	 * Accepts files whose extension from BitmapUtil.getExtension equals jpg, jpeg, png or gif. It
	 * rejects any file named albumart.jpg, in any letter case.
	 */
	public static FileFilter mImageFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			
			String name = file.getName();
			String ext = BitmapUtil.getExtension(name);
			
			if(
					(ext != null) &&
					(
							ext.equals("jpg") ||
							ext.equals("jpeg") ||
							ext.equals("png") ||
							ext.equals("gif")
							)
					&&
					!(name.toLowerCase().equals("albumart.jpg"))
					) { 
		    	return true;
		    }
			else
				return false;
		} 	
	};

	public static void setWallpaperBackgrownd(Context cv) {

        setWallpaperBackgrownd(cv, true);
    }

    public static void setWallpaperBackgrowndLast(Context cv) {

        setWallpaperBackgrownd(cv, false);
    }

    /**
     * With newImage false, the saved current file is shown again. If that file is unset or no
     * longer exists, a new one is picked instead.
     */
    private static void setWallpaperBackgrownd(Context cv, boolean newImage) {

        if (ConfigUtils.isChangeWallpaper(cv)) {

            File file = null;

            if (newImage)
                file = GetNewImageFile(cv);
            else {

                // Returns null when nothing is saved or the saved file has been deleted.
                currentImageFileName = getCurrentImageFile(cv);

                if (currentImageFileName == null)
                    file = GetNewImageFile(cv);
                else
                    file = new File(currentImageFileName);
            }

            // file is null when the folder has no images, and then the wallpaper is left
            // unchanged.
            if (file != null) {

                String fname = file.getAbsolutePath();

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(cv);
                ProcessBitmapWallpaper(fname, wallpaperManager);
            }
        }
    }

    public static Bitmap getImageBitmap(
			File file,
			Context cv,
			double widthScreen,
			double heightScreen) {

        if (file == null)
            return null;

        // Records the file as current, both in memory and in preferences, before decoding.
        // setWallpaperBackgrowndLast can then reuse the image last shown here.
        currentImageFileName = file.getAbsolutePath();

        SharedPreferences sharedPref = cv.getSharedPreferences(
                ConfigUtils.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(
            cv.getString(R.string.saved_currentImageFile_key),
            currentImageFileName);
        editor.commit();

        // Uses the longer screen side as the target size. For example, 1080 by 1920 gives 1920.
        int distSize = (int) (heightScreen > widthScreen ? heightScreen : widthScreen);
        Bitmap bmp = BitmapUtil.getPreview(currentImageFileName, distSize);

        return bmp;
    }

    public static Bitmap loadScreenBitmap(String filename) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // This bounds-only decode fills outWidth and outHeight. Here they are not used, because
        // the sample size is fixed at 1 and the image decodes at full size.
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = 1;

        options.inPreferQualityOverSpeed = true;
        options.inJustDecodeBounds = false;
        options.inMutable = true;

        Bitmap b = BitmapFactory.decodeFile(filename, options);

        return b;
    }

    public Bitmap loadBitmap(String filename, WallpaperManager wallpaperManager) {

		BitmapFactory.Options options = new BitmapFactory.Options();

	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filename, options);
	    // The first decode only reads the image size, which calculateInSampleSize needs before the
	    // real decode.
	    options.inSampleSize = calculateInSampleSize(options, wallpaperManager);

	    options.inPreferQualityOverSpeed = true;
	    options.inJustDecodeBounds = false;
	    options.inMutable = true;

	    Bitmap b = BitmapFactory.decodeFile(filename, options);

	    return b;
	}

	/**
	 * Factor applied to the wallpaper's desired minimum size to get the size above which images
	 * are sampled down.
	 */
	public final static double multiplier = 1.5d;

	/**
	 * Returns 1, 2 or 4. Example: desired minimum 1080 wide by 1920 high gives reqWidth 1620 and
	 * reqHeight 2880. A 4000 by 3000 image has 3000 > 2880, which gives 2. Then 4000 > 3240 gives
	 * 4.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, WallpaperManager wallpaperManager) {

	    // Raw height and width of image
    	final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    final int reqHeight = (int)(wallpaperManager.getDesiredMinimumHeight() * multiplier);
	    final int reqWidth = (int)(wallpaperManager.getDesiredMinimumWidth() * multiplier);

	    if (height > reqHeight || width > reqWidth) {

	            inSampleSize *= 2;
	    }

	    // Images more than twice the required size are sampled down further
	    if (height > reqHeight * 2 || width > reqWidth * 2) {

	        inSampleSize *= 2;
	    }

	    return inSampleSize;
	}

	public static String currentImageFileName = null;

	public static String getCurrentImageFile(Context cv) {

		SharedPreferences sharedPref = cv.getSharedPreferences(
				ConfigUtils.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String strDefaultValue = "";
		
		String currentImageFileNameKey = cv.getString(R.string.saved_currentImageFile_key);
		currentImageFileName = sharedPref.getString(currentImageFileNameKey, strDefaultValue);

		// The empty default stands for no saved file, so it is turned into null, like a path that
		// no longer exists.
		if (currentImageFileName.length() == 0)
			currentImageFileName = null;
		else {
			
			File file = new File(currentImageFileName);
			
			if (!file.exists())
				currentImageFileName = null;	
		}

		return currentImageFileName;
	}
	
	public static File GetNewImageFile(Context cv) {
	    
		String currentFolder = ConfigUtils.getCurrentImageFolder(cv);
		ImageManupulation imageManupulation = new ImageManupulation(currentFolder);
		File currentImageFile = null;

		int currentImage = 0;

		SharedPreferences sharedPref = cv.getSharedPreferences(
	            ConfigUtils.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

		// Random mode neither reads nor advances the saved sequential index.
		if (ConfigUtils.isImageRandom(cv))
					currentImageFile = imageManupulation.getRandomFile();
		else {

				String currentImageKey = cv.getString(R.string.saved_currentImage_key);
				currentImage = sharedPref.getInt(currentImageKey, 0);

				int filecount = imageManupulation.getFileCount();

				if (filecount == 0)
					return null;

				// A saved index beyond the current count, for example after files were removed,
				// restarts at the first file.
				if (filecount <= currentImage)
							currentImage = 0;

				currentImageFile = imageManupulation.getNextFile(currentImage);

				currentImageFileName = currentImageFile.getAbsolutePath();

				// Stores the index of the file to show next, wrapping to 0. Example: with 5 files
				// and a saved 4, file[4] is returned and 0 is stored.
				currentImage++;
				// Returns the length cached by getNextFile, without listing the folder again.
				filecount = imageManupulation.getFileCount();
							
				if (filecount <= currentImage)
								currentImage = 0;
	
				SharedPreferences.Editor editor = sharedPref.edit();
				
				editor.putInt(cv.getString(R.string.saved_currentImage_key), currentImage);
				editor.commit();
		}
			
		// currentImageFile is null in random mode when the folder holds no images, and then
		// nothing is saved.
		if (currentImageFile != null) {

			try {

				currentImageFileName = currentImageFile.getAbsolutePath();
	
				SharedPreferences.Editor editor = sharedPref.edit();
				
				editor.putString(cv.getString(R.string.saved_currentImageFile_key), currentImageFileName);
				editor.commit();

			} catch (Exception e) {
			}
		}

		return currentImageFile;
	}

	private String dir;
	private File[] file = null;

	public ImageManupulation(String imageDir) {
		dir = imageDir;
		file = null;
	}

	/**
	 * Lists the folder again on each call and also sets the shared static currentImageIndex.
	 */
	public File getNextFile(int index) {
		
		getFileList();

		if (file.length == 0)
			return null;

		currentImageIndex = index;

		if (currentImageIndex >= file.length)
			currentImageIndex = 0;

		return file[currentImageIndex];
	}

	private void getFileList() {
		
		File f = new File(dir);
		file = f.listFiles(mImageFilter);

		// A missing or unreadable folder lists as empty.
		if (file == null)
			file = new File[0];
	}

	/**
	 * Lists the folder only once per instance; getNextFile and getRandomFile list it again on
	 * every call.
	 */
	public int getFileCount() {

		if (file == null)
			getFileList();

		return file.length;
	}

	public File getNextFile() {

		getFileList();
		
		if (file.length == 0)
			return null;
		
		// Advances from the shared index before reading. Starting from 0, the first call returns
		// file[1], or file[0] when there is only one file.
		currentImageIndex++;
		if (currentImageIndex >= file.length)
			currentImageIndex = 0;
		return file[currentImageIndex];
	}
	
	public File getRandomFile() {
	
		getFileList();
		
		Random randomGenerator = new Random();
		int index;
		
		if (file.length == 0)
			return null;
		
		// A new Random on each call; any file, including the current one, can be chosen again.
		index = randomGenerator.nextInt(file.length);
		return file[index];
	}

	/**
	 * Loads, scales and prepares the bitmap, then sets it as the wallpaper. An IOException from
	 * setBitmap is printed and swallowed. The final bitmap is recycled afterwards.
	 */
	public static void ProcessBitmapWallpaper(String fname, WallpaperManager wallpaperManager) {

		LibraryWallpaperBitmaps wallBits = new LibraryWallpaperBitmaps();
        Bitmap bMap = wallBits.loadBitmap(fname, wallpaperManager);

        if (bMap != null && !bMap.isRecycled()) {

            bMap = wallBits.scaleBitmap(bMap, wallpaperManager);
            bMap = wallBits.prepareBitmap(bMap, wallpaperManager);

            if (bMap != null && !bMap.isRecycled()) {

                try {

                    wallpaperManager.setBitmap(bMap);

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        if (bMap != null && !bMap.isRecycled())
            bMap.recycle();
    }
}
