/*
 * Reuses the base detail screen; this constructor body runs after the base field initializers, so
 * onCreate reads Gallery200592's array and folder.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

/**
 * Detail screen of Gallery200592: the same screen on that gallery's photos.
 */
public class Gallery200592_Content extends Gallery200591_Content {

    public Gallery200592_Content() {
        photoFilesRes = R.array.Gallery200592_photo_files;
        subDir = "Gallery200592/gallery_965699_656757_200592/";
    }
}
