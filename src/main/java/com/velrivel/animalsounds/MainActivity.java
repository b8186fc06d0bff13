/*
 * Presents a swipeable gallery of animals with a matching thumbnail strip, and lets the user save
 * or share each animal's picture or sound. The parallel arrays imageFiles and animalNames are
 * indexed by currentIndex, which the pager sets; all loaders, the speech engine, soundPlayer and
 * the save/share exporters read that index. On each page change the name is spoken first, and the
 * utterance listener then plays the animal's sound, so speech and sound run in sequence. Banner
 * and interstitial ads are loaded in onCreate; interstitials are shown on the first load, on every
 * seventh save/share tap, on every second drawer selection and on exit.
 */
package com.velrivel.animalsounds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both requests are built in onCreate before initInterstitial and the banner load use them, so
     * each new activity instance replaces them.
     */
    static AdRequest interstitialRequest;
    static AdRequest bannerRequest;
    RecyclerView thumbnailList;
    SoundPlayer soundPlayer;
    ViewPager pager;
    TextToSpeech tts;
    /**
     * menuClickCount decides which drawer taps go through an interstitial; selectedMenuItemId
     * keeps the chosen item so onAdClosed can run it after the ad is dismissed.
     */
    int menuClickCount, selectedMenuItemId;
    private String marketSearchUrl = "market://search?q=pub:ExamplePublisher";
    private String developerUrl = "http://play.google.com/store/apps/developer?id=ExamplePublisher";
    private String playStoreUrl = "https://play.google.com/store/apps/details?id=";
    /**
     * Shared position into imageFiles and animalNames and the index given to soundPlayer; it is
     * only updated from onPageSelected, so it follows the visible page.
     */
    int currentIndex = 0;
    /**
     * Counts save/share toolbar taps for maybeShowInterstitial and is reset to 0 on the seventh.
     */
    int clickCounter = 0;
    /**
     * Asset names under images/; the order must match animalNames entry for entry, since both
     * arrays are read with the same index and both hold 36 entries.
     */
    public String[] imageFiles = {"baboon.jpg", "bear.jpg", "bison.jpg", "buffalo.jpg", "camel.jpg", "cat.jpg", "cheetah.jpg",
            "chimpanzee.jpg",
            "cougar.jpg", "cow.jpg", "coyote.jpg", "deer.jpg", "dog.jpg", "donkey.jpg", "elephant.jpg", "fox.jpg",
            "giraff.jpg", "goat_bleat.jpg", "gorilla.jpg", "grizzly.jpg", "hippo.jpg", "horse.jpg", "jackal.jpg",
            "jaguar.jpg",
            "leopard.jpg", "lion.jpg", "monkey.jpg", "mouse.jpg", "panda.jpg", "panther.jpg", "pig.jpg", "rabbit.jpg",
            "sheep.jpg",
            "tiger.jpg", "wolf_howl.jpg", "zebra.jpg"};
    /**
     * Carries an utterance id into speak; with the HashMap form of speak the progress listener is
     * only called for utterances that have an id, and onDone is what starts the animal sound.
     */
    HashMap<String, String> ttsParams = new HashMap<>();
    public String[] animalNames = {"Baboon", "Bear", "Bison", "Buffalo", "Camel", "Cat", "Cheetah", "Chimpanzee", "Cougar",
            "Cow", "Coyote", "Deer", "Dog", "Donkey", "Elephant", "Fox", "Giraff", "Goat", "Gorilla",
            "Grizzly", "Hippo", "Horse", "Jackal", "Jaguar", "Leopard", "Lion", "Monkey", "Mouse",
            "Panda", "Panther", "Pig", "Rabbit", "Sheep", "Tiger", "Wolf", "Zebra"};
    public InterstitialAd interstitialAd;

    /**
     * Starts true so the first interstitial to finish loading is shown at once; onAdLoaded clears
     * it, so reloads after a close are only kept ready.
     */
    boolean interstitialPending = true;

    /**
     * Action codes passed to showSaveShareDialog: 1 selects saving to public storage, 2 selects
     * sharing.
     */
    int saveMode = 1;
    int shareMode = 2;

    boolean pendingNavAction = false;              // set when a drawer action has to run once the interstitial is closed
    boolean unusedFlag = false;


    private AdView bannerAdView;

    /**
     * Builds dir/typedir/filename and creates the typedir folder if needed, e.g. cache dir plus
     * "images" and "appicon.jpg" gives cache/images/appicon.jpg. The file itself is not created
     * here.
     */
    private File getFileInDir(File dir, String filename, String typedir) {
        File mediadir = new File(dir, typedir);
        if (!mediadir.exists())
            mediadir.mkdirs();
        return new File(mediadir, filename);
    }

    /**
     * Handle click on a drawer action
     */
    private void handleDrawerAction(int id) {
        // Ids not matched by any branch are ignored, so other drawer items do nothing here.
        if (id == R.id.nav_share) {
            shareApp();

        } else if (id == R.id.nav_more_apps) {
            openMoreApps();
        } else if (id == R.id.nav_rating) {
            rateApp();
        }
    }

    /**
     * Initialize the interstitial ad.
     */
    private void initInterstitial() {
        // The ad request must already exist, which is why onCreate builds interstitialRequest
        // before calling this.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        this.interstitialAd.loadAd(interstitialRequest);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {          // on ad close
                super.onAdClosed();
                // Runs the drawer action held back by onNavigationItemSelected; the flag is
                // cleared afterwards so a later close of an exit or counter interstitial does not
                // repeat it.
                if (pendingNavAction)
                    handleDrawerAction(selectedMenuItemId);
                pendingNavAction = false;
                // Starts loading the next interstitial right away so one is usually ready for the
                // next trigger.
                interstitialAd.loadAd(interstitialRequest);
            }

            @Override
            public void onAdLoaded() {       // on ad load, if pending to be showed, then show now
                super.onAdLoaded();
                // Only the first load is shown immediately; interstitialPending is cleared before
                // show so later loads do not pop up by themselves.
                if (interstitialAd.isLoaded() && interstitialPending) {
                    interstitialPending = false;
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Returns true when write access to external storage is already granted; otherwise it asks for
     * it with request code 1 and returns false, so the caller skips the save on this tap.
     */
    private boolean checkStoragePermission() {
        boolean has_perm = true;

        List<String> permissionsNeeded = new ArrayList<String>();
        if(android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) permissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if( ! permissionsNeeded.isEmpty() ){
            android.support.v4.app.ActivityCompat.requestPermissions(MainActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            has_perm = false;
        }
        return has_perm;
    }

    /**
     * Rate the Application: leads to the Google Play page
     */
    private void rateApp() {
        // Appends the package name to the store details URL, so the page opened is this app's own
        // listing.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl + getPackageName())));
    }

    /**
     * Open More apps of our company */
    private void openMoreApps() {
        try {
            // Tries the store app's publisher search first; if no activity handles the market
            // scheme, startActivity throws ActivityNotFoundException and the web developer page is
            // opened instead.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketSearchUrl));
            startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            // Do what should be done if the Market is not available on the device
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(developerUrl));
            startActivity(i);
        }
    }

    /**
     * Share the app
     */
    private void shareApp() {
        // decode the drawer icon image resource into a bitmap
        Bitmap bm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("drawer_menu", "drawable", getPackageName()));
        // The icon is written to the cache images folder, which is the location the FileProvider
        // exposes to the receiving app.
        File file = getFileInDir(getCacheDir(), "appicon.jpg", "images");


        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the stream is closed before the URI is
            // built so the receiver reads a complete file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // getUriForFile needs an authority that matches the provider declared for this app; a
            // mismatch throws, and the catch below then ends the share without a message.
            Uri fileuri = FileProvider.getUriForFile(getApplicationContext(), fileProviderAuthority, file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_subject));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_text));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileuri);
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send_to)));
        } catch (Exception e) {
        }
    }

    // authority of the app's FileProvider
    final String fileProviderAuthority = "com.velrivel.animalsounds.fileprovider";

    /**
     * Export an image of the current animal to the given directory and given filename
     *
     * @return the newly created file, or null on failure
     */
    public File exportImage(File dir, String filename, boolean addtoMediaStore) {
        // Stays null unless the JPEG is fully written, which is how saveMedia detects failure.
        File saved = null;

        // Empties the cache before writing, so an image shared earlier from the cache is only
        // deleted when the next export starts.
        clearCache();
        Bitmap bm;
        InputStream ims = null;
        try {
            // Reads the asset of the current page, so the exported picture always matches
            // currentIndex at the time of the call.
            ims = getAssets().open("images/" + imageFiles[currentIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bm = BitmapFactory.decodeStream(ims);
        try {
            if (ims != null) ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file goes into an images subfolder of dir, e.g. Pictures/images/Lion<timestamp>.jpg
        // when saving.
        File dest = getFileInDir(dir, filename, "images");
        try {
            dest.createNewFile();
            FileOutputStream out = new FileOutputStream(dest);
            bm.prepareToDraw();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (addtoMediaStore) {
                // Adds the written file to the system gallery; saveMedia passes true only for a
                // save, never for a share.
                MediaStore.Images.Media.insertImage(getContentResolver(), dest.getAbsolutePath(), dest.getName(), dest.getName());

            }
            saved = dest;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saved;
    }

    /**
     * Export an sound matching the given resourceId into the given directory and with the given filename
     *
     * @return the newly created file, or null on failure
     */
    public File exportSoundResource(File destdir, String targetname, boolean inCacheDir, int soundResId) {
        clearCache();
        File dest = null;
        try {
            InputStream fis = getResources().openRawResource(soundResId);
            // The buffer is sized from available() and filled by one read, so the whole raw
            // resource is copied in a single pass into destdir/sounds/targetname.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            dest = getFileInDir(destdir, targetname, "sounds");
            FileOutputStream fos = new FileOutputStream(dest);
            fos.write(buffer);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure returns null, even if the destination was already created, so the
            // caller treats it as not saved.
            dest = null;
        }
        return dest;
    }

    /**
     * Share the given image or sound file
     */
    public void shareFile(File sourcefile, boolean isImage) {
        try {
            Uri uri = null;
            // Images are shared through a content URI from the FileProvider; sounds fall through
            // to a plain file URI in the else branch below.
            if(isImage)
                uri = FileProvider.getUriForFile(MainActivity.this, fileProviderAuthority, sourcefile);

            // provide a title and text
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.applink));
            if(isImage) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/jpeg");
            }else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourcefile));
                shareIntent.setType("audio/mp3");
            }
            // Lets the chosen receiving app read the content URI of a shared image without holding
            // storage permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Send"));
        } catch (Exception e) {
            System.out.println("SaveFile error "+e);
            e.printStackTrace();
        }

    }

    /**
     * Save or share the image or the sound of the current animal
     */
    public void saveMedia(boolean share, boolean isImage, String filename, int resId) {
        boolean addToMediaStore = true;
        System.out.println("SaveFile 111111111");
        try{
            System.out.println("SaveFile 222222222");
            // The timestamp keeps repeated saves of the same animal from overwriting each other,
            // e.g. "Lion" plus the formatted date plus ".jpg".
            String ts = new SimpleDateFormat("ddMMyyyyHHmmSS").format(new Date());
            String name = isImage ? (filename + ts + ".jpg") : (filename + ts + ".mp3");
            File destfile;

            // define the directory where we put the created file  depending on share or not
            File inDir;
            // Sharing an image uses the app cache (served by the FileProvider); sharing a sound
            // uses the public Music folder; saving uses Pictures for images and Music for sounds.
            if(share) inDir = isImage ? getCacheDir() : (android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC));
            else {
                if (isImage) inDir = (android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES));
                else inDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC);
                if (!inDir.exists()) inDir.mkdir();
            }
            System.out.println("SaveFile 333333333");
            // The third argument is true only when saving, so shared images are never added to the
            // gallery.
            if(isImage) destfile = exportImage(inDir, name, share?false:addToMediaStore);
            else destfile = exportSoundResource(inDir, name, share?false:addToMediaStore, resId);
            System.out.println("SaveFile 44444444 "+destfile);
            System.out.println("SaveFile 44444444 "+(destfile != null && destfile.exists()));
            // Both exporters return null on failure; then nothing is shared or saved.
            if (destfile != null && destfile.exists()) {
                if (share) {
                    shareFile(destfile, isImage);
                }
                else {
                    if (isImage)
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.file_saved) + "\n" + destfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.sound_file_saved) + "\n" + destfile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) { // handle app drawer navigation on/after ad dismissal
        // The id is stored in a field because the action may run later from the interstitial's
        // onAdClosed callback.
        selectedMenuItemId = item.getItemId();
        menuClickCount++;
        // Every second selection tries an interstitial: count 1 runs the action now, count 2 shows
        // a loaded ad and defers the action, count 3 runs it now again. If no ad is loaded the
        // action runs immediately.
        if(menuClickCount%2 == 0) runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    // Set before show so onAdClosed knows it must run the stored drawer action.
                    pendingNavAction = true;
                    interstitialAd.show();
                } else handleDrawerAction(selectedMenuItemId);
            }
        });
        else handleDrawerAction(selectedMenuItemId);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed in every case, whether the action ran now or waits for the ad.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Show a dialog to choose between saving or sharing  its appearance depends on action param
     * @param action            1 for save, 2 for share
     */
    public void showSaveShareDialog(final int action) {
        // The same layout serves both modes; action only changes the title and what the two
        // buttons do.
        final Dialog dialog = new Dialog(this, R.style.TextDialog);
        dialog.setContentView(R.layout.save_layout);
        if (action == saveMode)
            dialog.setTitle(getResources().getString(R.string.title_save));
        else dialog.setTitle(getResources().getString(R.string.title_share));
        Button btnPicture = (Button) dialog.findViewById(R.id.btnPicture);
        Button btnSound = (Button) dialog.findViewById(R.id.btnSound);

        btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == saveMode) {
                    // Only devices above API 22 use runtime permissions, so older ones save
                    // directly; resId is -1 because an image save does not use it.
                    if (needsRuntimePermission()) {
                        if (checkStoragePermission()) saveMedia(false, true, animalNames[currentIndex], -1);
                    } else saveMedia(false, true, animalNames[currentIndex], -1);
                } else if (checkStoragePermission()) saveMedia(true, true, animalNames[currentIndex], soundPlayer.getSoundResId(currentIndex));
                dialog.dismiss();
            }

        });
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == saveMode) {
                    if (needsRuntimePermission()) {
                        if(checkStoragePermission()) saveMedia(false, false, animalNames[currentIndex], soundPlayer.getSoundResId(currentIndex));
                    } else saveMedia(false, false, animalNames[currentIndex], soundPlayer.getSoundResId(currentIndex));
                }
                else if(checkStoragePermission())saveMedia(true, false, animalNames[currentIndex], soundPlayer.getSoundResId(currentIndex));

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Read aloud the current animal name.
     */
    public void speakCurrentAnimal() {
        // Stops any playing animal sound so the spoken name is not mixed with it; the utterance
        // listener restarts the sound when speech ends.
        soundPlayer.stop();
        if (tts.isSpeaking())
            tts.stop();
        // A pitch of 1.0 is the normal voice, so 20.0f asks the engine for a much higher one.
        tts.setPitch(20.0f);
        // QUEUE_FLUSH drops any name still queued, so fast swipes only speak the latest animal.
        tts.speak(animalNames[currentIndex], TextToSpeech.QUEUE_FLUSH, ttsParams);
    }

    /**
     * Shows an interstitial every 7th click
     */
    public void maybeShowInterstitial() {
        // The counter counts every tap, e.g. taps 1 to 6 do nothing, tap 7 shows a loaded ad and
        // resets the count to 0 even when no ad was ready.
        clickCounter++;
        switch (clickCounter) {
            case 7:
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                clickCounter = 0;
                break;
        }
    }

    // check API level for android 6.0 or above
    protected boolean needsRuntimePermission() {
        // LOLLIPOP_MR1 is API 22, so this is true on Android 6.0 and above.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Clear the app cache
     */
    public void clearCache() {
        // Deletes the entries directly under the cache dir; it is called before every image or
        // sound export.
        File dir = getCacheDir();
        File[] files = dir.listFiles();
        for (File f : files) f.delete();
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Only logs the codes; no result is acted on.
        System.out.println("onactivityresult 0000000 "+reqCode+" "+resCode);
    }

    /**
     * Handle on back key pressed. If drawer shown, hide it, otherwise
     * show the exit dialog.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The first back press closes an open drawer; only with the drawer closed does the
            // exit dialog appear.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {

                final Dialog dialog = new Dialog(this, R.style.TextDialog);
                dialog.setContentView(R.layout.exit_layout);
                dialog.setTitle(getResources().getString(R.string.info_title));

                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                Button btnRating = (Button) dialog.findViewById(R.id.btnRating);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A loaded interstitial is shown on exit; finish still runs right after,
                        // with the sound stopped first.
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        soundPlayer.stop();
                        finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnRating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store page and closes the dialog while the activity keeps
                        // running.
                        rateApp();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests are built before initInterstitial and the banner load, which read them.
        interstitialRequest = new AdRequest.Builder().build();
        bannerRequest = new AdRequest.Builder().build();
        initInterstitial();

        // The id has to be set before any speak call, including the one made from onInit.
        ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
        setContentView(R.layout.activity_main);

        // **** Ad configuration *****
        this.bannerAdView = (AdView) findViewById(R.id.adView);
        // The banner keeps its layout size until one of the listener callbacks below changes it.
        this.bannerAdView.loadAd(bannerRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {         // if error occured show banner empty
                // On failure the banner is hidden and its height set to 0, so it takes no room.
                bannerAdView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                bannerAdView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {      // when ad load succeded show ad view wrap_content
                // On success the banner takes full width and its own height and is made visible.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerAdView.setLayoutParams(layoutParams);
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });

        // image pager
        PagerImageAdapter adapter = new PagerImageAdapter(this);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new PageTransformer());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {                   // on page change select that thumb
                // Updating currentIndex first lets the thumbnail strip, the speech and later
                // save/share requests all use the new page.
                currentIndex = position;
                thumbnailList.scrollToPosition(position);
                speakCurrentAnimal();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // reycler view of Thumbnail images
        thumbnailList = (RecyclerView) findViewById(R.id.rv_horizontal_scale);
        // Horizontal strip with one thumbnail per entry of imageFiles, in the same order as the
        // pager.
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(new ParallaxStyle());
        thumbnailList.setAdapter(thumbnailAdapter);

        // Taps are read through the gesture detector in RecyclerItemTouchListener, which reports
        // the adapter position of the touched thumbnail.
        thumbnailList.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), thumbnailList, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                System.out.println("On Click Item interface");
                thumbnailList.scrollToPosition(position);

                InputStream ims = null;
                try {
                    ims = getAssets().open("images/" + imageFiles[position]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("ims : " + ims);
                BitmapFactory.decodeStream(ims);
                try {
                    if (ims != null) ims.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // Moving the pager calls onPageSelected when the page changes, which sets
                // currentIndex, scrolls the strip and speaks.
                pager.setCurrentItem(position);
                // Also speaks when the tapped thumbnail is already the current page, where the
                // pager reports no page change; a repeated call restarts the name because of
                // QUEUE_FLUSH.
                speakCurrentAnimal();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                System.out.println("On Long Click Item interface");
            }
        }));

        // play btn and media player
         ImageView playBtn = (ImageView) findViewById(R.id.playBtn);
        // Created before the speech engine, whose onInit and onDone callbacks call into
        // soundPlayer.
        soundPlayer=new SoundPlayer(this);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the sound for the page now shown, using the same index as the images and
                // names.
                soundPlayer.play(currentIndex);
            }
        });

        // toolbar and navigation drawer
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar button to the drawer; syncState sets the icon to the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // tts
        tts = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // On a working engine the current animal is spoken as soon as speech is
                        // ready; on ERROR nothing is spoken.
                        if (status != TextToSpeech.ERROR) {
                            tts.setLanguage(Locale.US);
                            speakCurrentAnimal();
                        }
                    }
                });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                System.out.println("Onstart");
            }

            @Override
            public void onDone(String utteranceId) {
                System.out.println("OnDone");
                 // Runs when the name has been spoken, so each page plays its name and then its
                 // sound, for the index current at that moment.
                 soundPlayer.play(currentIndex);
            }

            @Override
            public void onError(String utteranceId) {
                 // On a speech error the sound still plays, so a failing engine does not silence
                 // the page.
                 soundPlayer.play(currentIndex);
            }
        });
    }

    // Adapter showing the full-size animal images
    class PagerImageAdapter extends PagerAdapter {

            Context context;
            LayoutInflater inflater;

            public PagerImageAdapter(Context context) {
                this.context = context;
                inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                // One page per image; animalNames is read with the same position, so both arrays
                // must have equal length.
                return imageFiles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Every page root in pager_item must be a RelativeLayout, since destroyItem casts
                // to it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching; the view is added to the container by hand after
                // image and name are set.
                View itemView = inflater.inflate(R.layout.pager_item, container,
                        false);

                ImageView imgView = (ImageView) itemView
                        .findViewById(R.id.imageView);

                InputStream ims = null;
                try {
                    ims = getAssets().open("images/" + imageFiles[position]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("ims : " + ims);
                // The bitmap is decoded from the asset each time a page is created, and the stream
                // is closed afterwards.
                Bitmap bm = BitmapFactory.decodeStream(ims);
                try {
                    if (ims != null) ims.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                imgView.setImageBitmap(bm);

                TextView textName = (TextView) itemView
                        .findViewById(R.id.nameview);
                textName.setText(animalNames[position]);

                // Add pager_item.xml to ViewPager
                container.addView(itemView);

                // The page view itself is the key object, which isViewFromObject compares by
                // identity.
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((RelativeLayout) object);

            }
        }


    interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

//    Item Click Listener Class
    class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    // Passes the view under the tap and its adapter position to the listener.
                    listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }

            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only touches over a thumbnail reach the gesture detector; a touch on empty space
            // returns false and the list handles it as usual.
            return rv.findChildViewUnder(e.getX(), e.getY()) != null && gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }
    }

    //ThumbnailAdapter Class
    private class ThumbnailAdapter extends RecyclerView.Adapter {

        private ScrollParallaxImageView.ParallaxStyles parallaxStyle;

        ThumbnailAdapter(ScrollParallaxImageView.ParallaxStyles parallaxStyle) {
            this.parallaxStyle = parallaxStyle;
        }

        @Override
        public int getItemCount() {
            // Same count as the pager, so every page has a thumbnail at the same position.
            return imageFiles.length;
        }

        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_img_horizontal, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageHolder) holder, position);
        }

        public void bindHolder(ImageHolder holder, int position) {

            // Each bound holder receives the single style object given to the adapter.
            holder.imageView.setParallaxStyles(parallaxStyle);
            InputStream ims = null;
            try {
                ims = getAssets().open("images/" + imageFiles[position]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            System.out.println("ims : " + ims);
            Bitmap bm = BitmapFactory.decodeStream(ims);
            try {
                if (ims != null) ims.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Each bind decodes the asset again; recycled holders get the bitmap of their new
            // position.
            holder.imageView.setImageBitmap(bm);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        class ImageHolder extends RecyclerView.ViewHolder {

            ScrollParallaxImageView imageView;

            ImageHolder(View itemView) {
                super(itemView);

                imageView = (ScrollParallaxImageView) itemView.findViewById(R.id.img);
            }
        }
    }




    /**
     * Inflate the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public void onDestroy() {
        try {
            // Stops playback and speech, then shutdown releases the speech engine; exceptions are
            // ignored so super.onDestroy always runs.
            if (soundPlayer != null) soundPlayer.stop();
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
    /**
     * Handle action bar item clicks: open the save or share dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Both toolbar actions first count toward the every-seventh-tap interstitial, then open
        // the dialog in their mode.
        if (id == R.id.navigation_save) {
            maybeShowInterstitial();
            showSaveShareDialog(saveMode);
        } else if (id == R.id.navigation_share) {
            maybeShowInterstitial();
            showSaveShareDialog(shareMode);
            // Share returns true here, while save goes on to the superclass call below.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            // Playback and speech stop when the activity leaves the foreground; the engine is kept
            // for when it resumes.
            if (soundPlayer != null) soundPlayer.stop();
            if (tts != null) tts.stop();
        } catch (Exception e) {
        }
        super.onPause();
    }


}
