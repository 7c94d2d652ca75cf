/*
 * Shows a fixed list of views that are already built in a RecyclerView, with each position given
 * its own view type. The first time a position is bound it plays a 500 ms fade and scale-in, and
 * animatedShownMap records this so later binds skip the animation. A GridNews item loads its
 * images and animates the first article of each row instead of the whole view. An optional first
 * view is shrunk to a 1px strip in the app-bar colour.
 */
package com.torreren.cl.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torreren.cl.views.GridNews;
import com.torreren.cl.views.SecondSlider;

import java.util.ArrayList;

public class RecyclerFeedAdapter extends RecyclerView.Adapter<RecyclerFeedAdapter.MostViewsViewHolder> {

    private ArrayList<View> listOfView;
    /**
     * Keyed by position: 0 means not yet animated and 1 means animated; positions absent from the
     * map read as -1 and are never animated.
     */
    private SparseIntArray animatedShownMap;
    private int appBarColor;
    private boolean showFirstView;

    public RecyclerFeedAdapter(ArrayList<View> listOfView, int appBarColor, boolean showFirstView) {
        this.showFirstView = showFirstView;
        this.listOfView = listOfView;
        animatedShownMap = new SparseIntArray();
        this.appBarColor = appBarColor;
        createHashMap();
    }

    @Override
    public MostViewsViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // pos is the view type, which getItemViewType makes equal to the position, so this wraps
        // the prebuilt view for that position.
        MostViewsViewHolder mostViewsViewHolder = new MostViewsViewHolder(listOfView.get(pos));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces any layout params the view had, making it full width and as tall as its
        // content.
        mostViewsViewHolder.v.setLayoutParams(lp);
        return mostViewsViewHolder;
    }

    private void createHashMap() {
        for (int i = 0; i < listOfView.size(); i++) {
            // Only positions present at construction are registered; views added to the list later
            // read -1 and never animate.
            animatedShownMap.put(i, 0);
        }
    }

    @Override
    public void onBindViewHolder(MostViewsViewHolder holder, int position) {
        // With showFirstView set, position 0 is squashed to a height of 1px and painted with
        // appBarColor.
        if (position == 0 && showFirstView) {
            holder.v.getLayoutParams().height = 1;
            holder.v.setBackgroundColor(appBarColor);
        }

        AnimatorSet animatorSet = new AnimatorSet();

        int animatedShowValue = animatedShownMap.get(position, -1);

        if (animatedShowValue != -1 && animatedShowValue != 1) {
            View vieChild = holder.v;
            if (vieChild instanceof GridNews) {
                ((GridNews) vieChild).loadImages();
                final GridNews gridNews = (GridNews) vieChild;
                for (int i = 0; i < gridNews.getChildCount(); i++) {
                    // Each child of a GridNews is cast to LinearLayout, and the first child of
                    // each of those rows is the view that is animated.
                    LinearLayout row = (LinearLayout) gridNews.getChildAt(i);

                    LinearLayout article = null;
                    if (row.getChildCount() >= 1) {
                        article = (LinearLayout) row.getChildAt(0);
                    }
                    if (article != null) {
                        // Each row its own set: a started set plays nothing added later.
                        animatorSet = new AnimatorSet();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(article, "alpha", 0f, 1f).setDuration(500);
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(article, "scaleX", 0.9f, 1f).setDuration(500);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(article, "scaleY", 0.9f, 1f).setDuration(500);
                        animatorSet.playTogether(alpha, scaleX, scaleY);
                        animatorSet.start();
                    }
                }
            } else {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(vieChild, "alpha", 0f, 1f).setDuration(500);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(vieChild, "scaleX", 0.9f, 1f).setDuration(500);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(vieChild, "scaleY", 0.9f, 1f).setDuration(500);
                animatorSet.playTogether(alpha, scaleX, scaleY);
                animatorSet.start();
            }
            // Marking the position means that scrolling back and rebinding it does not replay the
            // animation.
            animatedShownMap.put(position, 1);
        }
        // SecondSlider takes the stored text size on every bind; a rebind leaves it as it is.
        if (holder.v instanceof SecondSlider) {
            ((SecondSlider) holder.v).reloadTextView();
        }
    }


    public static class MostViewsViewHolder extends RecyclerView.ViewHolder {
        public View v;

        public MostViewsViewHolder(View v) {
            super(v);
            this.v = v;
        }
    }

    public View getItemAt(int position) {
        return listOfView.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listOfView.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listOfView.size();
    }

    @Override
    public void onViewRecycled(MostViewsViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * The new colour is used only the next time position 0 is bound; nothing here requests a
     * rebind.
     */
    public void setAppBarColor(int appBarColor) {
        this.appBarColor = appBarColor;
    }

    public void setShowFirstView(boolean showFirstView) {
        this.showFirstView = showFirstView;
    }
}
