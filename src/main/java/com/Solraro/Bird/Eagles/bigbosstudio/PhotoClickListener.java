/*
 * Callback that receives the position of the photo the user tapped.
 */
package com.Solraro.Bird.Eagles.bigbosstudio;

/**
 * Told which photo of a gallery was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
