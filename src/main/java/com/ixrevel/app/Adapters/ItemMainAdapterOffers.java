/*
 * Lists Offers in item_post rows, each showing the offer title and a Glide-loaded image with
 * notfoundimage as placeholder. Tapping a row starts Details_offersActivity with id, title, desc,
 * img and phone as extras. The nested ViewHolder is also built by ItemAdapterPosts, so both lists
 * share this row layout and its two view ids.
 */
package com.ixrevel.app.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixrevel.app.AllModels.OffersModel.Offers;
import com.ixrevel.app.R;
import com.ixrevel.app.activities.Details_offersActivity;

import java.util.List;

/**
 * The offers near the user; a tap opens the offer's details.
 */
public class ItemMainAdapterOffers extends RecyclerView.Adapter<ItemMainAdapterOffers.ViewHolder> {

    private final Activity activity;
    private final List<Offers> offers;

    public ItemMainAdapterOffers(Activity activity, List<Offers> offers) {
        this.activity = activity;
        this.offers = offers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Offers offer = offers.get(position);
        holder.title.setText(offer.getTitle());
        Glide.with(activity).load(offer.getImg()).placeholder(R.drawable.notfoundimage).into(holder.img);
        // The extras are read from the offer bound at this position when the tap happens, so each
        // Intent carries that offer's current field values.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, Details_offersActivity.class)
                .putExtra("id", offer.getId())
                .putExtra("title", offer.getTitle())
                .putExtra("desc", offer.getDesc())
                .putExtra("img", offer.getImg())
                .putExtra("phone", offer.getPhone())));
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * It is static and package-private so that ItemAdapterPosts, in the same package, can create
     * it; changing the ids here changes both lists.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;

        ViewHolder(View itemView) {
            super(itemView);
            // title holds the view with id username, and both adapters write their main text into
            // it.
            title = itemView.findViewById(R.id.username);
            img = itemView.findViewById(R.id.img);
        }
    }
}
