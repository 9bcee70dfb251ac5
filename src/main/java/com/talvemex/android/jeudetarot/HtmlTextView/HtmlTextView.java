/*
 * Renders an HTML string into a TextView and resolves each image source through the
 * Html.ImageGetter it is given. The nested getter reads a source as the name of a drawable
 * resource. It can do so only after setHtmlFromString has handed it this view's context.
 */
package com.talvemex.android.jeudetarot.HtmlTextView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView showing an HTML string, with its images taken by the given image getter.
 */
public class HtmlTextView extends TextView {

    /**
     * Takes an image's source as the name of one of the application's drawables.
     */
    public static class LocalImageGetter implements Html.ImageGetter {
        /**
         * Stays null until setHtmlFromString fills it in, so a getter used on its own returns no
         * drawable.
         */
        private Context mContext = null;

        @Override
        public Drawable getDrawable(String source) {
            if (mContext == null || source == null) {
                return null;
            }
            // getIdentifier returns 0 when the application's package has no drawable of that name,
            // and the getter then returns null.
            int id = mContext.getResources().getIdentifier(source, "drawable", mContext.getPackageName());
            if (id == 0) {
                return null;
            }
            Drawable drawable = mContext.getResources().getDrawable(id, null);
            // Html lays an image span out within the drawable's bounds, so bounds at the intrinsic
            // size are needed for the image to take its natural space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        // Only a LocalImageGetter is given this view's context; any other getter is used as it is.
        if (imageGetter instanceof LocalImageGetter) {
            ((LocalImageGetter) imageGetter).mContext = getContext();
        }
        setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
    }
}
