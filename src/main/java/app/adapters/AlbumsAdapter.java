/*
 * Shows a list of albums in a RecyclerView, where a null entry in the list stands for a loading
 * row with a spinner. getItemViewType maps each entry to type 1 (album) or 0 (progress),
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills whichever
 * holder it is given. The adapter keeps its own copy of the list, so changes to the caller's list
 * appear only after setItems, which replaces the copy and redraws every row.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import models.Album;

import java.util.ArrayList;
import java.util.List;

import utils.ImageLoader;

public class AlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up the cover image and both text views once, when the row is created, so each later
     * bind can skip the view-tree search.
     */
    private static class AlbumHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {

        ImageViewWP coverImage;
        TextView nameView, descriptionView;

        AlbumHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImage);
            nameView = itemView.findViewById(R.id.textName);
            descriptionView = itemView.findViewById(R.id.textDescription);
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

    /**
     * Private copy of the entries; null elements are allowed and mark progress rows.
     */
    private final List<Album> items;
    private final ImageLoader imageLoader;

    /**
     * Copies the given list rather than keeping it, so the caller can change its own list without
     * affecting the adapter.
     */
    public AlbumsAdapter(List<Album> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 0 and a non-null entry gives type 1; onCreateViewHolder must use
        // the same numbers.
        Album album = items.get(position);
        return album != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch, and an AlbumHolder is only created for an entry
        // that was non-null when its type was asked.
        if (holder instanceof AlbumHolder) {
            Album album = items.get(position);
            // The album id's string form is put into the image path through %s.
            String imageUrl = String.format("https://app.appserver.example/images/photo/%s/image.png", album.getId());
            imageLoader.load(imageUrl, ((AlbumHolder) holder).coverImage);

            String title = album.getName();
            ((AlbumHolder) holder).nameView.setText(title);

            String description = album.getDescription();
            ((AlbumHolder) holder).descriptionView.setText(description);
        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Any type other than 1, including 0, gets the progress layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos_album, parent, false);
            holder = new AlbumHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ProgressHolder(view);
        }

        return holder;
    }

    /**
     * Clears and refills the same list object, then redraws every row because no finer-grained
     * change is reported.
     */
    public void setItems(List<Album> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
