/*
 * Pages through full-size photos in a ViewPager, inflating one zoomable image page for each
 * position as the pager asks for it and removing the page when the pager releases it. Each image
 * view it creates is also stored in a sparse array by position, which getViews returns so the
 * caller can reach those views. Taps on an image go to the hosting context, which must implement
 * PhotoViewerCallback.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.TouchImageViewWP;

import app.listeners.PhotoViewerCallback;

import models.Photo;

import java.util.List;

import utils.ImageLoader;

public class PhotoPagerAdapter extends PagerAdapter {

    // Declare Variables
    private final Context context;
    private final PhotoViewerCallback listener;
    private final List<Photo> photos;
    private final ImageLoader imageLoader;
    private final SparseArray<TouchImageViewWP> views;

    public PhotoPagerAdapter(Context context, List<Photo> photos) {
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        // The cast throws at construction if the context does not implement the callback.
        this.listener = (PhotoViewerCallback) context;
        // The list is kept by reference, not copied, so changes the caller makes to it change what
        // getCount returns.
        this.photos = photos;
        this.views = new SparseArray<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object must be a RelativeLayout, namely the root view that instantiateItem
        // returned.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_photo_view, container,
                        false);
        TouchImageViewWP imgDisplay = itemView.findViewById(R.id.imgDisplay);
        // The entry for a position is overwritten when that position is instantiated again;
        // destroyItem leaves it in place.
        views.put(position, imgDisplay);
        Photo photo = photos.get(position);
        imageLoader.loadFullImage("https://app.appserver.example/" + photo.getPath(), imgDisplay);
        imgDisplay.setOnClickListener(this::onImageTap);

        container.addView(itemView);
        return itemView;
    }

    private void onImageTap(View v) {
        listener.onPhotoViewerTap();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root view itself, so an identity comparison is enough.
        return (view == object);
    }


    public SparseArray<TouchImageViewWP> getViews() {
        return views;
    }
}
