/*
 * Shows the player settings form: it inflates its child views into itself, builds the list of
 * avatars the player may pick, and places each known child by its id in rows. The constructors run
 * init, which inflates the layout and then runs initAvatars. initAvatars fills avatarValues and
 * avatarResIds in step and gives each listed avatar among the first 29 its drawable on the
 * matching button. avatarButtonFromIndex ties a list index to a button id, and
 * avatarFromRessourceId and setAvatarButtons use it to turn a button id into an avatar value and
 * to highlight the current avatar. onMeasure and onLayout both use the pseudo edit text's height
 * as the row unit, so the reported height and the placed rows stay in proportion.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SettingsPlayerScrollItemsLayout extends ViewGroup {
    /**
     * Avatar values in display order. Index i is shown on avatarButtonFromIndex(i) and pairs with
     * avatarResIds at i. The list starts with 0 to 10, then adds purchased avatars. onMeasure
     * reads its size to count avatar rows, so it must be filled before measuring.
     */
    public ArrayList<Integer> avatarValues = null;
    /**
     * Drawable ids kept at the same length as avatarValues. An entry is 0 when a purchased value
     * has no case in initAvatars' switch.
     */
    private ArrayList<Integer> avatarResIds = null;
    private void init(Context context
                     ) {
        // Inflates with this view as parent and attaches the children, so the avatar buttons exist
        // as descendants before initAvatars looks them up.
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settingsplayerscrollitems, this, true);
        // Must follow the inflate: run earlier, avatarButtonFromIndex would find no buttons and no
        // avatar would be shown.
        initAvatars();
    }

    /**
     * Both constructors run the same init, so a view built in code or from XML gets the same
     * children and the same avatar list.
     */
    public SettingsPlayerScrollItemsLayout(Context context) {
        super(context);
        init(context);
    }

    public SettingsPlayerScrollItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void initAvatars(){
        // Reads the shared singletons: the purchase codes come from GameSettings and the
        // code-to-value map comes from GlobalVariables.
        GlobalVariables _globalVariables = GlobalVariables.getInstance();
        GameSettings _gameSettings = GameSettings.getInstance(null);
        // Both lists are rebuilt from scratch on each call, and every add to one is matched by an
        // add to the other, so index i always refers to the same avatar in both.
        this.avatarValues = new ArrayList<Integer>();
        this.avatarResIds = new ArrayList<Integer>();
        // The eleven built-in avatars come first with values 0 to 10, so for them the list index
        // equals the value. Value 0 uses the human drawable.
        this.avatarValues.add(0);
        this.avatarResIds.add(R.drawable.human);
        this.avatarValues.add(1);
        this.avatarResIds.add(R.drawable.avatar1);
        this.avatarValues.add(2);
        this.avatarResIds.add(R.drawable.avatar2);
        this.avatarValues.add(3);
        this.avatarResIds.add(R.drawable.avatar3);
        this.avatarValues.add(4);
        this.avatarResIds.add(R.drawable.avatar4);
        this.avatarValues.add(5);
        this.avatarResIds.add(R.drawable.avatar5);
        this.avatarValues.add(6);
        this.avatarResIds.add(R.drawable.avatar6);
        this.avatarValues.add(7);
        this.avatarResIds.add(R.drawable.avatar7);
        this.avatarValues.add(8);
        this.avatarResIds.add(R.drawable.avatar8);
        this.avatarValues.add(9);
        this.avatarResIds.add(R.drawable.avatar9);
        this.avatarValues.add(10);
        this.avatarResIds.add(R.drawable.avatar10);
        // find avatar code depending on avatar name
        ArrayList <String> sortedKeys = new ArrayList<>();
        // Copies the purchase codes into a new list so they can be sorted without changing the
        // settings collection. The sorted order sets the order in which purchased avatars follow
        // the built-in ones.
        for (String code:_gameSettings.awsAvatarPurchases) {
            sortedKeys.add(code);
        }
        // sort by alphabetical order
        Collections.sort(sortedKeys);
        // compare the code to the list of available avatars and add it to the list to display
        for (int i = 0; i < sortedKeys.size(); i++) {
            String code = sortedKeys.get(i);
            Set set2 = _globalVariables.gAvatars.entrySet();
            Iterator iterator2 = set2.iterator();
            while(iterator2.hasNext()) {
                Map.Entry mentry2 = (Map.Entry)iterator2.next();
                // Objects.equals compares the strings by content and returns false, not an
                // exception, when one side is null.
                if(Objects.equals((String)mentry2.getKey(), code)){
                    Integer avatar = (Integer)mentry2.getValue();
                    this.avatarValues.add(avatar);
                    int figureResId = 0;
                    // Values 100 to 117 each select an animal drawable. Any other value still gets
                    // an entry, with id 0, so both lists keep the same length.
                    switch (avatar) {
                        case 100: figureResId = R.drawable.beaver;break;
                        case 101: figureResId = R.drawable.cat;break;
                        case 102: figureResId = R.drawable.chick;break;
                        case 103: figureResId = R.drawable.chimpanzee;break;
                        case 104: figureResId = R.drawable.crocodile;break;
                        case 105: figureResId = R.drawable.dog;break;
                        case 106: figureResId = R.drawable.fish;break;
                        case 107: figureResId = R.drawable.fox;break;
                        case 108: figureResId = R.drawable.frog;break;
                        case 109: figureResId = R.drawable.gorilla;break;
                        case 110: figureResId = R.drawable.owl;break;
                        case 111: figureResId = R.drawable.parrot;break;
                        case 112: figureResId = R.drawable.shark;break;
                        case 113: figureResId = R.drawable.sheep;break;
                        case 114: figureResId = R.drawable.squirrel;break;
                        case 115: figureResId = R.drawable.tiger;break;
                        case 116: figureResId = R.drawable.vulture;break;
                        case 117: figureResId = R.drawable.zebra;break;
                        default:  figureResId = 0; break;
                    }
                    // Added in the same branch as the value, which keeps the pairing at index i.
                    this.avatarResIds.add(figureResId);
                }
            }
        }
        // display avatars that can be used
        for (int i=0; i<avatarValues.size(); i++) {
            int v = avatarValues.get(i);
            ImageButton button = this.avatarButtonFromIndex(i);
            if (button != null) {
                if (i < this.avatarResIds.size()) {
                    // The drawable becomes the button's background, and the button is shown only
                    // here, once its avatar is known.
                    button.setBackgroundResource(this.avatarResIds.get(i));
                    button.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Takes a view id, such as a clicked button's id, and returns the avatar value at the index of
     * the button with that id. Returns 0 when no button among indexes 0 to 28 has the id or when
     * the matching index is past the list end; 0 is also the human avatar's value.
     */
    public int avatarFromRessourceId(int ressourceId) {
        for (int i=0;i<=28;i++) {
            ImageButton button = this.avatarButtonFromIndex(i);
            if (button.getId() == ressourceId) {
                if (i < this.avatarValues.size()) {
                    return this.avatarValues.get(i);
                }
            }
        }
        return 0;
    }
    /**
     * Marks as selected, at full opacity, each button whose avatar value equals avatar. Every
     * other button among indexes 0 to 28, including those past the list end, is deselected at 0.6
     * alpha. Missing buttons are skipped, and a value listed twice selects both of its buttons.
     */
    public void setAvatarButtons(int avatar) {
        for (int i=0;i<=28;i++) {
            ImageButton button = this.avatarButtonFromIndex(i);
            if (button != null) {
                if (i < this.avatarValues.size()) {
                    // get(i) is an Integer and avatar is an int, so == unboxes and compares
                    // values, not references.
                    if (this.avatarValues.get(i) == avatar) {
                        // select button
                        button.setSelected(true);
                        button.setAlpha(1.0f);
                    } else {
                        // unselect button
                        button.setSelected(false);
                        button.setAlpha(0.6f);
                    }
                } else {
                    // unselect button
                    button.setSelected(false);
                    button.setAlpha(0.6f);
                }
            }
        }
    }
    /**
     * Maps list index 0 to 28 to its button id and looks that id up among this view's descendants.
     * Any other index leaves gv at 0 and returns null, and so does an id that is not in the
     * inflated layout.
     */
    public ImageButton avatarButtonFromIndex(int index) {
        int gv = 0;
        switch (index) {
            case 0:    gv = R.id.settingsplayerAvatar0Button;break;
            case 1:    gv = R.id.settingsplayerAvatar1Button;break;
            case 2:    gv = R.id.settingsplayerAvatar2Button;break;
            case 3:    gv = R.id.settingsplayerAvatar3Button;break;
            case 4:    gv = R.id.settingsplayerAvatar4Button;break;
            case 5:    gv = R.id.settingsplayerAvatar5Button;break;
            case 6:    gv = R.id.settingsplayerAvatar6Button;break;
            case 7:    gv = R.id.settingsplayerAvatar7Button;break;
            case 8:    gv = R.id.settingsplayerAvatar8Button;break;
            case 9:    gv = R.id.settingsplayerAvatar9Button;break;
            case 10:   gv = R.id.settingsplayerAvatar10Button;break;
            case 11:   gv = R.id.settingsplayerAvatar11Button;break;
            case 12:   gv = R.id.settingsplayerAvatar12Button;break;
            case 13:   gv = R.id.settingsplayerAvatar13Button;break;
            case 14:   gv = R.id.settingsplayerAvatar14Button;break;
            case 15:   gv = R.id.settingsplayerAvatar15Button;break;
            case 16:   gv = R.id.settingsplayerAvatar16Button;break;
            case 17:   gv = R.id.settingsplayerAvatar17Button;break;
            case 18:   gv = R.id.settingsplayerAvatar18Button;break;
            case 19:   gv = R.id.settingsplayerAvatar19Button;break;
            case 20:   gv = R.id.settingsplayerAvatar20Button;break;
            case 21:   gv = R.id.settingsplayerAvatar21Button;break;
            case 22:   gv = R.id.settingsplayerAvatar22Button;break;
            case 23:   gv = R.id.settingsplayerAvatar23Button;break;
            case 24:   gv = R.id.settingsplayerAvatar24Button;break;
            case 25:   gv = R.id.settingsplayerAvatar25Button;break;
            case 26:   gv = R.id.settingsplayerAvatar26Button;break;
            case 27:   gv = R.id.settingsplayerAvatar27Button;break;
            case 28:   gv = R.id.settingsplayerAvatar28Button;break;
        }
        ImageButton button = null;
        if (gv != 0) {
            button = (ImageButton)this.findViewById(gv);
        }
        return button;
    }
    /**
     * Reports the full width offered and a height derived from the pseudo edit text's height and
     * the avatar count. heightMeasureSpec and the width mode are not read, so the height is not
     * clipped to the parent's limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child;
        int widthMode, heightMode, widthSize, heightSize, dimenEditText, dimenEditTextHeightPixels, ytpadding, linesNumber;
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        GlobalVariables _globalVariables = GlobalVariables.getInstance();
        dimenEditText = 0;
        // Measures only the pseudo edit text, up to the offered width and the screen height, to
        // get the row unit. Setting i to count ends the loop once that child is found. Without
        // that child the row unit and the measured height are both 0.
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            int id = child.getId();
            switch (id) {
                case R.id.settingsplayerPseudoEditText: {
                    child.measure(MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(_globalVariables.gScreenHeightPixels,MeasureSpec.AT_MOST));
                    int dimen = child.getMeasuredWidth();
                    dimenEditText = child.getMeasuredHeight();
                    i = count;
                    break;
                }
                default:
                    break;
            }
        }
        // Each row is 1.3 times the edit text height, using integer division: 100 px gives 130.
        ytpadding = dimenEditText * 13 / 10;
        // Avatar rows: size/5, then one more unless that quotient is a multiple of 5. With 11
        // avatars, 11/5 = 2 and 2 % 5 != 0, so 3 rows; with 25, 5 % 5 == 0, so it stays 5.
        linesNumber = this.avatarValues.size() / 5;
        if (linesNumber % 5 != 0) {
            linesNumber++;
        }
        // Adds ten fixed rows for the non-avatar part of the form.
        linesNumber += (1 + 1 + 1 + 1 + 1 + 4 + 1);
        // Adds half a row of margin. With 130 px rows and 11 avatars: (3 + 10) * 130 + 65 = 1755
        // px.
        dimenEditTextHeightPixels = linesNumber * ytpadding + ytpadding/2;
        setMeasuredDimension(widthSize, dimenEditTextHeightPixels);
    };
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        int contentHeight = b - t - getPaddingBottom() - paddingTop;
        int middleVertical = contentHeight/2;
        int contentWidth = r - l - getPaddingRight() - paddingLeft;
        int middleHorizontal = contentWidth/2;
        int dimenEditText = 0;
        int pseudoEditTextHeightPixels = 0;
        // Remeasures the pseudo edit text against the content box before placing anything. Its
        // height sets the row spacing and its width feeds the country label's limit.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int id = child.getId();
            switch (id) {
                case R.id.settingsplayerPseudoEditText: {
                    child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                    dimenEditText = child.getMeasuredWidth();
                    pseudoEditTextHeightPixels = child.getMeasuredHeight();
                    i = childCount;
                    break;
                }
            }
        }
        int buttonDimenPixels = 40;
        float buttonDimenDp = buttonDimenPixels;
        // Converts 40dp and 32dp to pixels with the display density; at density 2 these are 80 and
        // 64 px.
        int smallerButtonDimenDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonDimenDp, this.getResources().getDisplayMetrics());
        int smallerButtonDimenPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonDimenPixels, this.getResources().getDisplayMetrics());
        int smallestButtonDimenDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, this.getResources().getDisplayMetrics());
        int buttonDimenIndex = 5 - 1;
        // Five sizes used directly as pixel values. The two arrays match, so buttons are square.
        int [] buttonsDimenValues = {24,48,72,96,144};
        int [] buttonsDimenValuesPixels = {24,48,72,96,144};
        // Takes the index that Utilities.closestValueIndex gives for 7% of the screen height. If
        // the size at that index is under 40dp in pixels, it steps up once, never past index 4.
        // Example: index 1 (48) with 40dp = 80 px becomes index 2 (72).
        int closestButtonDimenIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 7 / 100, 5, buttonsDimenValues);
        if (buttonsDimenValues[closestButtonDimenIndex] < smallerButtonDimenPixels) {
            if (closestButtonDimenIndex < buttonDimenIndex) {
                closestButtonDimenIndex++;
            }
        }
        int closestButtonWidth = buttonsDimenValues[closestButtonDimenIndex];
        int closestButtonHeight = buttonsDimenValuesPixels[closestButtonDimenIndex];
        int avatarButtonWidth = closestButtonWidth;
        int avatarButtonHeight = closestButtonHeight;
        // Five avatar buttons fit on each row, and the avatar label's width limit reserves room
        // for them.
        int maxAvatarButtonsCount = 5;
        // A 1% gap separates avatar buttons, and a 5% right margin comes before the first one.
        int avatarPartWidth = 1 * contentWidth / 100;
        int buttonPartWidth = 5 * contentWidth / 100;
        // Uses the same 1.3 row unit as onMeasure, and the first row is centered half a unit down,
        // so the rows fill the measured height.
        int separationBetweenLines = pseudoEditTextHeightPixels * 13 / 10;
        int firstLineY = separationBetweenLines/2;
        int lineY = firstLineY;
        // right edge of the next avatar button, avatars are placed from right to left
        int avatarX = contentWidth - buttonPartWidth;
        int labelWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int visibility = child.getVisibility();
            // GONE children get no position. When a row-ending child is GONE, lineY does not
            // advance for it either.
            if (visibility == View.GONE) {
                continue;
            }
            int id = child.getId();
            switch (id) {
                case R.id.settingsplayerCopyAwsIdButton:{
                    // Right edge at 95%, using the shared button size. This case does not end the
                    // row.
                    child.measure(MeasureSpec.makeMeasureSpec(closestButtonWidth,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(closestButtonHeight,MeasureSpec.EXACTLY));
                    int width = closestButtonWidth;
                    int height = closestButtonHeight;
                    int r_ = contentWidth * 95 / 100;
                    int h_ = height/2;
                    // The vertical extent is lineY plus or minus half the height; integer halving
                    // lays an odd height of 51 out as 50 px.
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = r_ - width;
                    child.layout(xs, ys, xe, ye);
                    break;
                }
                case R.id.settingsplayerAwsIdLabel: {
                    // The label may use up to 35% of the width and the content height.
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(35 * contentWidth / 100, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    // The right edge is 1% left of the copy button's left edge. With contentWidth
                    // 1000 and 72 px buttons, the copy button spans 878 to 950 and the label ends
                    // at 868.
                    int r_ = contentWidth * 94 / 100 - closestButtonWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = r_ - width;
                    child.layout(xs, ys, xe, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerAwsIdTitleLabel: {
                    // Left-aligned labels start at 5% and may take up to 60% of the width (100 -
                    // 28 - 12).
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - 28 * contentWidth / 100 - 12 * contentWidth / 100, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int l_ = contentWidth * 5 / 100;
                    int r_ = l_ + width;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = l_ + 0;
                    child.layout(xs, ys, xe, ye);
                    break;
                }
                case R.id.settingsplayerDeleteAwsAccountButton: {
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int w_ = width/2;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    // Centered on the content's horizontal middle, offset by the left padding. An
                    // odd width loses one pixel through the halving.
                    int xe = paddingLeft + middleHorizontal + w_;
                    int xs = paddingLeft + middleHorizontal - w_;
                    child.layout(xs, ys, xe, ye);
                    break;
                }
                case R.id.settingsplayerPseudoLabel: {
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - 28 * contentWidth / 100 - 12 * contentWidth / 100, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int l_ = contentWidth * 5 / 100;
                    int r_ = l_ + width;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = l_ + 0;
                    child.layout(xs, ys, xe, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerPseudoEditText: {
                    // Edit texts are forced to 35% of the width and exactly the pseudo row height,
                    // with the right edge at 95%. With contentWidth 1000 they span 600 to 950.
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    int r_ = (95 * contentWidth) / 100;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(l_, ys, r_, ye);
                    break;
                }
                case R.id.settingsplayerPasswordLabel: {
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - 28 * contentWidth / 100 - 12 * contentWidth / 100, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int l_ = contentWidth * 5 / 100;
                    int r_ = l_ + width;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = l_ + 0;
                    child.layout(xs, ys, xe, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerPasswordEditText: {
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    int r_ = (95 * contentWidth) / 100;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(l_, ys, r_, ye);
                    break;
                }
                case R.id.settingsplayerEmailLabel: {
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - 28 * contentWidth / 100 - 12 * contentWidth / 100, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
                    // Keeps the email label's width so the help button can be placed right after
                    // it.
                    labelWidth = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int l_ = contentWidth * 5 / 100;
                    int r_ = l_ + labelWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = l_ + 0;
                    child.layout(xs, ys, xe, ye);
                    break;
                }
                case R.id.settingsplayerEmailEditText: {
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    int r_ = (95 * contentWidth) / 100;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(l_, ys, r_, ye);
                    break;
                }
                case R.id.settingsplayerHelpEmailButton: {
                    // Chooses the size the same way as the shared buttons, but steps up only under
                    // the 32dp threshold, so this button can end up one size smaller than the
                    // others.
                    int helpButtonDimenIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 7 / 100, 5, buttonsDimenValues);
                    if (buttonsDimenValues[helpButtonDimenIndex] < smallestButtonDimenDp) {
                        if (helpButtonDimenIndex < buttonDimenIndex) {
                            helpButtonDimenIndex++;
                        }
                    }
                    int helpButtonWidth = buttonsDimenValues[helpButtonDimenIndex];
                    int helpButtonHeight = buttonsDimenValuesPixels[helpButtonDimenIndex];
                    child.measure(MeasureSpec.makeMeasureSpec(helpButtonWidth,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(helpButtonHeight,MeasureSpec.EXACTLY));
                    // Starts 6% from the left, which is past the 5% label margin plus labelWidth
                    // with a 1% gap. labelWidth is 0 if the email label was not laid out earlier
                    // in this pass.
                    int xStart = labelWidth + (contentWidth * 6) / 100;
                    int ys = lineY - helpButtonHeight/2;
                    int ye = lineY + helpButtonHeight/2;
                    int xe = xStart + helpButtonWidth;
                    int xs = xStart;
                    child.layout(xs, ys, xe, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerOtherPlayersLabel: {
                    // May span 90% of the width and be at most one row tall.
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - 10 * contentWidth / 100, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(separationBetweenLines, MeasureSpec.AT_MOST));
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int l_ = contentWidth * 5 / 100;
                    int r_ = l_ + width;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = l_ + 0;
                    child.layout(xs, ys, xe, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                // The north, north-east and north-west fields all use the same right-side
                // position, and only the north-west case ends a row.
                case R.id.settingsplayerNorthPlayerEditText: {
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    int r_ = (95 * contentWidth) / 100;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(l_, ys, r_, ye);
                    break;
                }
                case R.id.settingsplayerNorthEastPlayerEditText: {
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    int r_ = (95 * contentWidth) / 100;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(l_, ys, r_, ye);
                    break;
                }
                case R.id.settingsplayerNorthWestPlayerEditText: {
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    int r_ = (95 * contentWidth) / 100;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(l_, ys, r_, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerEastPlayerEditText: {
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    // The east and west fields end one field width left of 90%. With contentWidth
                    // 1000 each is 350 wide and spans 200 to 550. Each of these cases ends its
                    // row.
                    int r_ = (90 * contentWidth) / 100 - childWidth;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_;
                    child.layout(l_, ys, r_, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerWestPlayerEditText: {
                    int childWidth = contentWidth * 35 / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(pseudoEditTextHeightPixels, MeasureSpec.EXACTLY);
                    child.measure(childWidthSpec,childHeightSpec);
                    int height = pseudoEditTextHeightPixels;
                    int r_ = (90 * contentWidth) / 100 - childWidth;
                    int l_ = r_ - childWidth;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_;
                    child.layout(l_, ys, r_, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerCountryLabel: {
                    // The width limit subtracts three times the pseudo edit text's width, measured
                    // in the first loop, plus 14% of the content width.
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth - dimenEditText * 3 - 14 * contentWidth / 100, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,MeasureSpec.makeMeasureSpec(separationBetweenLines, MeasureSpec.AT_MOST));
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int l_ = contentWidth * 5 / 100;
                    int r_ = l_ + width;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = l_ + 0;
                    child.layout(xs, ys, xe, ye);
                    lineY += separationBetweenLines;
                    break;
                }
                case R.id.settingsplayerCountryButton: {
                    // Right edge at 95%, using the shared button size. This case does not end the
                    // row.
                    child.measure(MeasureSpec.makeMeasureSpec(closestButtonWidth,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(closestButtonHeight,MeasureSpec.EXACTLY));
                    int width = closestButtonWidth;
                    int height = closestButtonHeight;
                    int r_ = contentWidth * 95 / 100;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = r_ - width;
                    child.layout(xs, ys, xe, ye);
                    break;
                }
                case R.id.settingsplayerAvatarLabel: {
                    // Leaves room for five avatar buttons plus 16%: contentWidth 1000 and 72 px
                    // buttons give 1000 - 360 - 160 = 480.
                    int childWidth = contentWidth - avatarButtonWidth * maxAvatarButtonsCount - 16 * contentWidth / 100;
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(separationBetweenLines, MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec,childHeightSpec);
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();
                    int h_ = height/2;
                    int l_ = contentWidth * 5 / 100;
                    int r_ = l_ + width;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    int xe = r_ - 0;
                    int xs = l_ + 0;
                    child.layout(xs, ys, xe, ye);
                    // Resets avatarX so the next avatar button starts at the 95% right margin.
                    avatarX = contentWidth - buttonPartWidth;
                    break;
                }
                // Buttons 0, 5, 10, 15, 20 and 25 are the row-ending cases. Each is placed with
                // its right edge at avatarX, then avatarX returns to 95%.
                case R.id.settingsplayerAvatar0Button:
                case R.id.settingsplayerAvatar5Button:
                case R.id.settingsplayerAvatar10Button:
                case R.id.settingsplayerAvatar15Button:
                case R.id.settingsplayerAvatar20Button:
                case R.id.settingsplayerAvatar25Button: {
                    child.measure(MeasureSpec.makeMeasureSpec(avatarButtonWidth,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(avatarButtonHeight,MeasureSpec.EXACTLY));
                    int width = avatarButtonWidth;
                    int height = avatarButtonHeight;
                    int xr = avatarX;
                    int xl = avatarX - width;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(xl, ys, xr, ye);
                    // last button of the line: next buttons go to a new line
                    lineY += separationBetweenLines;
                    avatarX = contentWidth - buttonPartWidth;
                    break;
                }
                // The other avatar buttons fill a row leftward: each right edge is avatarX, then
                // avatarX moves left by the width plus the 1% gap. With contentWidth 1000 and 72
                // px buttons, the first spans 878 to 950 and the next 796 to 868. Which buttons
                // share a row depends on their order among the children.
                case R.id.settingsplayerAvatar1Button:
                case R.id.settingsplayerAvatar2Button:
                case R.id.settingsplayerAvatar3Button:
                case R.id.settingsplayerAvatar4Button:
                case R.id.settingsplayerAvatar6Button:
                case R.id.settingsplayerAvatar7Button:
                case R.id.settingsplayerAvatar8Button:
                case R.id.settingsplayerAvatar9Button:
                case R.id.settingsplayerAvatar11Button:
                case R.id.settingsplayerAvatar12Button:
                case R.id.settingsplayerAvatar13Button:
                case R.id.settingsplayerAvatar14Button:
                case R.id.settingsplayerAvatar16Button:
                case R.id.settingsplayerAvatar17Button:
                case R.id.settingsplayerAvatar18Button:
                case R.id.settingsplayerAvatar19Button:
                case R.id.settingsplayerAvatar21Button:
                case R.id.settingsplayerAvatar22Button:
                case R.id.settingsplayerAvatar23Button:
                case R.id.settingsplayerAvatar24Button:
                case R.id.settingsplayerAvatar26Button:
                case R.id.settingsplayerAvatar27Button:
                case R.id.settingsplayerAvatar28Button: {
                    child.measure(MeasureSpec.makeMeasureSpec(avatarButtonWidth,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(avatarButtonHeight,MeasureSpec.EXACTLY));
                    int width = avatarButtonWidth;
                    int height = avatarButtonHeight;
                    int xr = avatarX;
                    int xl = avatarX - width;
                    int h_ = height/2;
                    int ys = lineY - h_;
                    int ye = lineY + h_;
                    child.layout(xl, ys, xr, ye);
                    avatarX -= avatarPartWidth + width;
                    break;
                }
                default:break;
            }
        }
    }

}
