/*
 * Opens one full photo: reads the file name at the intent's index from the photo array, decodes
 * that asset from subDir and uses the ImageView as the whole content view. Subclasses change only
 * the two fields.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of Gallery200591: shows the full photo at the position that the gallery hands on
 * in "index_position", from the same asset folder that its share and wallpaper code uses.
 */
public class Gallery200591_Content extends AppCompatActivity {

    /**
     * Not final, so a subclass constructor can replace both before onCreate reads them.
     */
    int photoFilesRes = R.array.Gallery200591_photo_files;
    String subDir = "Gallery200591/gallery_965699_656757_200591/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        // A missing extra gives 0, the first photo; an index past the end of the array throws.
        String fileName = getResources().getStringArray(photoFilesRes)[getIntent().getIntExtra("index_position", 0)];
        try (InputStream in = getAssets().open(subDir + fileName)) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // The screen still opens, with an empty image.
            e.printStackTrace();
        }
        setContentView(photo);
    }
}
