/*
 * Shows blog posts as cards with a cover image, HTML-rendered title and summary, and a date, plus
 * a progress row for each null entry. The view type comes from whether the entry is null, and
 * binding renders HTML with the API-specific fromHtml call, cuts the date to ten characters and
 * resizes the cover to the post's aspect ratio. setItems swaps the full contents and redraws.
 */
package app.adapters;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import models.BlogPost;

import utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ImageLoader imageLoader;

    private final List<BlogPost> items;

    public NewsAdapter(List<BlogPost> items) {

        // Copied into a new list, so setItems can be handed the caller's list without emptying it.
        this.items = new ArrayList<>(items);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // 1: news, 0: progress
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A non-null entry always gets a NewsHolder, so this branch handles every post.
        if (holder instanceof NewsHolder){

            BlogPost post = items.get(position);

            imageLoader.load(post.getImageUrl(), ((NewsHolder) holder).cover);

            String sTitle = post.getTitle();
            Spanned resTitle;

            // The flags overload exists only from API 24; earlier versions fall back to the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                resTitle = Html.fromHtml(sTitle,Html.FROM_HTML_MODE_LEGACY);
            }
            else {

                resTitle = Html.fromHtml(sTitle);
            }

            ((NewsHolder) holder).title.setText(resTitle);


            String sSummary = post.getSummary();
            Spanned resSummary;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                resSummary = Html.fromHtml(sSummary,Html.FROM_HTML_MODE_LEGACY);
            }
            else {

                resSummary = Html.fromHtml(sSummary);
            }

            ((NewsHolder) holder).summary.setText(resSummary);


            String dateTime = post.getDate();

            String onlyDate;

            // Keeps only the first ten characters when the text is that long, e.g. a 19-character
            // timestamp is cut to its leading 10; shorter text is shown unchanged. A null date
            // throws here.
            if (dateTime.length() >= 10) {

                onlyDate = dateTime.substring(0,10);
            }
            else {

                onlyDate = dateTime;
            }

            ((NewsHolder) holder).date.setText(onlyDate);


            // Apply the post's image aspect ratio to the cover
            ConstraintSet set = new ConstraintSet();
            // Cloning copies the container's current constraints, so only the cover's ratio
            // changes; redoing this on every bind keeps a recycled card from keeping the previous
            // post's ratio.
            set.clone(((NewsHolder) holder).container);
            // The ratio string is width:height, e.g. width 16 and height 9 give 16:9.
            set.setDimensionRatio(((NewsHolder) holder).cover.getId(), post.getRatioWidth() + ":" + post.getRatioHeight());
            set.applyTo(((NewsHolder) holder).container);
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

            //region News Holder
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_blog, parent, false);
            holder = new NewsHolder(rootView);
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
     * Clears and refills the adapter's list and invalidates every row; the argument must not be
     * null.
     */
    public void setItems(List<BlogPost> items) {

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    private static class NewsHolder extends RecyclerView.ViewHolder  implements AdapterView.OnItemClickListener {
        ConstraintLayout container;
        ImageViewWP cover;
        TextView title;
        TextView summary;
        TextView date;

        NewsHolder(final View rootView) {
            super(rootView);

            // Views are taken by child index, so the layout root must be a ConstraintLayout whose
            // first four children are, in order, the cover, title, summary and date; reordering
            // them breaks the casts.
            container = (ConstraintLayout) rootView;
            cover = (ImageViewWP) container.getChildAt(0);
            title =(TextView) container.getChildAt(1);
            summary = (TextView) container.getChildAt(2);
            date = (TextView) container.getChildAt(3);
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
