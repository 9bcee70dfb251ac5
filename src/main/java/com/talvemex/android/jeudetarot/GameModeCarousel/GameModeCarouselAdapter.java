/*
 * Supplies the carousel with one image per entry of a fixed drawable array, wrapped in a
 * GameModeCarouselItem holder. getView prepares the holder and takes its first child as the image
 * view, then getGameModeItem fills that view with the drawable for the position and getView puts
 * it back into the holder.
 */
package com.talvemex.android.jeudetarot.GameModeCarousel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class GameModeCarouselAdapter extends BaseAdapter {

    /**
     * Array order sets adapter positions, which the carousel also uses as child view ids; position
     * 0 is the item selected first.
     */
    private int[] images = {R.drawable.gamelocal, R.drawable.game3players, R.drawable.game4players, R.drawable.game5players, R.drawable.gamenet};
    private Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // The carousel spaces items by 2π divided by this count, so five images sit 72 degrees
        // apart.
        return images.length;
    }

    @Override
    public Integer getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the parent to be a GameModeCarousel, otherwise a ClassCastException is
        // thrown.
        final GameModeCarousel coverFlow = (GameModeCarousel) parent;

        GameModeCarouselItem retval = null;
        final View reflectionChild;

        // A new item builds a fresh holder and reuses its first child as the image view; a
        // recycled holder likewise takes its first child as the image view and drops its children.
        if (convertView == null) {
            retval = new GameModeCarouselItem(parent.getContext());
            View gameModeItem = retval.getChildAt(0);
            retval.removeAllViews();
            reflectionChild = gameModeItem;

        } else {
            retval = (GameModeCarouselItem) convertView;
            reflectionChild = retval.getChildAt(0);
            retval.removeAllViews();
        }

        final View returnedChild = getGameModeItem(position, reflectionChild, parent);

        if (returnedChild == null) {
            throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
        }
        retval.addView(returnedChild);
        // The holder takes the image's layout params, which the carousel then passes to
        // addViewInLayout.
        retval.setLayoutParams(returnedChild.getLayoutParams());


        return retval;
    }

    public View getGameModeItem(int position, View reflectableImageView, ViewGroup parent)
    {
        ImageView imageView = null;
        // With no view to reuse, a new FIT_CENTER ImageView is built; a reused child must be an
        // ImageView or the cast fails.
        if (reflectableImageView == null) {
            int[] imageWidth = {64, 128, 192, 256, 384};
            int[] imageHeigth = {119, 236, 354, 472, 708};
            int imgIdx = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 100 / 1000, imageWidth.length, imageWidth);

            imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) reflectableImageView;
        }
        // getItem returns the drawable resource id, unboxed here.
        imageView.setImageResource(getItem(position));

        return imageView;
    }
}
