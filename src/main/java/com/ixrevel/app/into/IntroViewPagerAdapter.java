/*
 * Feeds a ViewPager one inflated layout_screen page per ScreenItem, filling in the title, the text
 * and the image resource from the item's package-private fields.
 */
package com.ixrevel.app.into;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixrevel.app.R;

import java.util.List;

/**
 * Shows each ScreenItem as a page of the intro.
 */
public class IntroViewPagerAdapter extends PagerAdapter {

    Context mContext;
    List<ScreenItem> mListScreen;

    public IntroViewPagerAdapter(Context mContext, List<ScreenItem> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is inflated without attaching it, then added below, because instantiateItem
        // must add the page to container itself.
        View layoutScreen = LayoutInflater.from(mContext).inflate(R.layout.layout_screen, container, false);
        ScreenItem item = mListScreen.get(position);
        ((TextView) layoutScreen.findViewById(R.id.intro_title)).setText(item.Title);
        ((TextView) layoutScreen.findViewById(R.id.intro_description)).setText(item.Description);
        ((ImageView) layoutScreen.findViewById(R.id.intro_img)).setImageResource(item.ScreenImg);
        container.addView(layoutScreen);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts it back to View.
        return layoutScreen;
    }

    @Override
    public int getCount() {
        // The count follows the list size at each call, so the owner must call
        // notifyDataSetChanged after changing the list.
        return mListScreen.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
