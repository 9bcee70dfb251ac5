/*
 * Shows the called king in the tarot game. A layout inflated into this group supplies a king image
 * and a suit image, and setRoiAppeleCard swaps the suit image according to the card number. init
 * runs from both constructors, so the inflated children exist before any lookup by ID. onLayout
 * positions the children by their IDs, stretching the king image over the whole view and centring
 * the suit image on it.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.R;

public class RoiAppeleIndicatorLayout extends ViewGroup {

	// -----------
	// Constructor
	//
	public RoiAppeleIndicatorLayout(Context context) {
		super(context);
		init(context);
	}

	public RoiAppeleIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	// ---------------------
	// Public method setRoiAppeleCard used to set the suit image of the called king in the ImageView 
	//
	public void setRoiAppeleCard(int card) {
		
		// The view is found among the children added by init, and both constructors run init
		// before this can be called.
		final ImageView couleurView = (ImageView)findViewById(R.id.roiAppeleColorImageView);
    	
    	// A trump or an out-of-range number gives -1, which matches no case, so the previous suit
    	// image stays. For example, card 40 gives 1 and the heart image.
    	int couleur = cardCouleur(card);
		switch (couleur) {
		case 0: // pique
    		couleurView.setImageResource(R.drawable.pique20blanc);
    		break;
    		
		case 1: // coeur
    		couleurView.setImageResource(R.drawable.coeur20blanc);
    		break;
    		
		case 2: // trefle
    		couleurView.setImageResource(R.drawable.trefle20blanc);
    		break;
			
		case 3: // carreau
    		couleurView.setImageResource(R.drawable.carreau20blanc);
    		break;
		}
	}
	
	// ----------------
	// Private method for class initialization
	//
	private void init(Context context) {
		setBackgroundColor(Color.TRANSPARENT);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.roiappeleindicator, this, true);
	}
	
	// ---------------------
	// Overridden onLayout method used to init childViews
	//
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		
		int count = getChildCount();
		int childLeft = 0;
		int childTop = 0;
		
		int width = arg3 - arg1;
        int height = arg4 - arg2;
        
        int width2 = width / 2;
        int height2 = height / 2;
        
        for (int i = 0; i < count; i++) {
        	View v = getChildAt(i);
        	
        	if (v.getVisibility() != View.GONE) {
        		// Each child is measured with at most the full view size so its measured width and
        		// height can be used to centre it.
        		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        		int vH = v.getMeasuredHeight();
        		int vW = v.getMeasuredWidth();
        		
        		switch (v.getId()) {
        			
        			case R.id.roiAppeleImageView:
        				
        				childLeft = 0;
        				childTop = 0;
        				v.layout(childLeft, childTop, width, height);
        				break;
        				
        			case R.id.roiAppeleColorImageView:
        				
        				// The suit image is centred horizontally, with its top at 44% of the
        				// height less half its height. For a 200-pixel-high view and a 20-pixel
        				// image the top is 88 - 10 = 78.
        				childLeft = width2 - vW / 2;
        				childTop = height * 44 / 100 - vH / 2; 
        				v.layout(childLeft, childTop, width2 + vW / 2, height * 40 / 100 + vH / 2);
        				break;
        		}
        	}
        }
	}
	
	// --------------
	// Private method that returns card color for a tarot card ID
	//
	private int cardCouleur(int card) {
		
		// Card numbers fall into blocks: 22 trumps, then four suits of 14 cards each (spades
		// 22–35, hearts 36–49, clubs 50–63, diamonds 64–77).
		if ((card >= 0) && (card <= 21)) return -1; // atouts, no color
		
		if ((card >= 22) && (card <= 35)) return 0; // pique
		if ((card >= 36) && (card <= 49)) return 1; // coeur
		if ((card >= 50) && (card <= 63)) return 2; // trefle
		if ((card >= 64) && (card <= 77)) return 3; // carreau
		
		return -1; // no color if the card does not exist
	}

}
