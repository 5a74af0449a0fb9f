/*
 * Shows one image full screen from the "url" intent extra and lets the user save it, share it, or
 * send it to the Instagram app. Glide decodes the image at full size into the bitmap field. Every
 * button handler reads that field and shows only a wait message while it is still null. Saving
 * writes a JPEG to a public folder named after the app, then starts a media scan and an
 * interstitial ad request. Sharing and reposting write a timestamped JPEG into myCacheDir and send
 * its file URI. onCreate assigns myCacheDir after wiring the buttons but before any click can
 * arrive.
 */
package ig.forever.lite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSlideshowActivity extends AppCompatActivity {

    TouchImageView imgFull;
    /**
     * Set only in the Glide callback; null means the image is still loading, and all three buttons
     * test for that first.
     */
    Bitmap bitmap;
    ProgressBar progressBar;
    TextView txtDownload, txtShare, txtRepost;
    /**
     * strTitle holds the "username" extra and is used both as the action bar title and as the
     * prefix of saved file names; downloadURL is the address Glide loads.
     */
    public String strTitle, downloadURL;
    AdView mAdMobAdView;
    InterstitialAd mInterstitialAd;
    /**
     * Folder for share and repost JPEGs, picked in onCreate; getCacheFilename creates it on
     * demand.
     */
    public File myCacheDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_insta);

        // Both fields must be assigned before initView runs, because initView reads strTitle for
        // the title and downloadURL for the image load.
        String url = getIntent().getStringExtra("url");
        strTitle = getIntent().getStringExtra("username");
        downloadURL = url;

        // initView must come before setClick, which attaches listeners to the views that initView
        // looks up.
        initView();
        setClick();
        loadAd();

        // The external cache is used only while external storage is mounted, otherwise the
        // internal cache; either way a ".data" subfolder holds the temporary JPEGs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.myCacheDir = new File(getExternalCacheDir() + "/.data");
        } else {
            this.myCacheDir = new File(getCacheDir() + "/.data");
        }
    }

    /**
     * The banner starts hidden and becomes visible only in onAdLoaded, so a request that never
     * loads leaves it hidden.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdMobAdView = (AdView) findViewById(R.id.admob_adview_home);
        mAdMobAdView.loadAd(adRequest);
        mAdMobAdView.setVisibility(View.GONE);
        mAdMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdMobAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new interstitial on each call (one per successful save) and shows it once it loads,
     * but only if Extra.isAdOpened is true at that moment. onAdOpened and onAdClosed both set the
     * flag to false, so after one interstitial opens, later loads are not shown until the flag is
     * set to true again.
     */
    public void loadFullAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded() && Extra.isAdOpened) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Extra.isAdOpened = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Extra.isAdOpened = false;
            }

        });
    }


    /**
     * Puts a back arrow tinted with black_clr and the username title in the action bar, finds the
     * views, and starts the asynchronous image load.
     */
    private void initView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(strTitle);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.black_clr), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        imgFull = (TouchImageView) findViewById(R.id.full_image);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_image);
        txtDownload = (TextView) findViewById(R.id.txt_download);
        txtShare = (TextView) findViewById(R.id.txt_share);
        txtRepost = (TextView) findViewById(R.id.txt_repost);

        // SIZE_ORIGINAL keeps the full-resolution bitmap, so saved and shared files are not scaled
        // down to the view size. The progress bar is hidden only in onResourceReady.
        Glide.with(this)
                .load(downloadURL)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // Assigning this field is what lets the save, share and repost buttons
                        // proceed.
                        bitmap = resource;
                        imgFull.setImageBitmap(bitmap);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Wires the three buttons. When bitmap is still null, each one shows the wait_loading string
     * instead of acting.
     */
    private void setClick() {
        txtDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bitmap != null) {
                    try {
                        // getFilename may create an empty file up front. If writing it then throws,
                        // that empty file stays behind and an error toast is shown.
                        File filename = getFilename();
                        FileOutputStream out = new FileOutputStream(filename);
                        // JPEG quality 90 on the 0 to 100 scale, the same as sharing and
                        // reposting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();
                        Extra.showToast(ImageSlideshowActivity.this, "Saved", Toast.LENGTH_LONG);
                        // On KitKat and later the single file is added to the media store by a
                        // scan; on older versions a media-mounted broadcast for the file URI is
                        // sent instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(ImageSlideshowActivity.this,
                                    new String[]{filename.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.e("ExternalStorage", "Scanned " + path + ":");
                                        }
                                    });
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(filename)));
                        }

                        // The interstitial is requested only after the write succeeded; an
                        // IOException jumps past it to the error toast.
                        loadFullAd();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Extra.showToast(ImageSlideshowActivity.this, "Error while saving", Toast.LENGTH_LONG);
                    }
                } else {
                    Extra.showToast(ImageSlideshowActivity.this, getString(R.string.wait_loading), Toast.LENGTH_LONG);
                }
            }
        });

        txtShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bitmap != null) {
                    File filename = getCacheFilename(String.valueOf(System.currentTimeMillis()));
                    // A fresh timestamp name almost never exists already, so the bitmap is written
                    // each time. A failed write deletes the file, so the exists() check after
                    // writing reveals it.
                    if (!filename.exists()) {
                        try {
                            FileOutputStream out = new FileOutputStream(filename);
                            // When compress reports failure the file is deleted, but the stream is
                            // still flushed and closed below.
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                                filename.delete();
                            }
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            filename.delete();
                        }
                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpg");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filename));

                    if (filename.exists()) {
                        startActivity(Intent.createChooser(sharingIntent, "Share"));
                    } else {
                        Extra.showToast(ImageSlideshowActivity.this, "Error while sharing", Toast.LENGTH_LONG);
                    }
                } else {
                    Extra.showToast(ImageSlideshowActivity.this, getString(R.string.wait_loading), Toast.LENGTH_LONG);
                }
            }
        });


        txtRepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    // Writes the image with the same steps as the share handler, under a new
                    // millisecond timestamp name.
                    File filename = getCacheFilename(String.valueOf(System.currentTimeMillis()));
                    if (!filename.exists()) {
                        try {
                            FileOutputStream out = new FileOutputStream(filename);
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                                filename.delete();
                            }
                            out.flush();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            filename.delete();
                        }
                    }

                    // As for sharing, the send intent is started only if the file was written.
                    Uri bmpUri = Uri.fromFile(filename);
                    if (filename.exists()) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.setType("image/*");
                        // setPackage limits the send intent to the Instagram app's package, so the
                        // chooser offers only its share targets.
                        shareIntent.setPackage("com.instagram.android");
                        startActivity(Intent.createChooser(shareIntent, "Share this story to Instagram.."));
                    } else {
                        Extra.showToast(ImageSlideshowActivity.this, "Cant share to Instagram! Error!", Toast.LENGTH_LONG);
                    }
                } else {
                    Extra.showToast(ImageSlideshowActivity.this, getString(R.string.wait_loading), Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * Builds strTitle + "_" + a fourteen-digit yyyyMMddHHmmss stamp + ".jpg", so user "abc" gets
     * abc_ followed by fourteen digits and .jpg, and a null title gives a "null_" prefix. The
     * stamp has one-second resolution, so two saves in the same second get the same name and the
     * second overwrites the first.
     */
    public File getFilename() throws IOException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date();
        String fileName = strTitle + "_" + formatter.format(now) + ".jpg";

        String state = Environment.getExternalStorageState();
        File file;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File mFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            file = new File(mFolder.getAbsolutePath() + "/" + fileName);
            // mkdir makes only the last folder level, which is enough because the parent is the
            // storage root; if it fails, createNewFile or the output stream throws an IOException
            // that the save handler reports.
            if (!mFolder.exists()) {
                mFolder.mkdir();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } else {
            // Without mounted external storage the file goes under the internal files directory;
            // only its parent folders are made here, and the output stream creates the file
            // itself.
            file = new File(getFilesDir(), getString(R.string.app_name) + "/" + fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
        }

        return file;
    }


    /**
     * Only forms the path myCacheDir/<mid>.jpg, for example mid "12345" gives 12345.jpg, creating
     * the folder if needed but never the file, so callers test exists() before writing. Any
     * exception is logged and null is returned.
     */
    public File getCacheFilename(String mid) {
        File file = null;

        try {
            if (!this.myCacheDir.exists()) {
                this.myCacheDir.mkdir();
            }

            file = new File(this.myCacheDir.getAbsolutePath() + "/" + mid + ".jpg");
        } catch (Exception e) {
            Log.e("imgactivity", "Exception" + e);
        }
        return file;
    }


    /**
     * The action bar's up arrow is treated as back, so it gets the same exit animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The slide-out transition is set after super.onBackPressed; any exception from it is
     * swallowed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            overridePendingTransition(R.anim.ani_right_in, R.anim.ani_right_out);
        } catch (Exception e) {
        }
    }
}
