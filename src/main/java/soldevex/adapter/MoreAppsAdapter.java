/*
 * Shows a list of apps with images, a name, a rating and a button that opens a link. The view type
 * of each row is the ordinal of its item type. Every row is created from one layout, and only rows
 * of type APP are filled in; rows of other types keep the layout as inflated. reloadData swaps the
 * whole list and rebinds all rows.
 */
package soldevex.adapter;

import types.AppItemType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.settings.MoreAppItem;

import java.util.List;

import soldevex.kafe.R;

import utils.ShareHelper;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<MoreAppItem> list;

    public MoreAppsAdapter(Context context, List<MoreAppItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum position, so reordering the constants in AppItemType changes these
        // values.
        return list.get(position).getType().ordinal();

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == AppItemType.APP.ordinal()) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            final MoreAppItem item = list.get(position);

            // Glide shows the placeholder drawable until each image has loaded.
            Glide.with(context).load(item.getBannerUrl()).placeholder(R.drawable.image_placeholder).into(appViewHolder.iconImage);
            Glide.with(context).load(item.getStoreUrl()).placeholder(R.drawable.image_placeholder).into(appViewHolder.bannerImage);

            appViewHolder.titleText.setText(item.getName());
            appViewHolder.descriptionText.setText(item.getPackageName());

            appViewHolder.ratingBar.setRating(item.getRating());
            // Each bind replaces the listener, so a recycled row opens the link of the item it now
            // shows.
            appViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openLink(context, item.getDescription());
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted; every holder is an AppViewHolder, which the cast in
        // onBindViewHolder relies on.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_app, parent, false));
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;
        private ImageView iconImage;
        private ImageView bannerImage;
        private TextView titleText;
        private TextView descriptionText;
        private TextView installButton;
        private RatingBar ratingBar;

        AppViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.container_layout);
            iconImage = itemView.findViewById(R.id.image_icon);
            bannerImage = itemView.findViewById(R.id.image_banner);
            titleText = itemView.findViewById(R.id.app_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            installButton = itemView.findViewById(R.id.button_install);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }
    }

    /**
     * Keeps the given list by reference, not as a copy, so later changes to it show up on the next
     * bind.
     */
    public void reloadData(List<MoreAppItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
