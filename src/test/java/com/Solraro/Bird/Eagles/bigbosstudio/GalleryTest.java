/*
 * Runs one set of checks per gallery row, each on an activity opened through Start.launch with its
 * visible thumbnails loaded: the grid and title, tap to detail screen, the long-press menu,
 * sharing through FileAssetProvider, the wallpaper flow from permission through copy, MediaStore
 * row and ATTACH_DATA chooser or direct stream, and the change receiver's lifetime. The
 * constructor derives the asset folder from the gallery name, and open() rebuilds the activity
 * before every test. Under Robolectric, started intents are recorded rather than run, so the
 * checks read them back, and posted work waits until the main looper is idled.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Each gallery's jobs, on the gallery opened as the start command opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * Each row is name, title string, thumbnail array and photo array; {0} names each run after
     * its gallery.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {"Gallery200591", R.string.Gallery200591_activity_title, R.array.Gallery200591_photo_index_files, R.array.Gallery200591_photo_files},
                {"Gallery200592", R.string.Gallery200592_activity_title, R.array.Gallery200592_photo_index_files, R.array.Gallery200592_photo_files}});
    }

    /**
     * The permission the wallpaper flow asks for before copying to shared storage.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final String name;
    private final String folder;
    private final int title;
    private final int thumbnailsRes;
    private final int photosRes;
    private ActivityController<? extends AndromoActivity> controller;
    private AndromoActivity gallery;
    private String[] photos;

    public GalleryTest(String name, int title, int thumbnailsRes, int photosRes) {
        this.name = name;
        // substring(7) drops "Gallery": Gallery200591 gives
        // Gallery200591/gallery_965699_656757_200591/, the same folder the detail screen reads.
        this.folder = name + "/gallery_965699_656757_" + name.substring(7) + "/";
        this.title = title;
        this.thumbnailsRes = thumbnailsRes;
        this.photosRes = photosRes;
    }

    @Before
    public void open() throws Exception {
        // Launched afresh before each test, with all visible thumbnails already loaded.
        controller = Start.launch(name);
        gallery = controller.get();
        photos = gallery.getResources().getStringArray(photosRes);
    }

    @Test
    public void opensWithTitleAndOneThumbnailPerEntry() throws IOException {
        assertEquals(gallery.getString(title), gallery.getSupportActionBar().getTitle().toString());
        String[] thumbnails = gallery.getResources().getStringArray(thumbnailsRes);
        // Holds only while every entry fits on screen, since the recycler creates child views just
        // for visible positions.
        assertEquals(thumbnails.length, recycler().getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = cell(i).findViewById(R.id.thumbnail);
            // Pixel comparison against the asset decoded here, not just a check for a non-null
            // drawable.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(bitmap(folder + thumbnails[i])));
        }
    }

    @Test
    public void tapOpensDetailScreenWithThatPhoto() throws Exception {
        cell(1).performClick();
        // Robolectric records the start instead of running it, so the next lines build the named
        // activity by hand with that intent.
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("index_position", -1));
        Activity content = Robolectric.buildActivity(
                Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail).setup().get();
        // The detail class follows from the naming: package, gallery name, then _Content.
        assertEquals(getClass().getPackage().getName() + "." + name + "_Content", content.getClass().getName());
        // android.R.id.content holds the ImageView that the detail screen passed to
        // setContentView.
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(bitmap(folder + photos[1])));
    }

    @Test
    public void longPressShowsWallpaperAndShareMenu() {
        // A long press shows a framework AlertDialog whose adapter lists the menu items.
        AlertDialog menu = longPress(2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        // Both items use id 2, so only their group ids, 1 for wallpaper and 3 for share, tell them
        // apart.
        int[][] groupAndId = {{1, 2}, {3, 2}};
        String[] titles = {gallery.getString(R.string.photo_context_menu_wallpaper), gallery.getString(R.string.photo_context_menu_share)};
        assertEquals(2, shadowOf(menu).getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            MenuItem item = (MenuItem) shadowOf(menu).getAdapter().getItem(i);
            assertArrayEquals(groupAndId[i], new int[]{item.getGroupId(), item.getItemId()});
            assertEquals(titles[i], item.getTitle().toString());
        }
    }

    @Test
    public void shareSendsPhotoThroughFileAssetProvider() throws IOException {
        // Item 1 is share, here on photo 1.
        shadowOf(longPress(1)).clickOnItem(1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is FileAssetProvider's full class name and the path is the asset path.
        assertEquals("content://com.Solraro.Bird.Eagles.bigbosstudio.provider.FileAssetProvider/" + folder + photos[1], stream.toString());
        // Read back through the resolver, so openAssetFile itself runs and must return the same
        // bytes.
        assertArrayEquals(gallery.getAssets().open(folder + photos[1]).readAllBytes(),
                gallery.getContentResolver().openInputStream(stream).readAllBytes());
        try {
            // Appends a segment to a real asset path, giving a name the package lacks.
            gallery.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
            fail("read a missing asset");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void grantedWallpaperIsCopiedScannedInsertedAndOffered() throws IOException {
        // Granted up front, so no request or rationale step comes in between.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        shadowOf(longPress(0)).clickOnItem(0);
        // The copy lands in the Bird Eagle Wallpaper folder under the public Pictures directory.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bird Eagle Wallpaper/wallpaper.jpg");
        assertArrayEquals(gallery.getAssets().open(folder + photos[0]).readAllBytes(), Files.readAllBytes(copy.toPath()));
        // The media scan is the first broadcast sent after the click.
        Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        // A MediaStore row is inserted with the copy's path as DATA, since no query returns a row
        // for it.
        assertEquals(copy.getAbsolutePath(), shadowOf(gallery.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Checks only the form: the images collection URI plus the inserted row's id.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, attach.getData().getLastPathSegment()), attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masked, so other flags may be set too, but both grants must be there.
        assertEquals(grants, attach.getFlags() & grants);

        // A second copy of the same photo does not overwrite: wallpaper.jpg exists, so the next
        // name is wallpaper1.jpg.
        shadowOf(longPress(0)).clickOnItem(0);
        assertTrue(new File(copy.getParentFile(), "wallpaper1.jpg").exists());
    }

    @Test
    public void existingMediaStoreRowIsOffered() {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Every query on the images collection now returns a row whose _ID is 7.
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(7));
        shadowOf(longPress(0)).clickOnItem(0);
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
        // The found row is reused, so nothing is inserted.
        assertTrue(shadowOf(gallery.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void rationaleDialogAsksOnPositiveButtonOnly() {
        // With a rationale due, the app shows its own dialog before asking.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        shadowOf(longPress(0)).clickOnItem(0);
        // A support-library dialog, not android.app.AlertDialog, so it is fetched as the latest
        // Dialog of any kind.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's listener is delivered through a Handler message, so the looper is idled
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button leaves no permission request.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionIsAskedAtOnceAndOnlyAGrantGoesOn() {
        // With no grant and no rationale, the request goes out at once.
        shadowOf(longPress(0)).clickOnItem(0);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        shadowOf(gallery).getNextStartedActivity(); // the platform's permission dialog
        // An empty result, as from a cancelled request, and a denial must each start nothing.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // Only this grant carries the flow on to the ATTACH_DATA chooser.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void withoutAttachDataAppPhotoIsStreamedAndChangeToastsOnce() throws IOException {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Starting an intent that no activity resolves now throws ActivityNotFoundException, as on
        // a device with no ATTACH_DATA handler, so the app must stream the photo itself.
        shadowOf(gallery.getApplication()).checkActivities(true);
        shadowOf(longPress(2)).clickOnItem(0);
        // The photo went to WallpaperManager directly as the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(bitmap(folder + photos[2])));
        // No toast yet: success is reported only when the change broadcast arrives.
        assertNull(ShadowToast.getLatestToast());
        for (int i = 0; i < 2; i++) {
            // Two broadcasts, each idled in, must still give a single toast.
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableAssetShowsFailure() {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // The menu is built while the resources are still real; only the click sees the swapped
        // ones.
        AlertDialog menu = longPress(0);
        // From here on the photo array names an asset that the package lacks.
        Resources real = gallery.getResources();
        // AppCompatActivity keeps its own Resources in mResources and returns it from getResources
        // when set, so replacing that field changes what the activity reads.
        ReflectionHelpers.setField(AppCompatActivity.class, gallery, "mResources",
                new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        // Every array read, not only the photo array, yields this one name.
                        return new String[]{"missing.jpg"};
                    }
                });
        shadowOf(menu).clickOnItem(0);
        // Opening the asset fails, and the failure is reported as a toast.
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperReceiverLivesFromCreateToDestroy() {
        // Registered by onCreate; destroy must unregister it.
        assertEquals(1, wallpaperReceivers());
        controller.destroy();
        assertEquals(0, wallpaperReceivers());
    }

    private long wallpaperReceivers() {
        // Counts registered receivers whose filter has the wallpaper-changed action.
        return shadowOf(gallery.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_WALLPAPER_CHANGED)).count();
    }

    private RecyclerView recycler() {
        return gallery.findViewById(R.id.recycler);
    }

    private View cell(int position) {
        // Gives null, and so a NullPointerException, for a position without a bound view.
        return recycler().findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog longPress(int position) {
        cell(position).performLongClick();
        // The framework AlertDialog most recently shown, which here is the photo menu.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Bitmap bitmap(String asset) throws IOException {
        return BitmapFactory.decodeStream(gallery.getAssets().open(asset));
    }

    /**
     * A MediaStore result whose first row has that _ID.
     */
    private static BaseCursor row(int id) {
        // moveToFirst succeeds, every column maps to index 0 and getInt gives id, so any _ID read
        // returns it.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return id;
            }

            @Override
            public void close() {
            }
        };
    }
}
