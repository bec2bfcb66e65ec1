/*
 * Lists ringtones as radio buttons with one checked row at a time, and plays the tapped row's
 * ringtone as a preview. The checked row is held as a single position. A tap stores the new
 * position, stops the previously started ringtone, plays the tapped one, redraws all rows so that
 * only the new position shows as checked, and passes the chosen URI to the listener. The starting
 * position comes from the caller.
 */
package app.adapters;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.norbelor.kohar.R;
import com.norbelor.kohar.activities.RingtoneChooseActivity;

import java.util.ArrayList;
import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneHolder> {

    /**
     * Receives the URI of each newly tapped ringtone.
     */
    public interface OnRingtoneSelectedListener {
        void onRingtoneSelected(Uri ringtone);
    }

    class RingtoneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RadioButton radioButton;

        RingtoneHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            radioButton.setOnClickListener(this);
        }

        void bind(RingtoneChooseActivity.RingtoneItem ringtoneItem) {
            // The checked state comes only from selectedPosition, so the buttons are not grouped,
            // and the full redraw is what unchecks the other rows.
            radioButton.setChecked(getAdapterPosition() == selectedPosition);
            radioButton.setText(ringtoneItem.title);
        }

        @Override
        public void onClick(View view) {
            // The selection is stored first so that the redraw below unchecks the previously
            // selected row.
            // The layout position stays valid between the redraw below and the next layout.
            selectedPosition = getLayoutPosition();
            RingtoneChooseActivity.RingtoneItem ringtoneItem = ringtones.get(selectedPosition);
            // A new Ringtone is looked up and played on every tap, once the previous one stops.
            if (ringtone != null) ringtone.stop();
            ringtone = RingtoneManager.getRingtone(context, ringtoneItem.uri);
            ringtone.play();
            notifyDataSetChanged();
            listener.onRingtoneSelected(ringtoneItem.uri);

        }
    }

    private final List<RingtoneChooseActivity.RingtoneItem> ringtones;
    /**
     * Position of the checked row; a value outside the list leaves every row unchecked.
     */
    private int selectedPosition;
    /**
     * The last ringtone started, kept so the next tap can stop it.
     */
    private Ringtone ringtone;
    private final Context context;
    private final OnRingtoneSelectedListener listener;

    public RingtoneAdapter(Context context,
                           List<RingtoneChooseActivity.RingtoneItem> items,
                           int selectedPosition,
                           OnRingtoneSelectedListener listener) {
        this.context = context;
        this.ringtones = new ArrayList<>();
        // Copies the items so the caller's list can change without affecting the adapter.
        this.ringtones.addAll(items);
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RingtoneHolder holder, int position) {
        RingtoneChooseActivity.RingtoneItem ringtoneItem = ringtones.get(position);

        holder.bind(ringtoneItem);
    }

    @Override
    public RingtoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false);
        return new RingtoneHolder(view);
    }


    @Override
    public int getItemCount() {
        return ringtones.size();
    }

}
