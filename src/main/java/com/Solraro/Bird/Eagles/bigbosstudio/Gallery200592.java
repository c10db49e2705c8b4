/*
 * Shows the gallery's bundled photos as a grid or list of thumbnails, opens a detail screen when
 * one is tapped, and offers a long-press menu to share a photo or set it as the wallpaper. A list
 * position is the shared key: photoPath turns it into an asset path, and the share, copy and
 * wallpaper code all use that path. Setting a wallpaper first goes through the storage permission
 * flow, and pendingPosition carries the chosen photo across that flow. setAsWallpaper then either
 * streams the asset straight to WallpaperManager or copies it to public storage, registers it with
 * MediaStore and opens an "attach data" chooser. waitingForWallpaper is shared with a receiver
 * that is registered in onCreate and unregistered in onDestroy.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that displays a list of photos, with filenames read from an array resource.
 */
public class Gallery200592 extends AndromoActivity implements PhotoClickListener {

    /**
     * Set in onCreate from layoutMode: a grid with spanCount columns for mode 1, otherwise a
     * vertical list.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * -1 means the theme has not been resolved yet, so onCreate resolves it only on the first
     * pass.
     */
    int themeId = -1;

    private int selectedIndex = -1;

    /**
     * Static so that ThumbnailHolder can read it when it decides which context menu entries to
     * add.
     */
    static boolean canShare = true;
    /**
     * Evaluated once, when the class loads. When false, no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    static boolean canSetWallpaper = (!WallpaperSupport.isDisabled());

    // Request code used when the permission is requested again from the rationale dialog
    int permissionRequestCode;

    /**
     * One helper is shared by every instance and is used only by isParentReachable.
     */
    private final static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    /**
     * The adapter position that was long-pressed, kept while the permission dialog is open so that
     * onRequestPermissionsResult can act on the same photo.
     */
    private int pendingPosition;

    /**
     * Set to true just before WallpaperManager.setStream and set back to false on IOException.
     * WallpaperChangeReceiver reads and clears it, which is why it is package-visible.
     */
    boolean waitingForWallpaper = false;
    /**
     * Holds a reference to this activity, so it must stay paired with the unregisterReceiver call
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver(this);

    /**
     * Thumbnail side length and column count. Both are computed from the display size in onCreate.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout plus spacing decoration; 0 or any other value selects a linear
     * list.
     */
    private int layoutMode = 1;

