/*
 * Shows a full-size layer with a dimming backdrop and a menu that slides in from the right edge of
 * the screen. show fills the menu, snaps it off-screen with a transparent backdrop, then slides it
 * in and fades the backdrop up over 250 ms. hide reverses both and makes the layer INVISIBLE once
 * the animation ends. mExpanded records the last request, and mMenuSize is assigned only in
 * onLayout, so a show before the first layout animates with a menu size of 0.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

public class NetworkDrawerLayout extends ViewGroup {

   /**
    * Set to 60% of the screen width in pixels. It is used as the menu width, the slide target and
    * the touch threshold.
    */
   private int mMenuSize;
   /**
    * Changes when show or hide is called, not when their animations finish.
    */
   private boolean mExpanded = false;

   public NetworkDrawerLayout(Context context) {
      super(context);
      init(context);
   }

   public NetworkDrawerLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public boolean isExpanded() {
      return mExpanded;
   }

   public void show(OnClickListener listener, String southPlayerName, String southPlayerEncodedPassword) {
      this.setVisibility(View.VISIBLE);
      NetworkDrawerItemsLayout itemsLayout = (NetworkDrawerItemsLayout) findViewById(R.id.networkDrawerItemsLayout);
      View bottomView = findViewById(R.id.networkDrawerBottomView);
      itemsLayout.initItems(listener, southPlayerName, southPlayerEncodedPassword);
      // These zero-duration animators reset the menu to X = screen width, Y = 0 and the backdrop
      // to alpha 0. Each show therefore starts from the same point, even after an interrupted
      // hide.
      AnimatorSet setHiding = new AnimatorSet();
      AnimatorSet.Builder builderHiding = setHiding.play(ObjectAnimator.ofFloat(itemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(0));
      builderHiding.with(ObjectAnimator.ofFloat(itemsLayout, "Y", 0f).setDuration(0));
      builderHiding.with(ObjectAnimator.ofFloat(bottomView, "alpha", 0f, 0f).setDuration(0));
      AnimatorSet set = new AnimatorSet();
      // The slide target is screen width minus menu size. With width 1080 the menu is 648 wide and
      // stops at X = 432, while the backdrop fades to 0.618.
      Animator appearingMenuAnimation = ObjectAnimator.ofFloat(itemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize).setDuration(250);
      Animator showAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 0.618f).setDuration(250);

      AnimatorSet.Builder builder = set.play(appearingMenuAnimation);
      builder.with(showAnimator);
      set.setInterpolator(new LinearInterpolator());
      AnimatorSet finalSet = new AnimatorSet();
      // The reset must finish before the slide-in starts; playing both together would let the
      // slide start from the menu's previous position.
      finalSet.play(setHiding).before(set);
      finalSet.start();
      mExpanded = true;
   }

   public void hide() {
      mExpanded = false;
      View bottomView = findViewById(R.id.networkDrawerBottomView);
      NetworkDrawerItemsLayout itemsLayout = (NetworkDrawerItemsLayout) findViewById(R.id.networkDrawerItemsLayout);
      AnimatorSet set = new AnimatorSet();

      // The menu slides back to X = screen width and the backdrop fades to transparent, both over
      // 250 ms.
      Animator appearingMenuAnimation = ObjectAnimator.ofFloat(itemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(250);
      Animator showAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 0f).setDuration(250);
      AnimatorSet.Builder builder = set.play(appearingMenuAnimation);
      builder.with(showAnimator);
      set.setInterpolator(new LinearInterpolator());
      final NetworkDrawerLayout networkDrawerLayout = this;
      Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            // Making the layer INVISIBLE only at the end keeps the slide-out visible while it
            // runs.
            networkDrawerLayout.setVisibility(View.INVISIBLE);
         }
      };

      set.addListener(animatorListener);
      set.start();
   }

   /**
    * Only while expanded, the menu slides to the target computed from the current
    * gScreenWidthPixels and the last mMenuSize; the backdrop alpha is left alone.
    */
   public void onSystemUIVisibilityChanged() {
      if (mExpanded) {
         NetworkDrawerItemsLayout itemsLayout = (NetworkDrawerItemsLayout) findViewById(R.id.networkDrawerItemsLayout);
         AnimatorSet set = new AnimatorSet();
         Animator appearingMenuAnimation = ObjectAnimator.ofFloat(itemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize).setDuration(250);
         set.play(appearingMenuAnimation);
         set.setInterpolator(new LinearInterpolator());
         set.start();
      }
   }

   public void setSouthPlayerNameAndPassword(String southPlayerName, String southPlayerEncodedPassword) {
      NetworkDrawerItemsLayout itemsLayout = (NetworkDrawerItemsLayout) findViewById(R.id.networkDrawerItemsLayout);
      itemsLayout.setSouthPlayerNameAndPassword(southPlayerName, southPlayerEncodedPassword);
   }


   private void init(Context context) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      inflater.inflate(R.layout.networkdrawer, this, true);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         // A touch outside the menu closes the drawer
         if (event.getX() < GlobalVariables.getInstance().gScreenWidthPixels - mMenuSize) {
            hide();
         }
      }
      return true;
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      final int childCount = getChildCount();

      int paddingLeft = getPaddingLeft();
      int paddingTop = getPaddingTop();
      int paddingRight = getPaddingRight();
      int paddingBottom = getPaddingBottom();
      int parentWidth = r - l - paddingRight;
      int parentHeight = b - t - paddingBottom;
      int w = parentWidth - paddingLeft;
      final int ww = w / 2;
      int h = parentHeight - paddingTop;
      final int hh = h / 2;

      mMenuSize = GlobalVariables.getInstance().gScreenWidthPixels * 60 / 100;

      for (int i = 0; i < childCount; ++i) {
         final View child = getChildAt(i);

         if (child.getVisibility() != GONE) {

            switch (child.getId()) {
               case R.id.networkDrawerBottomView: {
                  child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                  child.layout(paddingLeft, paddingTop, parentWidth, parentHeight);
                  break;
               }

               case R.id.networkDrawerItemsLayout: {
                  child.measure(MeasureSpec.makeMeasureSpec(mMenuSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                  child.layout(parentWidth - mMenuSize, paddingTop, parentWidth, parentHeight);
                  break;
               }
            }
         }
      }
   }
}
