/*
 * Shows the images bundled in the app's assets as a grid of thumbnails, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. Photo names
 * come from string arrays and are prefixed with a fixed asset folder. PhotoAdapter builds
 * thumbnails through a shared bitmap cache and reports taps back to this activity through
 * PhotoClickListener. Setting a wallpaper first checks the write-storage permission, then either
 * streams the asset into WallpaperManager or copies it to public Pictures, registers it with
 * MediaStore and offers an attach-data chooser. A receiver registered in onCreate shows a success
 * toast only while the wallpaperSetting flag is raised.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery200591 extends AndromoActivity implements PhotoClickListener {

    /**
     * Shared by every instance of this activity; it is read only by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    /**
     * Evaluated once, when the class loads. The static PhotoViewHolder reads it directly to decide
     * whether long-press menus exist.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Fixed at true. It gates both the share menu entry and createShareIntent.
     */
    private static boolean shareEnabled = true;


    protected RecyclerView recycler;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * -1 means no theme has been resolved yet; onCreate fills it in at most once per instance.
     */
    int themeId = -1;

    private int pendingIndex = -1;
    /**
     * Raised just before WallpaperManager.setStream is called. It is cleared on failure, or by the
     * receiver after it shows the toast, so wallpaper changes made elsewhere while it is down show
     * no toast. The chooser path never raises it.
     */
    private boolean wallpaperSetting = false;
    /**
     * Kept in a field so that onDestroy can unregister the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * thumbnailSize and columnCount are both computed from the display size in onCreate;
     * layoutType 1 selects the grid and 0 the list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    private Uri copyToPictures(int position, boolean isWallpaper) {
        Uri fileUri = null;

        String filePath = getPhotoPath(position);
        if (filePath == "") return null;

        File destFile = null;
        Uri sourceUri = Uri.parse(filePath);
        if (sourceUri != null) {
            String fileName = sourceUri.getLastPathSegment();
            // The extension runs from the last dot and includes it, so "a.b.jpg" yields ".jpg".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            if (isWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
            }

            // Copy the asset to the public Pictures folder:
            File targetDir;
            // Builds before FROYO lack getExternalStoragePublicDirectory, so the Pictures path is
            // put together by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bird Eagle Wallpaper");
            } else {
                targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bird Eagle Wallpaper");
            }
            if (!targetDir.exists()) {
                // The result of mkdirs is not checked. If the folder is missing, the
                // FileOutputStream in copyAsset throws, and that is caught below.
                targetDir.mkdirs();
            }
            String targetDirPath = targetDir.getAbsolutePath();
            if (targetDirPath != null) {
                String targetFilePath = uniqueFileUri(targetDirPath, fileName, extension);

                if (targetFilePath != null) {
                    Uri targetFileUri = Uri.parse(targetFilePath);
                    if (targetFileUri != null) {
                        fileUri = targetFileUri;
                        destFile = new File(targetFileUri.getPath());
                    }
                }
            }

            if (destFile != null) {
                try {
                    AssetManager assetManager = getResources().getAssets();
                    // openFd works only for assets stored uncompressed in the package. Otherwise
                    // it throws an IOException, which is caught below, and null is returned.
                    AssetFileDescriptor assetFD = assetManager.openFd(filePath);
                    // Runs only when a destination was found, so fileUri and destFile always refer
                    // to the same file here.
                    copyAsset(assetFD, destFile);
                    // The way to make the new file visible to the Gallery/Photos equivalent app - tells the Android OS to scan it:
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    // Asks the media scanner to index the new file, so gallery apps can see it.
                    sendBroadcast(scanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial or missing copy is not handed on.
                    destFile.delete();
                    fileUri = null;
                }
            }
        }

        return fileUri;
    }

    private static String uniqueFileUri(String directory, String baseName, String ext) {
        File finalFile;

        String finalName = baseName + ext;
        finalFile = new File(directory, finalName);

        int suffix = 0;
        while (finalFile.exists()) {
            suffix += 1;
            finalName = baseName + suffix + ext;
            finalFile = new File(directory, finalName);
        }

        return "file://" + directory + File.separator + finalName;
    }

    /**
     * Streams the asset into destFile in 8192-byte chunks. Any IOException is rethrown so that
     * copyToPictures can delete the partial file. Closing the buffered output stream in finally is
     * what flushes the last chunk to disk.
     */
    private static void copyAsset(AssetFileDescriptor assetFD, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Saved before the permission request so that onRequestPermissionsResult can resume with the
     * same item after the user answers.
     */
    private int selectedPosition;

    /**
     * Looks up the asset name in the Gallery200591_photo_files array and prefixes the gallery
     * folder; an empty entry yields "". The adapter's thumbnails come from a different array
     * indexed by the same position, so both arrays need to list the photos in the same order.
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String subDir;
        String[] photoFileNames = resources.getStringArray(R.array.Gallery200591_photo_files);
        if ("".equals(photoFileNames[index])) {
            return "";
        }
        subDir = "Gallery200591/gallery_965699_656757_200591/";

        return subDir + photoFileNames[index];
    }

    /**
     * Set to 2 before a permission request; the rationale dialog reads it, and
     * onRequestPermissionsResult matches on 2.
     */
    int requestCode;

    /**
     * Applies the photo at this index as the wallpaper, and does nothing when wallpapers are
     * disabled or the path is empty.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // Before GINGERBREAD, unless the fallback is preferred, the asset is streamed straight
            // into WallpaperManager with no copy and no chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                    && !WallpaperFallback.isFallbackPreferred()) {
                String filePath = getPhotoPath(index);
                if (filePath != "") {
                    try {
                        // The WallpaperChangeReceiver instance "registered" to this activity
                        // will detect the wallpaper change:
                        wallpaperSetting = true;
                        // The asset stream is closed in the inner finally even when setStream
                        // throws.
                        InputStream ins = getResources().getAssets().open(filePath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(ins);
                        } finally {
                            ins.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Lowering the flag on failure stops a later, unrelated wallpaper change
                        // from showing the success toast.
                        wallpaperSetting = false;
                        Toast.makeText(Gallery200591.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (wallpaperEnabled) {
                String filePath = getPhotoPath(index);
                if (filePath != "") {
                    // wallpaperEnabled is true on this path, so the copy is saved under the
                    // "wallpaper" name.
                    Uri fileUri = copyToPictures(index, wallpaperEnabled);
                    if (fileUri == null) {
                        Toast.makeText(Gallery200591.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File potentialImage = new File(fileUri.getPath());
                    String potentialImagePath = potentialImage.getAbsolutePath();
                    ContentResolver resolver = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, to reuse its id.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{potentialImagePath}, null);
                    Uri foundFileUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // For example, row id 42 becomes the images content Uri with "/42"
                        // appended.
                        foundFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // When no row exists yet (for example, the scan has not finished), a row
                        // is inserted pointing at the file, but only if the copy is really on
                        // disk.
                        if (potentialImage.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, potentialImagePath);
                            foundFileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (foundFileUri != null) {
                        // ACTION_ATTACH_DATA with a content Uri lets the user pick an app that
                        // uses the image, such as a wallpaper setter. The grant flags let that app
                        // read the Uri.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(foundFileUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app run in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException ignored) {
                            // When nothing can handle the chooser, it uses the fallback helper if
                            // one is available, and otherwise falls back to the same direct
                            // setStream as the old-platform path.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.launch(this);
                            } else {
                                try {
                                    if (filePath != "") {
                                        try {
                                            // The WallpaperChangeReceiver instance "registered" to this activity
                                            // will detect the wallpaper change:
                                            wallpaperSetting = true;
                                            InputStream ins = getResources().getAssets().open(filePath);
                                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            try {
                                                wpm.setStream(ins);
                                            } finally {
                                                ins.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperSetting = false;
                                            Toast.makeText(Gallery200591.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives every ACTION_WALLPAPER_CHANGED broadcast while registered. As an inner class, it
     * reads and clears the activity's own wallpaperSetting flag, so only changes this activity
     * started produce the toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (wallpaperSetting) {
                Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetting = false;
            }
        }
    }

    // PhotoClickListener:
    @Override
    public final void onPhotoClick(int index) {
        // Resolves the detail activity by name at run time and passes the tapped position as
        // "index_position". If the class is absent, the tap does nothing. CLEAR_TOP clears any
        // activities above an existing detail screen in the task.
        Class contentClass;
        try {
            contentClass = Class.forName("com.Solraro.Bird.Eagles.bigbosstudio.Gallery200591_Content");
            Intent intent = new Intent(Gallery200591.this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(Gallery200591.this, intent);
        } catch (ClassNotFoundException ignored) {
        }
    }


    // RecyclerView functionality:
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Supplies one thumbnail cell per name in Gallery200591_photo_index_files. Cells are sized
         * to the square size given by the activity.
         */
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;
        private PhotoClickListener listener;
        private int thumbSize;
        Resources resources;
        String[] photoFiles;

        /**
         * This is the thumbnail array, not the full-size array that getPhotoPath reads.
         */
        int photoFilesRes = R.array.Gallery200591_photo_index_files;

        public PhotoAdapter(Context origin, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(origin);
            imageCache = BitmapCache.getInstance(origin);
            resources = origin.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) viewHolder;
            if (vh != null && vh.thumbnail != null) {
                // Uses the same asset folder as getPhotoPath, so a position maps to matching files
                // in both arrays.
                String imagePath = "Gallery200591/gallery_965699_656757_200591/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(vh.thumbnail, imagePath);
                // The tag records which path this view is waiting for. It is cleared once a cached
                // image is shown at once.
                vh.thumbnail.setTag(imagePath);
                // The cache receives the load task, which targets this thumbnail view. A non-null
                // result means the image is ready now.
                BitmapDrawable drawable = imageCache.getDrawable(imagePath, task);
                if (drawable != null) {
                    vh.thumbnail.setImageDrawable(drawable);
                    vh.thumbnail.setTag(null);
                } else {
                    // A recycled view shows no image until its own thumbnail loads.
                    vh.thumbnail.setImageDrawable(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Makes each thumbnail a size×size square. A context menu listener is installed only
             * when wallpaper or sharing is enabled, so otherwise a long press shows no menu.
             */
            public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    this.thumbnail.setLayoutParams(lp);
                }
            }

            // View.OnClickListener:
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // This can be RecyclerView.NO_POSITION while a layout is pending; it is passed
                    // on unchanged.
                    int position = this.getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            // View.OnCreateContextMenuListener:
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id. Group 1 means wallpaper and group
                // 3 means share, and onContextItemSelected decodes both.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }

        }
    }

    // Context menu actions:
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id holds the adapter position stored by onCreateContextMenu; NO_POSITION is
        // left to the superclass.
        int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Dispatches on the group ids set in onCreateContextMenu.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkSelfPermissionAndLaunchPhotoWallpaper(index);
                    return true;
                }
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    // createShareIntent returns null for an empty path, and the item still counts
                    // as handled.
                    Intent intent = createShareIntent(index);
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Has three outcomes. If the permission is already granted, it sets the wallpaper at once. If
     * a rationale is due, it first shows a dialog. Otherwise it requests the permission directly,
     * and onRequestPermissionsResult resumes with selectedPosition.
     */
    private void checkSelfPermissionAndLaunchPhotoWallpaper(final int imageIndex) {
        this.requestCode = 2;
        final String permissionToRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        boolean permissionCheck;
        selectedPosition = imageIndex;
        permissionCheck = ContextCompat.checkSelfPermission(this, permissionToRequest)
                == PackageManager.PERMISSION_GRANTED;
        if (!permissionCheck) {
            // Only the OK button requests the permission. Cancel matches no case, so the flow
            // simply ends.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionToRequest)) {
                String explanationMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery200591.this,
                                        new String[]{permissionToRequest},
                                        Gallery200591.this.requestCode);
                                break;
                            }
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(Gallery200591.this).setMessage(explanationMessage).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            } else {
                // The literal 2 matches the requestCode set above and the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{permissionToRequest}, 2);
            }
        } else {
            setAsWallpaper(selectedPosition);
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content Uri under the app's
     * FileAssetProvider authority followed by the asset path, for example
     * ".../FileAssetProvider/Gallery200591/gallery_965699_656757_200591/<name>". It returns null
     * when sharing is off or the path is empty. The MIME type is always image/jpeg.
     */
    private Intent createShareIntent(int imageIndex) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String sharedFilePath = getPhotoPath(imageIndex);
            if (sharedFilePath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Solraro.Bird.Eagles.bigbosstudio.provider.FileAssetProvider/" + sharedFilePath));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // A denial, or an empty result from a cancelled request, leaves the wallpaper
                // unchanged without any message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200591_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared navigation helper with the "material" style key.
        return navHelper.canReachParent(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper-change events:
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so each create is paired with exactly one
        // destroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        // Resolves the theme only if it has not been set before.
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery200591_activity_title);

        //Get a reference to the RecyclerView:
        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            // Calculate thumbnail size:
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();

            // Takes a third of the shorter side, then fits whole columns across the width. For
            // 1080×1920: min(360, 640) = 360, so 3 columns and a size of 360. For 1920×1080:
            // min(640, 360) = 360, and 1920/360 = 5, which rounds up to 6, giving a size of 1920/6
            // = 320.
            thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            columnCount = defaultDisplay.getWidth() / thumbnailSize;
            // Comparing with the exact quotient rounds the column count up whenever the integer
            // division dropped a remainder.
            if ((columnCount < (double) defaultDisplay.getWidth() / thumbnailSize)) {
                columnCount++;
            }
            // Recomputed so that the columns together span the width, leaving at most
            // columnCount-1 pixels over.
            thumbnailSize = defaultDisplay.getWidth() / columnCount;

            // To enhance performance:
            recycler.setHasFixedSize(true);

            // Choose list or grid layout:
            switch (layoutType) {
                // layoutType is 1 as set in its field, so the grid branch is the one normally
                // taken.
                case 0: // List layout:
                default:
                    layoutManager = new LinearLayoutManager(this); // vertical scrolling
                    break;
                case 1: // Grid layout:
                    layoutManager = new GridLayoutManager(this, columnCount); // vertical scrolling
                    break;
            }
            recycler.setLayoutManager(layoutManager);

            // Create the adapter with the thumbnail size and this activity as click listener:
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Add a grid spacing decoration:
            if (layoutType == 1) {
                // Set margins for all grid items:
                float pixelSizeDensityIndependent = 4;
                // Spacing of 4 density-independent pixels between grid cells; it is added only in
                // grid layout.
                GridSpacingDecoration decorator = new GridSpacingDecoration(this, pixelSizeDensityIndependent);
                recycler.addItemDecoration(decorator);
            }

            recycler.setAdapter(adapter);
        }

        // Load ad into content layout:
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        // The ad container is looked up outside the recycler check, so the ad loads even without a
        // grid.
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Called to lazy-load an ad view after the page loads:
    @Override
    public void onDelayedAdLoad() {
        // Reloads the ad into the same container used during onCreate.
        super.onDelayedAdLoad();
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    protected void setContentView() {
        // The layout has to provide the recycler and contentAdLayout ids. Without the recycler,
        // onCreate skips the whole grid setup.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so the receiver does not outlive
        // the activity.
        super.onDestroy();

        // Stop listening for wallpaper-change events:
        unregisterReceiver(wallpaperReceiver);
    }

}