    ThumbnailAdapter adapter;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200592_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Returns false because this is the index view, not a detail view.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.canReachParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // ThumbnailHolder.onCreateContextMenu creates each item with the adapter position as its
        // item id and the action as its group id, so the id is read back here as the photo
        // position.
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            // Group 1 is "set as wallpaper" and group 3 is "share", matching the groups that
            // ThumbnailHolder adds.
            switch (item.getGroupId()) {
                // Photo context menu
                case 1:
                    if (canSetWallpaper) {
                        // Request permissions
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // If permission is already granted, the wallpaper is applied at once.
                        // Otherwise either a rationale dialog is shown or the request is made
                        // directly; both use request code 2, which onRequestPermissionsResult
                        // handles.
                        if (ContextCompat.checkSelfPermission(Gallery200592.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery200592.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show a dialog explaining this permission request
                                final String message = getString(R.string.file_save_permission_request);
                                // One listener serves both buttons. Positive breaks out of the
                                // switch and requests the permission; negative or anything else
                                // returns without asking.
                                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                return;
                                        }
                                        // Reads permissionRequestCode when the button is clicked,
                                        // which is 2 as set above.
                                        ActivityCompat.requestPermissions(Gallery200592.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                };

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                                        .setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener);
                                AlertDialog dialog = alertDialogBuilder.create();
                                dialog.show();

                            } else {
                                // No explanation needed; request the permission
                                ActivityCompat.requestPermissions(Gallery200592.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // permission has been granted
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    // The event is consumed even when wallpapers are disabled, so super never sees
                    // group 1.
                    return true;

                // Consumed with no action. ThumbnailHolder adds only groups 1 and 3.
                case 2:
                    return true;

                // Share Menu
                case 3:
                    if (canShare) {
                        // Null when sharing is disabled or the photo path is empty; nothing is
                        // started in that case.
                        final Intent shareIntent = createShareIntentForPhoto(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }

            // Items from any other group go to the superclass.
            return super.onContextItemSelected(item);
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register to receive an alert when the system wallpaper image is changed
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for system wallpaper changes for the activity's whole life; onDestroy
        // unregisters it.
        registerReceiver(wallpaperReceiver, intentFilter);
        // Resolve the theme only once
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery200592_activity_title);

        // Create RecyclerView and assign it to ThumbnailAdapter
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Specifying a square aspect ratio for the item size
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Number of items that will fit without resizing:
            // full resolution / item size
            spanCount = display.getWidth() / itemSize;
            // Integer division can drop a partial column. For width 1000 and itemSize 300,
            // 1000/300 = 3 but 3.33 is larger, so spanCount becomes 4 and itemSize is later 1000/4
            // = 250. For width 1080 and itemSize 360 the division is exact and spanCount stays 3.
            if (spanCount < ((double) display.getWidth() / itemSize)) {
                // Round up so that the row is filled
                spanCount++;
            }

            // Resize item size to accommodate to as many items can fit in.
            itemSize = display.getWidth() / spanCount;
            // The item count and sizes do not change the RecyclerView's own size, so it can skip
            // re-measuring when items change.
            recyclerView.setHasFixedSize(true);
            // Pick a linear or a grid layout depending on the layout mode
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // Each holder sizes its thumbnail to itemSize by itemSize, and taps come back to this
            // activity through onPhotoClick.
            adapter = new ThumbnailAdapter(this, itemSize, this);
            if (layoutMode == 1) {
                // Space out the grid items
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4f);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        // Load the ad into the content ad layout
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load the ad into the content ad layout
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Both request sites use code 2. Any other code is passed to the superclass.
        switch (requestCode) {
            case 2:
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private Intent createShareIntentForPhoto(final int position) {
        if (canShare) {
            // Sends the asset through a content provider. For example, photo "a.jpg" becomes a
            // stream Uri ending in Gallery200592/gallery_965699_656757_200592/a.jpg, and the
            // intent is wrapped in a chooser.
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            final String assetFile = photoPath(position);
            if (assetFile != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.Solraro.Bird.Eagles.bigbosstudio.provider.FileAssetProvider/" + assetFile));
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private void setAsWallpaper(final int position) {
        if (canSetWallpaper) {
            // On API levels below Gingerbread, unless the fallback is preferred, the asset bytes
            // go straight to WallpaperManager. All other cases use the copy-and-chooser path
            // below.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isFallbackPreferred()) {
                // Set the asset directly as the wallpaper on older versions
                final String assetFile = photoPath(position);
                if (assetFile != "") {
                    try {
                        // The flag must be set before setStream so that the resulting
                        // wallpaper-changed broadcast finds it and shows the success toast.
                        waitingForWallpaper = true;
                        final InputStream is = getResources().getAssets().open(assetFile);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closed in finally so the asset stream is released even if setStream
                            // throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        waitingForWallpaper = false;
                        // Notify the user that there was an error setting the wallpaper
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns after the direct attempt whether it succeeded or failed, so the chooser
                // path is not tried as well.
                return;
            }
            if (canSetWallpaper) {
                final String assetFile = photoPath(position);
                if (assetFile != "") {
                    final Uri uriToSave = prepareImageUri(position, canSetWallpaper);
                    if (uriToSave == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The path of the file Uri is the absolute filesystem path, which MediaStore's
                    // DATA column is matched against.
                    final File pictureFile = new File(uriToSave.getPath());
                    final String pictureFilePath = pictureFile.getAbsolutePath();
                    final Uri uri;
                    final ContentResolver cr = this.getContentResolver();
                    // Looks for an existing MediaStore row for this file so its content Uri can be
                    // reused instead of adding a second row.
                    final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{pictureFilePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (pictureFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, pictureFilePath);
                        uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    // Closed once it has been read, whichever branch was taken.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the app the user picks read and write the MediaStore content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            // ActivityNotFoundException means no app accepts ACTION_ATTACH_DATA.
                            // The code then uses WallpaperFallback if it is available, or
                            // otherwise streams the asset directly, as the older-API branch does.
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Fallback to the old approach if no apps can handle the Intent above
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                            } else {
                                try {
                                    // Get an input stream for the chosen file in the assets folder
                                    if (assetFile != "") {
                                        try {
                                            // Set before setStream for the same reason as in the
                                            // direct branch above.
                                            waitingForWallpaper = true;
                                            final InputStream is = getResources().getAssets().open(assetFile);
                                            // Set it as the wallpaper
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            waitingForWallpaper = false;
                                            // Notify the user that there was an error setting the wallpaper
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ne) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to a uniquely named file under Pictures/Bird Eagle Wallpaper and returns
     * its file Uri. If the copy fails, the partial file is deleted and null is returned.
     */
    private Uri prepareImageUri(final int position, final boolean setAsWallpaper) {
        final Uri imageUri;
        final Uri localImageUri;

        // Build the path
        final String assetFile = photoPath(position);
        // An empty path means there is nothing to copy, so null is returned.
        if (assetFile != "") {
            imageUri = Uri.parse(assetFile);
            if (imageUri != null) {
                File externalStorageFile = null;

                // Prepare metadata
                String fileName = imageUri.getLastPathSegment();
                // Takes the extension from the last dot onward, so "eagle.jpg" gives ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                final String prefix;
                final String ext;
                // For a wallpaper the destination name is "wallpaper" plus the asset's extension.
                // Otherwise the prefix keeps the whole last path segment, extension included.
                if (setAsWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        prefix = "wallpaper";
                        ext = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        prefix = "wallpaper";
                        ext = fileExtension;
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        prefix = "image";
                        ext = ".jpg";
                    } else {
                        prefix = fileName;
                        ext = fileExtension;
                    }
                }

                // From Froyo on there is a public pictures folder.
                // Otherwise, the pictures folder is in the external storage directory.
                final File storageDir;
                // Chooses the public Pictures folder on Froyo and later, and the Pictures folder
                // under external storage on older versions.
                if ((android.os.Build.VERSION.SDK_INT) >= android.os.Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bird Eagle Wallpaper");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bird Eagle Wallpaper");
                }

                if (!storageDir.exists()) {
                    // Creates the folder and any missing parents before a file is written into it.
                    storageDir.mkdirs();
                }

                String externalStoragePath = storageDir.getAbsolutePath();
                if (externalStoragePath != null) {
                    // Rename the file if another one with the same name already exists in the destination folder.
                    externalStoragePath = uniqueFileUrl(externalStoragePath, prefix, ext);
                }

                if (externalStoragePath != null) {
                    localImageUri = Uri.parse(externalStoragePath);
                    if (localImageUri != null) {
                        externalStorageFile = new File(localImageUri.getPath());
                    }
                } else {
                    localImageUri = null;
                }

                // If a destination file was resolved, copy the file asset there
                if (externalStorageFile != null) {
                    try {
                        // Failure to open or copy the asset lands in the catch below.
                        final AssetFileDescriptor afd = getResources().getAssets().openFd(assetFile);
                        copyAsset(afd, externalStorageFile);
                        // The media scanner broadcast makes the new file appear in gallery apps.
                        final Intent fileMetaDataUpdateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localImageUri);
                        // Sending the broadcast will add the file to the Gallery.
                        sendBroadcast(fileMetaDataUpdateIntent);
                        return localImageUri;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes the partly written file so it is not left behind in the Pictures
                        // folder.
                        externalStorageFile.delete();
                        return null;
                    }
                } else {
                    // Here localImageUri is null whenever the destination path could not be
                    // resolved.
                    return localImageUri;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private String photoPath(final int position) {
        // Reads the array on every call, and the position must be inside its bounds. The
        // thumbnails come from a different array, so the two arrays are expected to list photos in
        // the same order.
        String assetFile = getResources().getStringArray(R.array.Gallery200592_photo_files)[position];
        if (assetFile != "") {
            // Prefixes the asset folder, so "a.jpg" becomes
            // "Gallery200592/gallery_965699_656757_200592/a.jpg".
            assetFile = "Gallery200592/gallery_965699_656757_200592/" + assetFile;
        } else {
            assetFile = "";
        }

        return assetFile;
    }

    @Override
    public final void onPhotoClick(final int position) {
        try {
            // You can add arguments/parameters to the newIntent call below.
            Class detailActivityClass = Class.forName("com.Solraro.Bird.Eagles.bigbosstudio.Gallery200592_Content");
            final Intent newIntent = new Intent(this, detailActivityClass);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking
            // another one.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the photo's position from the "index_position" extra.
            newIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, newIntent);
        } catch (ClassNotFoundException cnfe) {
            return;
        }
    }

    /**
     * Ensures file name is unique by checking if such filename already exists.
     * If it does, append next number before the file extension.
     *
     * @return A file URL whose file name is unique in the given folder.
     */
    private static String uniqueFileUrl(final String path, final String filename, final String ext) {
        // Tries the bare name first and then inserts an increasing number before the extension.
        String uniqueFilename = filename + ext;
        File file = new File(path, uniqueFilename);

        int nextNumber = 0;
        // Example: if "wallpaper.jpg" and "wallpaper1.jpg" both exist, the loop stops at
        // "wallpaper2.jpg".
        while (file.exists()) {
            nextNumber++;
            uniqueFilename = filename + nextNumber + ext;
            file = new File(path, uniqueFilename);
        }

        return "file://" + path + File.separator + uniqueFilename;
    }

    /**
     * Copies an {@link AssetFileDescriptor} to another location.
     *
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyAsset(final AssetFileDescriptor afd, final File newFile) throws IOException {
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            // Copies in 8 KB chunks. read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(newFile));

            int readByteCount;
            while ((readByteCount = is.read(buffer)) != -1) {
                bos.write(buffer, 0, readByteCount);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging so that prepareImageUri can delete the partial file.
            throw ex;
        } finally {
            // Closing the buffered output stream flushes its remaining bytes to the file. A
            // failure while closing is logged and rethrown.
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}
