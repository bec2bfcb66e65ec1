/*
 * Lists notifications in a RecyclerView and, when one is tapped, opens its link and reports an
 * unread item to the server as viewed. Each row holder binds one notification, showing the title
 * in bold while it is unread, and handles its own clicks by reading the item from the adapter's
 * list at the current position. markViewed sends the request through the shared RequestManager.
 * When the reply says ok, onResponse sets the item's viewed flag, cancels the matching system
 * notification and redraws the list, so the title turns plain. setNotifications replaces the list
 * contents and redraws everything.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.NotificationHelper;
import app.api.RequestManager;
import app.api.UrlOpener;

import com.norbelor.kohar.R;
import com.norbelor.kohar.customviews.ImageViewWP;

import app.entities.Notification;

import java.util.ArrayList;
import java.util.List;

import utils.AppSettings;
import utils.ImageLoader;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationHolder> {

    /**
     * An inner rather than static class, so it can reach the adapter's list, context and image
     * loader.
     */
    class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageViewWP notificationImage;
        TextView titleView, contentView, durationView;

        /**
         * Created once per holder and reused for every request this row sends.
         */
        private final Response.ErrorListener errorCallback;

        NotificationHolder(View itemView) {
            super(itemView);
            errorCallback = NotificationHolder::onError;

            notificationImage = itemView.findViewById(R.id.notificationImage);
            titleView = itemView.findViewById(R.id.notificationTitle);
            contentView = itemView.findViewById(R.id.notificationContent);
            durationView = itemView.findViewById(R.id.duration);

            // The whole row responds to taps, not only its child views.
            itemView.setOnClickListener(this);
        }

        private void onResponse(Notification notification, JSONObject response) {
            // Only a reply whose message is "ok" counts. The tapped item is marked viewed, its
            // system notification with the same id is cancelled, and the list is redrawn.
            if (response != null && response.optString("message", "").equals("ok")) {
                notification.viewed = 1;
                NotificationHelper.getInstance().cancelNotification(context, notification.id);
                notifyDataSetChanged();
            }
        }

        private static void onError(VolleyError e) {

        }

        /**
         * The URL carries the notification id and the current user id as path segments.
         */
        private void markViewed(Notification notification) {
            String url = "https://app.appserver.example/api/v2/posts/viewed/" + notification.id + "/" + AppSettings.getUserId();
            // The reply handler holds the notification object itself, not a position, so the item
            // that gets marked is the one that was tapped even if the rows have moved in the
            // meantime.
            RequestManager.getInstance().fetchJsonObject(null, response -> onResponse(notification, response), errorCallback, url);

        }

        void bind(Notification notification) {
            // An unread item (viewed == 0) has its title wrapped in a bold tag and parsed as HTML,
            // so any markup in the title is parsed too; a read item's title is set as plain text.
            if (notification.viewed == 0) {
                titleView.setText(Html.fromHtml("<b>" + notification.title + "</b>"));
            } else {
                titleView.setText(notification.title);
            }
            contentView.setText(notification.description);
            // The creation time is shown as day.month.year with a four-digit year.
            durationView.setText(DateFormat.format("dd.MM.yyyy", notification.createdAt).toString());
            imageLoader.load(notification.iconUrl, notificationImage);
        }

        @Override
        public void onClick(View view) {
            // The URL opens right away. The bold title clears only after the server reply arrives.
            // A tap between a full redraw and the next layout has no position and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The item is read by its adapter position at tap time, because the holder may have
            // been rebound to another item since it was created.
            Notification notification = notifications.get(getAdapterPosition());
            // An item that is already viewed skips the request, and only its link opens.
            if (notification.viewed == 0) {
                markViewed(notification);
            }
            UrlOpener.getInstance().openUrl(context, notification.link);
        }
    }

    /**
     * Private copy of the items; onResponse changes the viewed flag on these objects in place.
     */
    private final List<Notification> notifications;
    private final ImageLoader imageLoader;
    private final Context context;

    /**
     * Copies the items so the caller's list can change without affecting the adapter.
     */
    public NotificationsAdapter(Context context, List<Notification> items) {
        this.context = context;
        this.notifications = new ArrayList<>();
        this.notifications.addAll(items);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        Notification notification = notifications.get(position);

        holder.bind(notification);
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationHolder(view);
    }

    /**
     * Refills the same list object in place, then redraws all rows.
     */
    public void setNotifications(List<Notification> items) {
        this.notifications.clear();
        this.notifications.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


}
