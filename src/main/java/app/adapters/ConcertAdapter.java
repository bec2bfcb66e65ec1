/*
 * Drives a concert list built from mixed ListItem entries: concerts, a coming-soon card, an
 * upcoming header, a previous header with a year spinner, and null entries shown as progress rows.
 * getItemViewType maps each entry's type code to a view type, onCreateViewHolder turns that view
 * type into one of six holder classes, and onBindViewHolder casts the entry to the model class
 * that matches the holder. The year spinner's selection state lives in two static fields shared by
 * every instance, and selections are reported to the Context, which must implement
 * YearSelectedListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import app.listeners.YearSelectedListener;
import models.ComingSoonItem;
import models.ConcertItem;
import models.ListItem;
import models.PreviousHeaderItem;
import models.UpcomingHeaderItem;

import utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ConcertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterView.OnItemClickListener {

    /**
     * Index of the year last chosen in the spinner, read by the dropdown to highlight that row;
     * static, so every adapter and header holder sees the same value.
     */
    private static int selectedPosition;
    /**
     * When true, the next spinner selection callback is swallowed instead of reported; the
     * constructor and onFailedToRecycleView set it, and the listener clears it.
     */
    private static boolean ignoreNextSelection;

    private final Context context;
    private final ImageLoader imageLoader;

    private final List<ListItem> items;
    private final List<String> years;

    public ConcertAdapter(Context context, List<ListItem> items, List<String> years) {

        this.items = new ArrayList<>();
        // A null list is accepted here and yields an empty adapter, unlike setItems, where addAll
        // would throw.
        if (items != null) this.items.addAll(items);

        this.context = context;
        // The years list is not copied; index 0 is treated by the spinner listener as the
        // all-years entry.
        this.years = years;

        // Resets the shared spinner state for a fresh list, which also affects any other live
        // instance because both fields are static.
        ignoreNextSelection = true;
        selectedPosition = 0;
        imageLoader = ImageLoader.getInstance();
    }

    public void setItems(List<ListItem> items) {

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

        // 11/12: alternating concert layouts, 2: coming soon, 3: upcoming header, 4: previous header, 5: progress
        ListItem item = items.get(position);
        // A null entry is a loading placeholder and is shown as a progress row.
        if (item == null) return 5;

        switch (item.getType()) {

            case 1:

                // Concerts alternate between two layouts by list position, not by concert:
                // position 0 gives 12 (the second layout) and position 3 gives 11 (the first), so
                // inserting a row above flips the layout of every concert below it.
                return (position % 2 == 0) ? 12 : 11;

            case 3:
                return 3;

            case 4:
                return 4;

            case 2:
                return 2;

            // Any other type code, including unknown ones, also falls back to a progress row.
            default:
                return 5;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ConcertHolder) {

            // The cast assumes an entry of type 1 is a ConcertItem; any other class there throws
            // ClassCastException.
            ConcertItem concertItem = (ConcertItem) items.get(position);
            imageLoader.load(concertItem.getImageUrl(), ((ConcertHolder) holder).cover);

            ((ConcertHolder) holder).month.setText(concertItem.getMonth());
            ((ConcertHolder) holder).year.setText(concertItem.getYear());
            ((ConcertHolder) holder).country.setText(concertItem.getCountry());
            ((ConcertHolder) holder).city.setText(concertItem.getCity());
            ((ConcertHolder) holder).place.setText(concertItem.getPlace());

        } else if (holder instanceof ConcertAltHolder) {

            ConcertItem concertItem = (ConcertItem) items.get(position);
            imageLoader.load(concertItem.getImageUrl(), ((ConcertAltHolder) holder).cover);

            ((ConcertAltHolder) holder).month.setText(concertItem.getMonth());
            ((ConcertAltHolder) holder).year.setText(concertItem.getYear());
            ((ConcertAltHolder) holder).country.setText(concertItem.getCountry());
            ((ConcertAltHolder) holder).city.setText(concertItem.getCity());
            ((ConcertAltHolder) holder).place.setText(concertItem.getPlace());

        } else if (holder instanceof ConcertSimpleHolder) {

            // Entries of type 2 must be ComingSoonItem, and those of types 3 and 4 must be
            // UpcomingHeaderItem and PreviousHeaderItem below.
            ComingSoonItem comingSoonItem = (ComingSoonItem) items.get(position);

            ((ConcertSimpleHolder) holder).cover.setImageResource(comingSoonItem.getImageRes());
            ((ConcertSimpleHolder) holder).defaultText.setText(comingSoonItem.getText());

        } else if (holder instanceof HeaderUpHolder) {

            UpcomingHeaderItem upcomingHeaderItem = (UpcomingHeaderItem) items.get(position);
            ((HeaderUpHolder) holder).header.setText(upcomingHeaderItem.getText());

        } else if (holder instanceof YearHeaderHolder) {

            PreviousHeaderItem previousHeaderItem = (PreviousHeaderItem) items.get(position);
            ((YearHeaderHolder) holder).header.setText(previousHeaderItem.getText());

        } else {

            ((ProgressHolder) holder).progress.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 11) {

            //region Holder ONE
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_concert_1, parent, false);
            holder = new ConcertHolder(rootView);
            //endregion

        } else if (viewType == 12) {

            //region Holder TWO
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_concert_2, parent, false);
            // View type 12 pairs the second concert layout with ConcertAltHolder, which looks up
            // the same view ids as ConcertHolder.
            holder = new ConcertAltHolder(rootView);
            //endregion

        } else if (viewType == 2) {

            //region Holder SIMPLE
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_concert_1, parent, false);
            // The coming-soon card reuses the first concert layout, so that layout must also
            // contain a textDefault view inside imageBottom.
            holder = new ConcertSimpleHolder(rootView);
            //endregion

        } else if (viewType == 3) {

            //region Holder UP
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_concerts_header_up, parent, false);
            holder = new HeaderUpHolder(rootView);
            //endregion

        } else if (viewType == 4) {

            //region Holder PREV
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_concerts_header_prev, parent, false);
            // Only this holder needs the context and years, to build its spinner adapter and to
            // reach the listener on selection.
            holder = new YearHeaderHolder(rootView, context, years);
            //endregion

        }
        else { // progress

            //region Holder PROGRESS
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ProgressHolder(rootView);
            //endregion
        }

        return holder;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    private static class ConcertHolder extends RecyclerView.ViewHolder  implements AdapterView.OnItemClickListener {
        ImageViewWP cover;
        TextView month;
        TextView year;
        TextView country;
        TextView city;
        TextView place;

        ConcertHolder(final View rootView) {
            super(rootView);

            // imageBottom must hold all five text views.
            cover = rootView.findViewById(R.id.imageCover);

            ConstraintLayout containerDecor = rootView.findViewById(R.id.imageBottom);

            month = containerDecor.findViewById(R.id.textMonth);
            year = containerDecor.findViewById(R.id.textYear);
            country = containerDecor.findViewById(R.id.textCountry);
            city = containerDecor.findViewById(R.id.textCity);
            place = containerDecor.findViewById(R.id.textPlace);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    private static class ConcertAltHolder extends RecyclerView.ViewHolder  implements AdapterView.OnItemClickListener {
        ImageViewWP cover;
        TextView month;
        TextView year;
        TextView country;
        TextView city;
        TextView place;

        ConcertAltHolder(final View rootView) {
            super(rootView);

            cover = rootView.findViewById(R.id.imageCover);

            ConstraintLayout containerDecor = rootView.findViewById(R.id.imageBottom);

            month = containerDecor.findViewById(R.id.textMonth);
            year = containerDecor.findViewById(R.id.textYear);
            country = containerDecor.findViewById(R.id.textCountry);
            city = containerDecor.findViewById(R.id.textCity);
            place = containerDecor.findViewById(R.id.textPlace);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    private static class ConcertSimpleHolder extends RecyclerView.ViewHolder  implements AdapterView.OnItemClickListener {
        ImageViewWP cover;
        TextView defaultText;

        ConcertSimpleHolder(final View rootView) {
            super(rootView);

            cover = rootView.findViewById(R.id.imageCover);

            ConstraintLayout containerDecor = rootView.findViewById(R.id.imageBottom);

            // If the layout lacks textDefault, this stays null and binding a coming-soon entry
            // fails.
            defaultText = containerDecor.findViewById(R.id.textDefault);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    private static class HeaderUpHolder extends RecyclerView.ViewHolder {

        TextView header;

        HeaderUpHolder(final View rootView) {
            super(rootView);

            header = rootView.findViewById(R.id.textViewHeader);
        }
    }

    /**
     * Header for past concerts whose spinner filters by year; one spinner adapter and one listener
     * are built per holder, and both read the shared static state.
     */
    private static class YearHeaderHolder extends RecyclerView.ViewHolder {

        TextView header;
        Spinner yearSpinner;

        YearHeaderHolder(final View rootView, final Context context, final List<String> years) {
            super(rootView);

            header = rootView.findViewById(R.id.textViewHeader);
            yearSpinner = rootView.findViewById(R.id.spinnerYear);

            ArrayAdapter<String> yearsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, years){

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {

                    View view = super.getDropDownView(position, convertView, parent);

                    // The row matching the last reported selection is drawn violet with white
                    // text; all others get a transparent background and violet text, so recycled
                    // dropdown rows never keep an old highlight.
                    if (position == selectedPosition) {
                        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorViolet));
                        ((TextView)view).setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    }
                    else{
                        view.setBackgroundColor(Color.TRANSPARENT);
                        ((TextView)view).setTextColor(ContextCompat.getColor(context, R.color.colorViolet));
                    }

                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The collapsed spinner always shows its text in white, whatever item is
                    // chosen.
                    View view = super.getView(position, convertView, parent);
                    ((TextView)view).setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

                    return view;
                }
            };

            yearSpinner.setAdapter(yearsAdapter);

            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {

                    // The first callback after the flag is set is dropped, since a Spinner reports
                    // its initial selection once it is laid out; without this the context would
                    // receive a selection the user never made.
                    if (ignoreNextSelection) {
                        ignoreNextSelection = false;
                    }
                    else {
                        // Re-colors the collapsed spinner's shown text to white; the null check
                        // covers a spinner that has no child yet.
                        TextView tv = (TextView) parent.getChildAt(0);
                        if (tv != null){
                            tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                        }

                        // Stored before notifying, so the dropdown highlights the new row the next
                        // time it opens.
                        selectedPosition = position;
                        // Throws ClassCastException if the context given to the adapter does not
                        // implement YearSelectedListener.
                        YearSelectedListener callbacks = (YearSelectedListener) context;

                        // Position 0 means all years; any other position passes the year string at
                        // that index, e.g. position 2 reports years.get(2).
                        if (position == 0) {
                            callbacks.onAllYearsSelected();
                        }
                        else {
                            callbacks.onYearSelected(years.get(position));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            View view = yearsAdapter.getDropDownView(0, null, yearSpinner);
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorViolet));
            ((TextView)view).setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {

        ProgressBar progress;

        ProgressHolder(final View rootView) {
            super(rootView);

            progress = rootView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Rearms the flag so the next spinner selection callback is swallowed again, as after
        // construction; whether the view is kept is still decided by the base class.
        if (holder instanceof YearHeaderHolder) {
            ignoreNextSelection = true;
        }

        return super.onFailedToRecycleView(holder);
    }
}
