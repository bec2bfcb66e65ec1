/*
 * Shows videos in a RecyclerView, each with a thumbnail, title and subtitle, and shows null
 * entries as loading rows. getItemViewType returns 0 for a null entry and 1 for a video, and calls
 * ensureLoaded on the video at that moment, which comes before the row is created or bound.
 * Binding reads the title, link and subtitle, turns the link into a video id through
 * AsyncRunner.parseVideoId, and loads a thumbnail image for that id. setItems replaces the copied
 * list and redraws every row.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import models.Video;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import utils.AsyncRunner;
import utils.ImageLoader;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static class VideoHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {

        ConstraintLayout layout;
        ImageViewWP thumbnail;
        TextView titleView, subtitleView;

        VideoHolder(View itemView) {
            super(itemView);
            // The row root must be a ConstraintLayout, and its children are taken by index rather
            // than id, so reordering the children of item_video breaks these casts; child 1 is not
            // used.
            layout = (ConstraintLayout) itemView;
            // children by index: 0 thumbnail, 2 title, 3 subtitle
            thumbnail = (ImageViewWP) this.layout.getChildAt(0);
            titleView = (TextView) this.layout.getChildAt(2);
            subtitleView = (TextView) this.layout.getChildAt(3);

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

    private final List<Video> items;
    private final ImageLoader imageLoader;

    public VideosAdapter(List<Video> items) {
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
        Video video = items.get(position);
        if (video == null) {
            return 0;
        } else {
            // ensureLoaded runs every time the type is asked for this position, which includes
            // redraws.
            video.ensureLoaded();
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch, and a VideoHolder is only created for an entry that
        // was non-null when its type was asked.
        if (holder instanceof VideoHolder) {
            Video video = items.get(position);
            String title = video.getTitle();
            String url = video.getLink();
            String subtitle = video.getSubtitle();

            // The link goes through parseVideoId, and the result is the id used in the
            // thumbnail URL.
            String videoId = AsyncRunner.parseVideoId(url);

            // thumbnail image URL built from the video id
            Logger.log("videoId",videoId);
            String imageUrl = "http://img.youtube.com/vi/" + videoId + "/maxresdefault.jpg";

            ((VideoHolder) holder).titleView.setText(title);
            ((VideoHolder) holder).subtitleView.setText(subtitle);
            imageLoader.load(imageUrl, ((VideoHolder) holder).thumbnail);
        } else if (holder instanceof ProgressHolder) {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null because only types 0 and 1 are handled, which are the only values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                holder = new ProgressHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
                holder = new VideoHolder(view);
                break;
        }

        return holder;
    }

    /**
     * Refills the same list object in place, then redraws all rows.
     */
    public void setItems(List<Video> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
