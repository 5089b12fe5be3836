/*
 * Binds each search-result Datum into an item_post row, reusing the ViewHolder of
 * ItemMainAdapterOffers, and shows the username and the image. A tap starts DetailsPostActivity
 * with the item's fields as string extras.
 */
package com.ixrevel.app.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrevel.app.AllModels.ModelDataList.Datum;
import com.ixrevel.app.R;
import com.ixrevel.app.activities.DetailsPostActivity;

import java.util.List;

/**
 * The providers that a search found; a tap opens the provider's details.
 */
public class ItemAdapterPosts extends RecyclerView.Adapter<ItemMainAdapterOffers.ViewHolder> {

    private final Activity activity;
    /**
     * Stored by reference and never copied, so the owner must call a RecyclerView notify method
     * after changing it; it must not be null, because getItemCount reads its size.
     */
    private final List<Datum> items;

    public ItemAdapterPosts(Activity activity, List<Datum> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public ItemMainAdapterOffers.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ItemMainAdapterOffers.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemMainAdapterOffers.ViewHolder holder, int position) {
        Datum item = items.get(position);
        holder.title.setText(item.getUsername());
        Glide.with(activity).load(item.getImg()).placeholder(R.drawable.notfoundimage).into(holder.img);
        // The listener is replaced on every bind, so a recycled row opens the item it shows now,
        // not the one it showed earlier.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, DetailsPostActivity.class)
                .putExtra("username", item.getUsername())
                .putExtra("phone", item.getPhone())
                .putExtra("img", item.getImg())
                .putExtra("id", item.getId())
                .putExtra("user_id", item.getUserId())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
