package com.Solraro.Bird.Eagles.bigbosstudio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Implementation of the RecyclerView Adapter that supplies the photo Views.
 * Uses the ThumbnailLoadTask to supply data for the ImageView.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter {

    private BitmapCache bitmapCache = null;
    private final LayoutInflater inflater;
    private int itemSize;
    private PhotoClickListener listener;

    Resources resources;

    /**
     * Thumbnail file names. Its length sets the item count, and Gallery200592 looks up the full
     * photo at the same position in another array.
     */
    int photoArrayRes = R.array.Gallery200592_photo_index_files;
    String[] photoFiles;

    public ThumbnailAdapter(Context context, int itemSize, PhotoClickListener listener) {
        inflater = LayoutInflater.from(context);
        bitmapCache = BitmapCache.getInstance(context);
        resources = context.getResources();
        photoFiles = resources.getStringArray(photoArrayRes);
        this.itemSize = itemSize;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
        if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
            String thumbnailPath = "Gallery200592/gallery_965699_656757_200592/" + photoFiles[position];
            final ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, thumbnailPath);

            // ImageView tag stores the path of the thumbnail that the View is bound to.
            thumbnailHolder.thumbnail.setTag(thumbnailPath);
            // Check cache for thumbnail
            BitmapDrawable thumbnail = bitmapCache.getDrawable(thumbnailPath, loadTask);
            // On a cache hit the image is set at once and the tag cleared. On a miss the tag keeps
            // the path, and a recycled view shows no image until its own thumbnail loads.
            if (thumbnail != null) {
                // Set image view to thumbnail
                thumbnailHolder.thumbnail.setImageDrawable(thumbnail);
                // set tag to null (no thumbnail needed)
                thumbnailHolder.thumbnail.setTag(null);
            } else {
                thumbnailHolder.thumbnail.setImageDrawable(null);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);
        return new ThumbnailHolder(v, itemSize, listener);
    }

    /**
     * Holds the thumbnail view of one entry.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;

        private PhotoClickListener clickListener;

        public ThumbnailHolder(View v, int itemSize, PhotoClickListener listener) {
            super(v);
            clickListener = listener;
            v.setOnClickListener(this);
            // The long-press menu is attached only when at least one of the two actions is
            // enabled.
            if (Gallery200592.canSetWallpaper || Gallery200592.canShare) {
                v.setOnCreateContextMenuListener(this);
            }
            thumbnail = v.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
                // Cells are square, itemSize on each side, as computed by Gallery200592.
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            }
        }

        @Override
        public final void onClick(View v) {
            if (clickListener != null) {
                final int position = getAdapterPosition();
                clickListener.onPhotoClick(position);
            }
        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            final int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            // Add "Set as wallpaper" only if wallpapers can be set
            if (Gallery200592.canSetWallpaper) {
                // Group ids 1 and 3, and the position used as the item id, must match
                // Gallery200592.onContextItemSelected. A position of -1 is ignored there.
                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }
            if (Gallery200592.canShare) {
                menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

}
