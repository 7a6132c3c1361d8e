/*
 * Shows a theme's two preview images and readies the theme before the user picks a photo for it.
 * The theme is taken from the static ThemesActivity.list_theme at the intent's position. Asset
 * themes need no download. For server themes, the image loader's disk cache is checked on create
 * and resume to decide whether the button downloads or proceeds. A download is a chain of
 * image-loader requests, each success starting the next, while a background thread polls the
 * shared counters and then opens the gallery picker. The picked image is scaled to the screen
 * width and passed, stored on the application object, to PIPActivity.
 */
package com.mivolor.piplockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivolor.util.Constant;
import com.mivolor.util.Settings;
import com.mivolor.util.comman;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import mehdi.sakout.fancybuttons.FancyButton;

public class ThemeDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult; the picker launched by nextActivity uses
     * SELECT_FILE.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int SELECT_FILE = 1;
    private static final int CROP_PIC = 2;
    ImageView img_clock_screen, img_pwd_screen;
    Bitmap bm_original = null, bm_gallery_camera = null;
    int screen_height;
    int screen_width;
    Uri selectedImageUri;
    FancyButton txt_set_theme;
    Settings settings;
    int position;
    // Written by the download callbacks and read by the polling thread.
    volatile int downloadCount = 0;
    /**
     * Set by the load-failure callback; together with downloadCount it ends the polling loop.
     */
    volatile boolean isDownloadFailed;
    ProgressDialog progress;
    /**
     * True when some theme image is missing from the disk cache, which makes the button start a
     * download instead of opening the picker.
     */
    boolean isPendingDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme_detail);
        settings = Settings.getInstance(ThemeDetailActivity.this);

        PIPLockApplication.getInstance().trackScreenView("ThemeDetail Screen");
        txt_set_theme = (FancyButton) findViewById(R.id.txt_set_theme);
        txt_set_theme.setOnClickListener(ThemeDetailActivity.this);

        position = getIntent().getIntExtra("position", 0);

        img_clock_screen = (ImageView) findViewById(R.id.img_clock_screen);
        img_pwd_screen = (ImageView) findViewById(R.id.img_pwd_screen);

        findViewById(R.id.btn_back).setOnClickListener(this);

        if(ThemesActivity.list_theme.size()>position) {
            // Themes flagged "1" read their previews from assets under the theme folder; others
            // fetch the same two file names from the content server under that folder.
            if (ThemesActivity.list_theme.get(position).getIsAssets().equals("1")) {
                String assetPath = ThemesActivity.list_theme.get(position).getFolderName() + "/theme_icon.jpg";
                Bitmap bitmap = comman.getBitmapFromAsset(ThemeDetailActivity.this, assetPath);
                img_clock_screen.setImageBitmap(comman
                        .getResizeBitmap(bitmap, ThemeDetailActivity.this,
                                ThemeDetailActivity.this, true));
                assetPath = ThemesActivity.list_theme.get(position).getFolderName() + "/theme_pwd_icon.jpg";
                bitmap = comman.getBitmapFromAsset(ThemeDetailActivity.this, assetPath);
                img_pwd_screen.setImageBitmap(comman.getResizeBitmap(bitmap,
                        ThemeDetailActivity.this, ThemeDetailActivity.this,
                        true));
            } else {
                String theme_icon_url = "http://www.content-server.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName() + "/theme_icon.jpg";
                // loadImage returns at once and the view is filled from the callback; a null
                // bitmap leaves the view as it was.
                ImageLoader.getInstance().loadImage(theme_icon_url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            img_clock_screen.setImageBitmap(comman.getResizeBitmap(loadedImage, ThemeDetailActivity.this,
                                    ThemeDetailActivity.this, true));
                        }
                    }
                });

                String theme_pwd_icon_url = "http://www.content-server.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName() + "/theme_pwd_icon.jpg";
                ImageLoader.getInstance().loadImage(theme_pwd_icon_url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            img_pwd_screen.setImageBitmap(comman.getResizeBitmap(loadedImage, ThemeDetailActivity.this,
                                    ThemeDetailActivity.this, true));
                        }
                    }
                });
            }
        }


        // Not cancelable, so the dialog stays up until the polling thread dismisses it.
        progress = new ProgressDialog(ThemeDetailActivity.this);
        progress.setMessage("Downloading...");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);

        // Only server themes, flagged "0", need their image set checked; asset themes leave the
        // button ready to open the picker.
        if (ThemesActivity.list_theme.get(position).getIsAssets().equals("0"))
            checkforCacheData();
        else
            isPendingDownload = false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on resume so the button text and pending flag match what is in the disk
        // cache now.
        if (ThemesActivity.list_theme.get(position).getIsAssets().equals("0"))
            checkforCacheData();
        else
            isPendingDownload = false;
    }

    /**
     * Looks up each required theme image in the image loader's disk cache by its full URL. A theme
     * with a shared selector needs number_selected.png, and the scan stops right after checking
     * it, so later entries are not looked at. Without a shared selector that entry is skipped. Any
     * other entry missing from the cache also stops the scan.
     */
    private void checkforCacheData() {
        boolean isAllDownload = true;

        for (int i = 0; i < Constant.THEME_DOWNLOAD_ITEM.length; i++) {
            String comman_url = "http://www.content-server.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName() + "/";
            if (Constant.THEME_DOWNLOAD_ITEM[i].equals("number_selected.png")) {
                if (ThemesActivity.list_theme.get(position).getIsSameSelector().equals("1")) {
                    comman_url += Constant.THEME_DOWNLOAD_ITEM[i];
                    File frame_file = DiskCacheUtils.findInCache(comman_url, ImageLoader.getInstance().getDiskCache());
                    if (frame_file == null)
                        isAllDownload = false;
                    break;
                }
            } else {
                comman_url += Constant.THEME_DOWNLOAD_ITEM[i];
                File frame_file = DiskCacheUtils.findInCache(comman_url, ImageLoader.getInstance().getDiskCache());
                if (frame_file == null) {
                    isAllDownload = false;
                    break;
                }
            }

        }
        if (!isAllDownload) {
            txt_set_theme.setText("Download");
            isPendingDownload = true;
        } else {
            txt_set_theme.setText("Try it now");
            isPendingDownload = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                ThemeDetailActivity.this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.txt_set_theme:

                if (!isPendingDownload)
                    nextActivity();
                else {
                    if (comman.isNetworkAvailable(ThemeDetailActivity.this)) {
                        PIPLockApplication.getInstance().
                                trackEvent("Theme", "Download", ThemesActivity.list_theme.get(position).getFolderName());
                        // Both are reset before each attempt so state from an earlier failed try
                        // does not carry over.
                        downloadCount = 0;
                        isDownloadFailed = false;
                        // The wait runs on its own thread; showing the dialog and reporting the
                        // outcome are posted back with runOnUiThread because they touch views.
                        new Thread() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.show();
                                    }
                                });
                                downloadImage();
                                // Poll until every theme image has been downloaded, or one has failed
                                do {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } while (downloadCount < Constant.THEME_DOWNLOAD_ITEM.length && !isDownloadFailed);

                                // Reaching the item count counts as success, including the jump
                                // made for shared selectors. Leaving the loop any other way means
                                // a load failed, which the one-second sleep notices within about a
                                // second.
                                if (downloadCount >= Constant.THEME_DOWNLOAD_ITEM.length) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                            nextActivity();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                            Toast.makeText(ThemeDetailActivity.this, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            }
                        }.start();

                    } else {
                        Toast.makeText(ThemeDetailActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void nextActivity() {
        // Opens the system image picker over external media, wrapped in a chooser; its result
        // arrives in onActivityResult under SELECT_FILE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Loads the entry at index downloadCount and, on success, advances the count and calls itself
     * for the next entry, so images load one after another. With a shared selector, reaching
     * number_0_selected.png sets the count to the item total, which ends the chain. Otherwise
     * number_selected.png is stepped over: if it sat at index 3, finishing index 2 makes the count
     * 3, then 4, and index 4 loads next.
     */
    private void downloadImage() {
        String comman_url = "http://www.content-server.example/Upload/PIPLock/" + ThemesActivity.list_theme.get(position).getFolderName() + "/" + Constant.THEME_DOWNLOAD_ITEM[downloadCount];

        ImageLoader.getInstance().loadImage(comman_url, ((PIPLockApplication) getApplication()).optionsUIL, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    downloadCount++;

                    if (downloadCount < Constant.THEME_DOWNLOAD_ITEM.length) {
                        if (ThemesActivity.list_theme.get(position).getIsSameSelector().equals("1")) {
                            if (Constant.THEME_DOWNLOAD_ITEM[downloadCount].equals("number_0_selected.png"))
                                downloadCount = Constant.THEME_DOWNLOAD_ITEM.length;
                        } else {
                            if (Constant.THEME_DOWNLOAD_ITEM[downloadCount].equals("number_selected.png"))
                                downloadCount = downloadCount + 1;
                        }

                        if (downloadCount < Constant.THEME_DOWNLOAD_ITEM.length) {
                            downloadImage();
                        }
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only flags the failure; the polling thread sees the flag and shows the error
                // toast.
                isDownloadFailed = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks return another result code and are ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                selectedImageUri = data.getData();
                String tempPath = getPath(selectedImageUri, this);
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                bm_gallery_camera = BitmapFactory.decodeFile(tempPath,
                        btmapOptions);
                // A provider that gives no file path (a cloud or document picker) is read
                // through its stream.
                if (bm_gallery_camera == null) {
                    try (InputStream in = getContentResolver().openInputStream(selectedImageUri)) {
                        bm_gallery_camera = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The scaled bitmap is kept on the application object; the intent carries only the
                // position.
                bm_gallery_camera = getResizeBitmap(bm_gallery_camera);
                ((PIPLockApplication) getApplication()).photo = bm_gallery_camera;
                Intent intent = new Intent(ThemeDetailActivity.this, PIPActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            } else if (requestCode == CROP_PIC) {
                // get the returned data
                String tempPath = getPath(selectedImageUri, this);
                // Deletes the file behind selectedImageUri, then takes the bitmap returned in the
                // result's data extra.
                File croppedImageFile = new File(tempPath);
                croppedImageFile.delete();
                Bundle extras = data.getExtras();

                Bitmap thePic = extras.getParcelable("data");
            }
        }
    }

    /**
     * Scales so the shorter side equals the screen width, keeping the aspect ratio. On a
     * 1080-pixel-wide screen a 4000x3000 image gets scale 1080/3000 = 0.36 and becomes 1440x1080,
     * and a 3000x4000 image becomes 1080x1440. Images smaller than that are scaled up the same
     * way.
     */
    public Bitmap getResizeBitmap(Bitmap imgScale) {
        // Initialize the scale factor
        float scale;
        // Get the real screen dimensions
        getScreenSize();
        int width = screen_width;
        if (imgScale.getWidth() >= imgScale.getHeight()) {
            // The buffer is wider than taller
            scale = (float) width / (float) imgScale.getHeight();
        } else { // The buffer is taller than wide or equals
            scale = (float) width / (float) imgScale.getWidth();
        }
        // Set the bitmap scaled
        Bitmap img = Bitmap.createScaledBitmap(imgScale,
                (int) (imgScale.getWidth() * scale),
                (int) (imgScale.getHeight() * scale), true);
        return img;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screen_width = size.x;
        screen_height = size.y;
    }

    /**
     * Looks up the file path of a media URI through its DATA column; managedQuery leaves the
     * cursor's lifecycle to the activity. A null return, when that column is absent, makes the
     * caller read the image through its stream instead.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        // null when the provider has no data column
        int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return column_index < 0 ? null : cursor.getString(column_index);
    }
}
