/*
 * Shows photos as a grid made of rows of up to six images, plus progress rows, and opens the full
 * photo viewer when a photo is tapped. Each PhotoRow entry has a type from 1 to 4 that picks one
 * of four row layouts, and a null entry or any other type becomes a progress row. Every row holder
 * passes image taps to the adapter as a flat photo index built from the row position and the slot.
 * The adapter starts PhotosViewActivity with that index only while the shared DataCache holds more
 * photos than the index. For the index to match, the cached photo list must follow the row order,
 * with six photos per row.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.activities.PhotosViewActivity;
import com.norbelor.kohar.customviews.ImageViewWP;

import app.listeners.OnPhotoClickListener;

import models.Photo;
import models.PhotoRow;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.cache.DataCache;
import utils.ImageLoader;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnPhotoClickListener {

    private static class PhotoRowHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {

        /**
         * Six slots in a fixed order; slot i shows photos[i] of the bound row.
         */
        ImageViewWP[] images;

        PhotoRowHolder(View itemView, final OnPhotoClickListener listener) {
            super(itemView);
            // Every row layout must contain all six image ids, because the listener loop below
            // uses each lookup result right away.
            images = new ImageViewWP[6];
            images[0] = itemView.findViewById(R.id.imageView1);
            images[1] = itemView.findViewById(R.id.imageView2);
            images[2] = itemView.findViewById(R.id.imageView3);
            images[3] = itemView.findViewById(R.id.imageView4);
            images[4] = itemView.findViewById(R.id.imageView5);
            images[5] = itemView.findViewById(R.id.imageView6);

            for (int i = 0; i < images.length; i++) {
                // The index is copied into a final local on each pass, so each lambda keeps its
                // own slot number.
                final int index = i;
                images[i].setOnClickListener(v -> onImageClick(listener, index, v));
            }
        }

        private void onImageClick(OnPhotoClickListener listener, int index, View v) {
            if (listener != null) {
                // each row holds six photo slots
                int photoIndex = getAdapterPosition() * images.length + index;
                // For example, a tap on slot index 2 in row 4 gives 4 * 6 + 2 = 26.
                listener.onPhotoClick(v, photoIndex);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        ProgressHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    private final List<PhotoRow> items;
    private final ImageLoader imageLoader;
    private final Context context;

    public PhotoGridAdapter(Context context, List<PhotoRow> items) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onPhotoClick(View v, int index) {
        // An index at or beyond the end of the cached list is ignored, for example an empty slot
        // at the end of the last row.
        if (index < DataCache.getInstance().getPhotos().size()) {
            Intent intent = new Intent(context, PhotosViewActivity.class);
            // The viewer receives the flat index under the "photoPos" extra.
            intent.putExtra("photoPos", index);
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        PhotoRow item = items.get(position);
        // A null row gives type 0, which onCreateViewHolder maps to a progress row.
        return item != null ? item.getType() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoRowHolder) {
            PhotoRow item = items.get(position);
            // The loop reads exactly six entries, so getPhotos must return an array of at least
            // six; a null entry means an empty slot.
            Photo[] photos = item.getPhotos();
            for (int i = 0; i < 6; i++) {
                Photo photo = photos[i];
                // An empty slot gets a placeholder image, which also replaces the image left over
                // from whatever row this holder showed before.
                if (photo != null) {
                    imageLoader.load("https://app.appserver.example/" + photo.getPath(), ((PhotoRowHolder) holder).images[i]);
                } else {
                    Logger.log("empti", "ok");
                    ((PhotoRowHolder) holder).images[i].setImageResource(R.drawable.icon_empty);
                }
            }


        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Types 1 to 4 share one holder class and differ only in layout; every other value falls
        // through to the progress layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_group1, parent, false);
                holder = new PhotoRowHolder(view, this);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_group2, parent, false);
                holder = new PhotoRowHolder(view, this);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_group3, parent, false);
                holder = new PhotoRowHolder(view, this);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_group4, parent, false);
                holder = new PhotoRowHolder(view, this);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                holder = new ProgressHolder(view);
                break;
        }

        return holder;
    }

    /**
     * Refills the same list object in place, then redraws all rows.
     */
    public void setItems(List<PhotoRow> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
