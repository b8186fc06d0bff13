/*
 * Drives MainActivity under Robolectric with native graphics. Before each test a new activity is
 * created and resumed, its speech engine is reported ready, and the main looper is drained. Each
 * test then acts through views, menu items, the drawer or the lifecycle, and checks what was
 * spoken, played, written, toasted or started. Every media player is recorded as it is created, so
 * sound checks look at the newest one. Tests that save or share call grantStorage() first. Ad
 * tests depend on interstitialAd.fillForTest(), because loads otherwise fail.
 */
package com.velrivel.animalsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Shadows of the media players created during one test, oldest first. The create listener set
     * in start() appends to this list, and plays() reads its last entry.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // FileProvider keeps its resolved roots in a static cache that outlives one test. Each
        // test gets new storage folders, so roots cached by an earlier test could point content
        // URIs at that test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");   // per-test cache folders
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Reports every data source as 300 ms long with no preparation delay. Without this,
        // MediaPlayer.create would fail on unknown media and no sound would start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out before any test acts on them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Reporting SUCCESS lets the activity set up speech and speak the first name. Idling then
        // runs posted work, including the utterance-done callback that starts the first sound.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String spoken() {
        return shadowOf(activity.tts).getLastSpokenText();
    }

    /**
     * Checks only the newest player, which must be started and built from the android.resource URI
     * of this resource id. It throws if no player was created.
     */
    private boolean plays(int soundResId) {
        ShadowMediaPlayer last = players.get(players.size() - 1);
        return last.getState() == ShadowMediaPlayer.State.STARTED && last.getDataSource()
                .equals(DataSource.toDataSource("android.resource://com.velrivel.animalsounds/" + soundResId));
    }

    /**
     * The menu item must open a dialog, and clicking the chosen button must also dismiss that
     * dialog.
     */
    private void chooseInDialog(int menuItem, int button) {
        shadowOf(activity).clickMenuItem(menuItem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Requires exactly one file, so the name and content checks that follow cannot be satisfied by
     * some other file.
     */
    private File onlyFile(File dir) {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * Sharing wraps the send intent in a chooser. This returns the inner intent and also consumes
     * the record of the started activity.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Fires the navigation menu action directly, without opening the drawer first.
     */
    private void tapDrawer(int item) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Closing the drawer animates. This steps its scroller and advances the clock 16 ms per frame
     * until the drawer reports closed, giving up after 200 frames, about 3.2 s.
     */
    private DrawerLayout settledDrawer() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 200 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return drawer;
    }

    /**
     * Leaves an interstitial loaded but not shown. The activity shows the first successful load
     * itself, so a second fill is needed once that first close has run.
     */
    private void loadInterstitial() {
        activity.interstitialAd.fillForTest();
        ShadowLooper.idleMainLooper();   // the first load is shown at once and closed
        activity.interstitialAd.fillForTest();
    }

    /**
     * The strip holds one thumbnail per animal, 36 in all, matching the length of SoundPlayer's
     * sound table.
     */
    @Test
    public void startShowsFirstAnimalStripPlayButtonAndDrawer() {
        assertNotNull(activity.getSupportActionBar());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        View page = pager.getChildAt(0);
        assertEquals("Baboon", ((TextView) page.findViewById(R.id.nameview)).getText().toString());
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.imageView)).getDrawable());
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_horizontal_scale);
        assertEquals(36, strip.getAdapter().getItemCount());
        assertTrue(strip.getChildCount() > 0);
        assertTrue(activity.findViewById(R.id.playBtn).isShown());
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_rating));
    }

    @Test
    public void swipingSelectsAnimalScrollsStripAndSpeaksName() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(30);
        // The page-change handling and the speech it triggers are checked only after idling, so
        // any posted work has run.
        ShadowLooper.idleMainLooper();
        assertEquals(30, activity.currentIndex);
        assertEquals("Pig", spoken());
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_horizontal_scale);
        // A non-null view at position 30 means the strip scrolled far enough to lay out that
        // thumbnail.
        assertNotNull(((LinearLayoutManager) strip.getLayoutManager()).findViewByPosition(30));
    }

    @Test
    public void thumbnailTapMovesPagerAndSpeaksName() {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_horizontal_scale);
        View thumb = strip.getChildAt(2);
        // Taps the centre of the third child. With the strip unscrolled, that is position 2,
        // Bison. The down and up events are 50 ms apart, so the gesture counts as a tap, not a
        // long press or a scroll.
        float x = thumb.getX() + thumb.getWidth() / 2f, y = thumb.getY() + thumb.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, activity.currentIndex);
        assertEquals("Bison", spoken());
    }

    @Test
    public void playButtonPlaysCurrentAnimalsSound() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(5);
        activity.findViewById(R.id.playBtn).performClick();
        // Index 5 in the sound table is the cat.
        assertTrue(plays(R.raw.cat));
    }

    @Test
    public void spokenNameIsFollowedBySoundAlsoWhenSpeechFails() {
        // Speech uses US English and QUEUE_FLUSH, so a new name replaces any utterance still
        // waiting.
        assertEquals(Locale.US, shadowOf(activity.tts).getCurrentLanguage());
        assertEquals("Baboon", spoken());
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(activity.tts).getQueueMode());
        assertTrue(plays(R.raw.baboon));   // onDone ran in start()

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(35);
        // An error on the utterance must still start the current animal's sound. Here that is
        // index 35, the zebra.
        shadowOf(activity.tts).getUtteranceProgressListener().onError("UniqueID");
        assertTrue(plays(R.raw.zebra));
    }

    @Test
    public void failedSpeechEngineSpeaksNothing() {
        // Clearing first means a null result afterwards shows that nothing was spoken after the
        // ERROR init.
        shadowOf(activity.tts).clearLastSpokenText();
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(spoken());
    }

    @Test
    public void savePictureWritesJpegAddsItToMediaStoreAndToastsPath() {
        // A saved picture is expected in Pictures/images, named after the animal plus digits with
        // a .jpg extension and decoding 240 px wide. It must also be registered with the media
        // store, and the toast must end with its path.
        grantStorage();
        chooseInDialog(R.id.navigation_save, R.id.btnPicture);
        File saved = onlyFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "images"));
        assertTrue(saved.getName().matches("Baboon\\d+\\.jpg"));
        assertEquals(240, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(saved.getAbsolutePath()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void saveAndShareWithoutPermissionRequestItAndWriteNothing() {
        // Without the grant, both actions only request the permission. No folder is created, so
        // listFiles returns null, and no toast appears.
        chooseInDialog(R.id.navigation_save, R.id.btnSound);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        chooseInDialog(R.id.navigation_share, R.id.btnPicture);
        assertNull(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "sounds").listFiles());
        assertNull(new File(activity.getCacheDir(), "images").listFiles());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void saveSoundCopiesRawResourceAndToastsPath() throws Exception {
        grantStorage();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(34);
        // Index 34 is wolf_howl, yet the file name is expected to begin with Wolf. The copy must
        // match the raw resource byte for byte.
        chooseInDialog(R.id.navigation_save, R.id.btnSound);
        File saved = onlyFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "sounds"));
        assertTrue(saved.getName().matches("Wolf\\d+\\.mp3"));
        try (InputStream raw = activity.getResources().openRawResource(R.raw.wolf_howl)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sound saved to\n"));
    }

    @Test
    public void sharePictureSendsContentUriOfJpeg() throws Exception {
        grantStorage();
        chooseInDialog(R.id.navigation_share, R.id.btnPicture);
        Intent send = sharedIntent();
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Drops the last path segment, because the file name varies, and compares only the
        // provider authority and the images root.
        assertEquals("content://com.velrivel.animalsounds.fileprovider/images/", stream.toString().replaceAll("[^/]+$", ""));
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading through the content resolver shows that the URI resolves to a real JPEG,
            // expected to decode 180 px high.
            assertEquals(180, BitmapFactory.decodeStream(in).getHeight());
        }
    }

    @Test
    public void shareSoundSendsFileUriOfMp3() {
        grantStorage();
        chooseInDialog(R.id.navigation_share, R.id.btnSound);
        Intent send = sharedIntent();
        assertEquals("audio/mp3", send.getType());
        // Unlike a picture, a sound is shared as a file URI, whose path must be the single copy in
        // Music/sounds.
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(onlyFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "sounds")), shared);
    }

    @Test
    public void drawerShareAppSendsIconWithSubjectAndText() {
        tapDrawer(R.id.nav_share);
        Intent send = sharedIntent();
        assertEquals("image/jpeg", send.getType());
        assertEquals(activity.getString(R.string.share_app_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // The app icon must be written to images/appicon.jpg in the cache folder before the share
        // intent is built.
        assertTrue(new File(activity.getCacheDir(), "images/appicon.jpg").length() > 0);
    }

    @Test
    public void drawerMoreAppsOpensStoreSearchElseDeveloperPage() {
        // With checkActivities(true), starting an intent that nothing resolves fails. Resolving
        // only the web intent first forces the fallback, and once the market intent also resolves,
        // it is the one chosen.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExamplePublisher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        tapDrawer(R.id.nav_more_apps);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, browser);
        tapDrawer(R.id.nav_more_apps);   // 2nd tap, no interstitial loaded: at once
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void drawerRateOpensStorePageOfThisPackage() {
        tapDrawer(R.id.nav_rating);
        assertEquals("https://play.google.com/store/apps/details?id=com.velrivel.animalsounds",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesOpenDrawer() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so isDrawerOpen is true at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        assertFalse(settledDrawer().isDrawerOpen(GravityCompat.START));
        // Back must only close the drawer, not also open the exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitDialogCancelRateAndOk() {
        // Three rounds of the exit dialog. Cancel keeps the activity running, Rating opens the
        // store page, and Ok finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.info_title), shadowOf(dialog).getTitle());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnRating).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("?id=com.velrivel.animalsounds"));

        activity.onBackPressed();
        // The play click leaves a player running, so the check after Ok shows that it was stopped
        // and released (END) before finishing.
        activity.findViewById(R.id.playBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerHidesWithZeroHeightOnFailureAndShowsOnLoad() {
        AdView banner = (AdView) activity.findViewById(R.id.adView);
        // The banner's load failure is handled during setup's idle, leaving it gone with 0 height.
        // A successful load restores WRAP_CONTENT, which is -2.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getLayoutParams().height);
        banner.fillForTest();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(-2, banner.getLayoutParams().height);
    }

    @Test
    public void onlyFirstLoadedInterstitialShowsByItself() {
        // The first successful load is shown at once, so isLoaded turns false. Its close is posted
        // to the main looper, and a second fill stays loaded only after that close has run.
        activity.interstitialAd.fillForTest();
        assertFalse(activity.interstitialAd.isLoaded());
        ShadowLooper.idleMainLooper();
        activity.interstitialAd.fillForTest();
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void everySeventhSaveOrShareClickShowsLoadedInterstitial() {
        loadInterstitial();
        // Clicks 1 to 6 alternate between share and save and leave the ad loaded. The 7th click
        // shows it and resets clickCounter to 0.
        for (int click = 1; click < 7; click++) {
            shadowOf(activity).clickMenuItem(click % 2 == 0 ? R.id.navigation_save : R.id.navigation_share);
            assertTrue(activity.interstitialAd.isLoaded());
        }
        shadowOf(activity).clickMenuItem(R.id.navigation_save);
        assertFalse(activity.interstitialAd.isLoaded());
        assertEquals(0, activity.clickCounter);
    }

    @Test
    public void secondDrawerTapRunsItsActionAfterLoadedInterstitialCloses() {
        // The first tap acts at once. With an ad loaded, the second tap shows the ad and holds
        // back the action until the posted close runs.
        tapDrawer(R.id.nav_rating);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        loadInterstitial();
        tapDrawer(R.id.nav_rating);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        tapDrawer(R.id.nav_rating);   // a 3rd tap acts at once again
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pauseStopsSoundAndSpeechAndDestroyShutsSpeechDown() {
        // Pausing must stop and release the player (END) and stop speech while keeping the engine.
        // Only destroy shuts the engine down.
        activity.findViewById(R.id.playBtn).performClick();
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        assertTrue(shadowOf(activity.tts).isStopped());
        assertFalse(shadowOf(activity.tts).isShutdown());
        controller.stop().destroy();
        assertTrue(shadowOf(activity.tts).isShutdown());
    }
}
