/*
 * Runs the main slideshow screen: it shows one picture in the preview view, starts
 * ScreenOnOffService and WallpaperService, and offers settings, about, start/stop, double-tap and
 * exit controls. WallpaperService repeatedly broadcasts an intent whose action is this class's
 * name, but only while the static visibility flag is true; onResume sets that flag and onPause
 * clears it. The receiver registered in setup() turns each broadcast into showNextPhoto, which
 * asks ImageManupulation for a file and fades it in through showPhotoToScreen. Folder, timing and
 * display options live in the "Wallpaper SlideShow Preferences" file shared with SettingsActivity
 * and WallpaperService.
 */
package com.zalvania.slideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class MainWallpaperSlideShow extends Activity {

    /**
     * Loaded once in onCreate; onBackPressed shows it only when isLoaded() is true, and closing it
     * opens IntroActivity and finishes this screen.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Request code for SettingsActivity; onActivityResult reacts only to this value.
     */
    static final int PICK_SETTING_REQUEST = 2;

    static int countAlarm = 0;

    static boolean alarmSet = false;
    public static final String TAG = "Wallpaper SlideShow";
    PendingIntent pi;
    BroadcastReceiver br = null;
    /**
     * Measured size of the preview view, filled in by the first pre-draw pass of the listener set
     * in onCreate; zero until then.
     */
    int finalHeight;
    int finalWidth;
    private ImageView serviceIndicatorImage;
    private final static int FADE_IN_TIME_MS = 600;

    static boolean AlarmExit = false;

    /**
     * Shows the picture whose path is saved under saved_currentImageFile_key, or a new one from
     * ImageManupulation.GetNewImageFile when no path is stored or the stored file no longer
     * exists. Any exception, including one from a null file reaching showPhotoToScreen, is
     * swallowed, so the preview stays as it was.
     */
    private void drawPreviewImage() {
        try {
            SharedPreferences sharedPref = this.getSharedPreferences("Wallpaper SlideShow Preferences", MODE_PRIVATE);
            File imageFile;

            String currentImageFile = sharedPref.getString(getString(R.string.saved_currentImageFile_key), "");
            if (currentImageFile == "")
                currentImageFile = null;

            if (currentImageFile == null)
                imageFile = ImageManupulation.GetNewImageFile(this);
            else {
                imageFile = new File(currentImageFile);
                if (!imageFile.exists())
                    imageFile = ImageManupulation.GetNewImageFile(this);
            }

            showPhotoToScreen(this, imageFile);
        } catch (Exception ex) {

        }
    }


    /**
     * Order matters here. The first-run check treats a missing isFirstRun key as true and then
     * stores false unconditionally, so IntroActivity and the toast appear on the first launch
     * only. setContentView must come before setup() and findViewById. The preview is drawn from a
     * pre-draw listener so that the view already has a measured size.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("BBE3257CC35279DDAE7159672652C715")
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("C281A1FE395CA3E9")
                .build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(getApplicationContext(), IntroActivity.class);
                startActivity(i);
                finish();
            }

        });

        final String PREFS_NAME = "PREFERENCE";
        Boolean isFirstRun = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean("isFirstRun", true);
        if (isFirstRun) {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            Toast.makeText(this, "First Run", Toast.LENGTH_LONG).show();

        }
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        setContentView(R.layout.wallpaper_slideshow_main);



        setup();
        // ScreenOnOffService is started only when it is not already running, so recreating the
        // activity sends no repeated start request.
        if (!ConfigUtils.isMyServiceRunning(this, ScreenOnOffService.class))
            startService(new Intent(this, ScreenOnOffService.class));

        final ImageView iv = findViewById(R.id.example_bg);

        ViewTreeObserver vto = iv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the measure-and-draw step runs once rather
                // than before every frame.
                iv.getViewTreeObserver().removeOnPreDrawListener(this);
                finalHeight = iv.getMeasuredHeight();
                finalWidth = iv.getMeasuredWidth();
                drawPreviewImage();

                return true;
            }
        });

        // Single taps are ignored; double taps go to clickedDoubleClickToImage.
        iv.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                clickedDoubleClickToImage(v);
            }
        });
        checkConfiguration();

        // Initialize the Mobile Ads SDK with an AdMob App ID.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        startService(new Intent(this, WallpaperService.class));

        // Persists the running flag that ScreenReceiver checks when deciding whether to restart
        // WallpaperService after the screen turns on.
        ConfigUtils.setWallpaperServisceIsRunnimg(this, true);
    }

    /**
     * Re-reads configuration through ConfigUtils.Init and keeps the screen on while this window is
     * shown if isPowerON returns true. When isPowerON is false, the keep-screen-on flag is cleared
     * only if ConfigUtils.wakeLock is non-null.
     */
    private void checkConfiguration() {
        ConfigUtils.Init(this);
        if (ConfigUtils.isPowerON(this))
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else if (ConfigUtils.wakeLock != null)
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Opened for a result so that onActivityResult can reapply settings and restart
     * WallpaperService when SettingsActivity returns.
     */
    public void onclick_config(View view) {

        Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivityForResult(i, PICK_SETTING_REQUEST);
    }

    public void onClick_AboutBox(View view) {
        AboutDialog about = new AboutDialog(this);
        about.getWindow().setBackgroundDrawableResource(R.color.title_about);
        String txtAboutBox = getResources().getString(R.string.about_box_title);
        about.setTitle(txtAboutBox);
        about.show();
    }

    /**
     * Toggles WallpaperService. Stopping also clears the persisted running flag. Starting is
     * refused with a toast when the current image folder holds zero files.
     */
    public void start_stop_service(View view) {
        if (ConfigUtils.isMyServiceRunning(this, WallpaperService.class)) {
            stopService(new Intent(this, WallpaperService.class));
            ConfigUtils.setWallpaperServisceIsRunnimg(this, false);
        } else {
            String currentFolder = ConfigUtils.getCurrentImageFolder(this);
            ImageManupulation imageManupulation = new ImageManupulation(currentFolder);
            if (imageManupulation.getFileCount() == 0) {
                String title_select_folder = getString(R.string.title_select_folder);
                Toast.makeText(getApplicationContext(), title_select_folder, Toast.LENGTH_LONG).show();
            } else {
                startService(new Intent(this, WallpaperService.class));
                ConfigUtils.setWallpaperServisceIsRunnimg(this, true);
            }
        }
    }

    /**
     * Marks the activity visible first, so the next WallpaperService tick broadcasts to it, then
     * reapplies the screen-on setting and redraws the preview.
     */
    @Override protected void onResume() {
        super.onResume();

        activityResumed();
        checkConfiguration();
        drawPreviewImage();
    }


    @Override protected void onStop() {
        super.onStop();

    }

    /**
     * Clearing the visibility flag makes WallpaperService skip its broadcast while this screen is
     * hidden.
     */
    @Override protected void onPause() {
        activityPaused();
        super.onPause();
    }


    /**
     * AsyncTask whose background step returns its first argument; the other callbacks have empty
     * bodies.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        private String textOutput;

        @Override
        protected String doInBackground(String... params) {
            textOutput = params[0];
            return textOutput;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Handles each slideshow broadcast; only the context is used, and the intent's extras are not
     * read.
     */
    private void broadCastOperation(Context context) {

        showNextPhoto(context);
    }




    /**
     * A null file from GetNewImageFile is skipped, and any exception leaves the current picture in
     * place.
     */
    private void showNextPhoto(Context context) {
        try {
            File imageFile = ImageManupulation.GetNewImageFile(context);
            if (imageFile != null) {
                showPhotoToScreen(context, imageFile);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Decodes the file at roughly screen size and passes it to BitmapUtil.bitmapTransform with the
     * screen height and width (width given twice). When ConfigUtils.isPreferences_border_set() is
     * true it also goes through Filters.loadGrayBitmap, and it is then shown fitted to the view. A
     * missing file or an undecodable image leaves the view unchanged.
     */
    private void showPhotoToScreen(Context context, File imageFile) {

        if (!imageFile.exists()) return;
        try {

            ImageView selected_photo = findViewById(R.id.example_bg);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double widthScreen = metrics.widthPixels;
            double heightScreen = metrics.heightPixels;
            Bitmap bitmap = decodeSampledBitmap(imageFile.getAbsolutePath());
            if (bitmap != null) {
                bitmap = BitmapUtil.bitmapTransform(bitmap, heightScreen, widthScreen, widthScreen);
                if (ConfigUtils.isPreferences_border_set()) {
                    Filters filter = new Filters();
                    bitmap = filter.loadGrayBitmap(bitmap);
                }

                selected_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                try {
                    Drawable d = new BitmapDrawable(getResources(), bitmap);
                    // Layer 0 is transparent and layer 1 is the new picture, so startTransition
                    // fades the picture in over FADE_IN_TIME_MS. If building the transition
                    // throws, the bitmap is set directly without a fade.
                    Drawable[] layers = new Drawable[2];
                    layers[0] = new ColorDrawable(Color.TRANSPARENT);
                    layers[1] = d;
                    TransitionDrawable td = new TransitionDrawable(layers);
                    selected_photo.setImageDrawable(td);
                    td.startTransition(FADE_IN_TIME_MS);
                } catch (Exception e) {
                    selected_photo.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {


        }
    }


    /**
     * Returns a power-of-two downscale factor from the bounds in options. Example: a 3000x4000
     * image (width x height) requested at 1080x1920 has halves of 1500 and 2000. At factor 1 both
     * halves exceed the request, so the factor doubles to 2. At 2 the height gives 1000, which is
     * not above 1920, so 2 is returned and the image decodes at 1500x2000. An image no larger than
     * the request in either dimension gets 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Two-pass decode. The bounds-only pass fills outWidth and outHeight, the sample size is
     * computed from them, and the second pass decodes pixels at the reduced size to limit memory.
     * The result is null when decoding fails or throws.
     */
    private Bitmap decodeSampledBitmap(String pathName,
                                       int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Requests the default display's pixel size as the target width and height.
     */
    private Bitmap decodeSampledBitmap(String pathName) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        return decodeSampledBitmap(pathName, width, height);
    }




    /**
     * Registers a receiver for the action equal to this class's fully qualified name, which is the
     * action WallpaperService broadcasts; onDestroy unregisters it.
     */
    private void setup() {

        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                broadCastOperation(c);
            }
        };
        registerReceiver(br, new IntentFilter(MainWallpaperSlideShow.class.getName()));
        pi = PendingIntent.getBroadcast(this, 0, new Intent("com.zalvania.slideshow"), 0);
    }


    /**
     * Runs for any result code once SettingsActivity returns. It reapplies the screen-on setting
     * and, if WallpaperService is running, stops and starts it, because the service reads the
     * folder and interval only in its onCreate.
     */
    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_SETTING_REQUEST) {
            checkConfiguration();
            if (ConfigUtils.isMyServiceRunning(this, WallpaperService.class)) {
                stopService(new Intent(this, WallpaperService.class));
                startService(new Intent(this, WallpaperService.class));
            }
        }
    }

    @Override protected void onDestroy() {
        // Setting the field to null after unregistering keeps a later call from unregistering the
        // same receiver again.
        if (br != null) unregisterReceiver(br);
        br = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * Reads the double-tap preference, whose default is a string resource parsed with
     * Boolean.valueOf, so only "true" in any case counts as enabled. When enabled, it shows the
     * next picture, or shows a select-folder toast if the current folder holds zero files.
     */
    public void clickedDoubleClickToImage(View v) {
        SharedPreferences mSettings = getSharedPreferences("Wallpaper SlideShow Preferences", Context.MODE_PRIVATE);
        Boolean mTouchEvents = mSettings.getBoolean(getString(R.string.preferences_doubletap_key), Boolean.valueOf(getString(R.string.preferences_doubletap_default)));
        if (mTouchEvents) {
            String currentFolder = ConfigUtils.getCurrentImageFolder(this);
            ImageManupulation imageManupulation = new ImageManupulation(currentFolder);
            if (imageManupulation.getFileCount() == 0) {
                String title_select_folder = getString(R.string.title_select_folder);
                Toast.makeText(getApplicationContext(), title_select_folder, Toast.LENGTH_LONG).show();
            } else {


                showNextPhoto(this);

            }
        }
    }


    /**
     * Static so that WallpaperService can read it without a reference to this activity; it is
     * shared by every instance of the activity.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by back or an outside touch. Yes
     * stops the services through ExitAllServices and then finishes; No only closes the dialog.
     */
    public void clickedExit(View v) {


        try {
            String title = getResources().getString(R.string.exit_alert_title);
            String mess = getResources().getString(R.string.exit_alert_mess);
            String txtYes = getResources().getString(R.string.exit_alert_yes);
            String txtNo = getResources().getString(R.string.exit_alert_no);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);
            // set title
            alertDialogBuilder.setTitle(title);
            // set dialog message
            alertDialogBuilder
                    .setMessage(mess)
                    .setCancelable(false)
                    .setPositiveButton(txtYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, close
                            // current activity
                            ExitAllServices();

                            finish();
                        }
                    })
                    .setNegativeButton(txtNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Stops each service only if it is running, and releases ConfigUtils.wakeLock when it is set.
     */
    protected  void ExitAllServices(){
        if (ConfigUtils.isMyServiceRunning(this, ScreenOnOffService.class))
            stopService(new Intent(this, ScreenOnOffService.class));
        if (ConfigUtils.isMyServiceRunning(this, WallpaperService.class))
            stopService(new Intent(this, WallpaperService.class));
        if (ConfigUtils.wakeLock != null)
            ConfigUtils.wakeLock.release();
    }



}
