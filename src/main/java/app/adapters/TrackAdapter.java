/*
 * Lists tracks with a small cover, name, performer, formatted duration and a favorite star, with
 * null entries shown as progress rows. A tap on the row reports the track to the context, which
 * must implement PlaybackListener, and hands the whole list with that track to the PlayerManager
 * singleton; a tap on the star toggles the favorite through AsyncRunner. The inner holder reaches
 * the adapter's list, context and listener directly.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;
import com.norbelor.kohar.manager.PlayerManager;

import app.listeners.PlaybackListener;
import models.Track;

import utils.AsyncRunner;
import utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final PlaybackListener callbacks;
    private final ImageLoader imageLoader;

    private final List<Track> items;

    public TrackAdapter(Context context, List<Track> items) {

        this.context = context;
        // Casting here makes a context that does not implement PlaybackListener fail at
        // construction, not at the first tap.
        callbacks = (PlaybackListener) context;

        this.items = new ArrayList<>();
        this.items.addAll(items);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Clears and refills the list the holders read from, then redraws every row.
     */
    public void setItems(List<Track> items) {

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // 1: track, 0: progress
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TrackHolder){

            Track track = items.get(position);

            // The small image size is used for the row cover, built from the track's album id.
            String link = "https://media.example/images/music/" + track.getAlbumId() +  "/small.png";
            imageLoader.load(link, ((TrackHolder) holder).cover);

            ((TrackHolder) holder).name.setText(track.getName());
            ((TrackHolder) holder).performer.setText(track.getPerformer());

            long duration = track.getDuration();

            // Whole minutes plus the seconds left over: 185000 ms gives 3 minutes and 185 - 180 =
            // 5 seconds, shown as 3:05. Locale.ENGLISH keeps the digits ASCII whatever the device
            // locale.
            String time = String.format(
                    Locale.ENGLISH,
                    "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
            );

            ((TrackHolder) holder).duration.setText(time);

            boolean isFavorite = track.isFavorite();
            ((TrackHolder) holder).favorite.setImageResource(isFavorite ? R.drawable.ic_star_24dp : R.drawable.ic_star_border_24dp);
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

            //region Track Holder
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_musics_track, parent, false);
            holder = new TrackHolder(rootView);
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
     * Not static, so it can read the enclosing adapter's items, context and callbacks.
     */
    private class TrackHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        ImageViewWP cover;
        TextView name;
        TextView performer;
        TextView duration;
        ImageView favorite;

        TrackHolder(final View rootView) {
            super(rootView);

            cover = rootView.findViewById(R.id.albumImage);
            name = rootView.findViewById(R.id.trackName);
            performer = rootView.findViewById(R.id.trackPerformer);
            favorite = rootView.findViewById(R.id.favoriteImage);
            duration = rootView.findViewById(R.id.duration);

            // One listener serves both the row and the star; onClick tells them apart by view id.
            rootView.setOnClickListener(this);
            favorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Track curClickedTrack;

            // getAdapterPosition returns NO_POSITION, which is -1, while the holder is being
            // removed or the data has just changed, so such taps are ignored.
            int position = getAdapterPosition();

            if (position >= 0) {

                if (v.getId() == favorite.getId()) {
                    curClickedTrack = items.get(position);
                    AsyncRunner.toggleFavorite(context, curClickedTrack);
                }
                else {
                    //region Playing Part
                    {
                        curClickedTrack = items.get(position);
                        // The listener is told first, then the player gets the full adapter list
                        // with the clicked track as its start.
                        callbacks.onTrackChanged(curClickedTrack);

                        PlayerManager playerManager = PlayerManager.getInstance();
                        playerManager.setPlaylist(items, curClickedTrack);
                    }
                    //endregion
                }
            }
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
