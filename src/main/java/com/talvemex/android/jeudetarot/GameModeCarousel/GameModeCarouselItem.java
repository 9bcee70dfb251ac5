package com.talvemex.android.jeudetarot.GameModeCarousel;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holder of one carousel item. It starts with one image view of its own, which the adapter takes
 * out and fills with the game mode image (see GameModeCarouselAdapter.getView).
 */
public class GameModeCarouselItem extends FrameLayout {

    public GameModeCarouselItem(Context context) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // FIT_CENTER scales the image to fit inside the view and keeps its aspect ratio, so the
        // image is never cropped.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
