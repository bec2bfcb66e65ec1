/*
 * Feeds a RecyclerView with album rows, each showing a cover loaded by album id, a name and a
 * track count, while any null entry in the list is drawn as an indeterminate progress row.
 * getItemViewType picks the row kind from whether the entry is null, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it; setItems replaces the whole list and redraws
 * everything.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import models.AlbumItem;

import utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-owned copy of the rows; a null element stands for a loading placeholder rather than
     * an album.
     */
    private final List<AlbumItem> items;
    private final ImageLoader imageLoader;

    public AlbumAdapter(List<AlbumItem> items) {

        // The caller's list is copied, so later changes to it do not reach the adapter until
        // setItems is called; a null argument makes addAll throw.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // 1: album, 0: progress
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class follows the view type, so a non-null entry always arrives here as an
        // AlbumHolder and a null entry as a ProgressHolder.
        if (holder instanceof AlbumHolder){

            AlbumItem item = items.get(position);

            // The cover address is built from the album id with the large image size, unlike the
            // small one used for track rows.
            String link = "https://media.example/images/music/" + item.getAlbumId() +  "/large.png";
            imageLoader.load(link, ((AlbumHolder) holder).cover);

            ((AlbumHolder) holder).name.setText(item.getName());
            ((AlbumHolder) holder).tracksCount.setText(item.getTrackCount() + " tracks");
        }
        else {
            ((ProgressHolder) holder).progress.setIndeterminate(true);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 1) {

            //region Album Holder
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musics_album, parent, false);
            holder = new AlbumHolder(rootView);
            //endregion

        }
        else { // progress

            //region Progress Holder
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ProgressHolder(rootView);
            //endregion
        }

        return holder;
    }

    /**
     * Clears and refills the same list instance and then invalidates every row, since no finer
     * change notification is computed.
     */
    public void setItems(List<AlbumItem> items) {

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    private static class AlbumHolder extends RecyclerView.ViewHolder  implements AdapterView.OnItemClickListener {
        ImageViewWP cover;
        TextView name;
        TextView tracksCount;

        AlbumHolder(final View rootView) {
            super(rootView);

            cover = rootView.findViewById(R.id.albumImage);
            name = rootView.findViewById(R.id.albumName);
            tracksCount = rootView.findViewById(R.id.tracksQuantity);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {

        public ProgressBar progress;

        ProgressHolder(final View rootView) {
            super(rootView);

            progress = rootView.findViewById(R.id.progressBar);
        }
    }

}
