package app.listeners;

import android.view.View;

/**
 * Told which photo of a grid was tapped, as a flat index over all its rows.
 */
public interface OnPhotoClickListener {

    void onPhotoClick(View v, int index);
}
