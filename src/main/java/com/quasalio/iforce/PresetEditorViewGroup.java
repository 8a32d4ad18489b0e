/*
 * Shows a preset as eight doodle thumbnails over an image, with a name field and Done button
 * above, and lets a tapped thumbnail grow to full size for drawing. onLayout fits the image below
 * the name bar and computes its rectangle and two scale factors; getDoodleX and getDoodleY place
 * each thumbnail at fixed fractions of that rectangle, and onTouch, startEditing and endEditing
 * reuse them for hit tests and animations. Thumbnails are full-size views that zero-length fill
 * animations shrink and move, so their layout bounds stay full size. Edit mode turns on only when
 * the toolbar's slide-in ends in onAnimationEnd, which tells it from endEditing's slide-out by the
 * 501 ms duration; while editing, drawChild draws only the edited doodle and the toolbar.
 */
package com.quasalio.iforce;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PresetEditorViewGroup extends ViewGroup implements View.OnTouchListener, Animation.AnimationListener {

	private boolean m_bEditMode;
	/**
	 * Static, so shared by every instance; onLayout overwrites both from the width, and these
	 * starting values matter only before the first layout.
	 */
	private static int m_toolbarHeight = 70;
	private static int m_nameHeight = 60;

	/**
	 * Index i is slot i and also holds preset drawing i.
	 */
	private ArrayList<DoodleView> m_DoodleViewList = new ArrayList<DoodleView>();

	private Preset m_preset;
	private ImageView m_imageView;
	/**
	 * Fractions that shrink a full-size doodle view to thumbnail size; set in onLayout and zero
	 * before it.
	 */
	private float scaleX;
	private float scaleY;
	/**
	 * The rectangle the image really occupies inside this group, in this group's coordinates.
	 */
	private int imageLeft;
	private int imageTop;
	private int imageWidth;
	private int imageHeight;

	/**
	 * Set by startEditing and cleared only when the closing animation ends.
	 */
	private DoodleView m_editingDoodleView;

	private LinearLayout m_presetNameLayout;
	
	DoodleToolbar m_toolbar;
	
	public EditText m_presetNameEditText;
	public Button m_doneButton;

	public PresetEditorViewGroup(Context context) {
		super(context);
		Init();
	}

	public PresetEditorViewGroup(Context context, AttributeSet attributes) {
		super(context, attributes);
		Init();
	}

	private void Init() {
		setPadding(0, 0, 0, 0);
		setBackgroundColor(Color.BLACK);

		// The doodles are added first, so they sit beneath the name bar, image and toolbar, and
		// each reports touches to onTouch.
		for (int i=0; i<8; i++) {
			DoodleView doodleView = new DoodleView(getContext());
			m_DoodleViewList.add(doodleView);
			doodleView.setOnTouchListener(this);
			addView(doodleView);
		}

		m_presetNameLayout = new LinearLayout(getContext());
    	addView(m_presetNameLayout);

		m_presetNameEditText = new EditText( getContext() );
    	m_presetNameEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    	m_presetNameLayout.addView(m_presetNameEditText);

		m_doneButton = new Button(getContext());
		m_doneButton.setText("Done");
    	m_presetNameLayout.addView(m_doneButton);

		m_imageView = new ImageView(getContext());
		m_imageView.setImageResource(R.drawable.preseteditorflip);
		m_imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(m_imageView);
		
		m_toolbar = new DoodleToolbar(getContext());
		m_toolbar.m_EditMode = true;
		addView(m_toolbar);

		m_bEditMode = false;
	}

	/**
	 * The preset must hold drawings at indices 0 to 7; slot i gets drawing i.
	 */
	public void setPreset(Preset preset) {
		m_preset = preset;

		for (int i=0; i<8; i++) {
			DoodleView doodleView = m_DoodleViewList.get(i);
			if (doodleView != null) {
				doodleView.SetDrawing(m_preset.getDrawingAt(i));
			}
		}
	}

	/**
	 * Integer math on the fitted image width, e.g. imageWidth 480, slot 0: 480*193/640 = 144; an
	 * index outside 0 to 7 returns imageLeft.
	 */
	private int getDoodleX(int i) {
		int x = 0;
		switch (i) {
		case 0:
			x = imageWidth*193/640;
			break;
		case 1:
			x = imageWidth*494/640;
			break;
		case 2:
			x = imageWidth*193/640;
			break;
		case 3:
			x = imageWidth*28/640;
			break;
		case 4:
			x = imageWidth*331/640;
			break;
		case 5:
			x = imageWidth*494/640;
			break;
		case 6:
			x = imageWidth*331/640;
			break;
		case 7:
			x = imageWidth*28/640;
			break;
		default:
			break;
		}
		
		return imageLeft + x;
	}

	/**
	 * Same scheme on the height, e.g. imageHeight 640, slot 2: 640*701/872 = 514 after truncation,
	 * plus imageTop.
	 */
	private int getDoodleY(int i) {
		int y = 0;
		switch (i) {
		case 0:
			y = imageHeight*10/872;
			break;
		case 1:
			y = imageHeight*268/872;
			break;
		case 2:
			y = imageHeight*701/872;
			break;
		case 3:
			y = imageHeight*268/872;
			break;
		case 4:
			y = imageHeight*10/872;
			break;
		case 5:
			y = imageHeight*447/872;
			break;
		case 6:
			y = imageHeight*701/872;
			break;
		case 7:
			y = imageHeight*447/872;
			break;
		default:
			break;
		}

		return imageTop + y;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// With unchanged bounds the running animations are kept; the steps below would snap an
		// edited doodle and the toolbar back to browse positions.
		if (!changed)
			return;
		
		int parentWidth = r - l;
		int parentHeight = b - t;		
		// Heights follow the width, e.g. width 480: toolbar 57+8 = 65, name bar 61.
		m_toolbarHeight = (int) (parentWidth * 0.12f) + 8;
		m_nameHeight = m_toolbarHeight-4;
		// imageTop starts at the name-bar height; the fitting below adds any vertical centering
		// offset.
		imageTop = m_nameHeight;
		parentHeight -= imageTop;
		float parentAspectRatio = (float)parentWidth / parentHeight;


		m_presetNameLayout.layout(0, 0, parentWidth, imageTop);
		m_presetNameEditText.layout(0, 0, parentWidth*3/4, imageTop);
		m_doneButton.layout((parentWidth*3/4), 0, (parentWidth), imageTop);
		m_imageView.layout(0, imageTop, parentWidth, b-t);
		
		// The image's aspect ratio is read from this drawable's bounds.
		Drawable drawable = m_imageView.getDrawable();
		Rect bounds = drawable.getBounds();

		m_toolbar.layout(0, b-t-m_toolbarHeight, parentWidth, b-t);
		// This pushes the toolbar down by its own height, off the bottom edge. Fill-after keeps it
		// there until editing starts.
		Animation toolbarAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, m_toolbarHeight, Animation.ABSOLUTE, m_toolbarHeight);
		toolbarAnimation.setDuration(0);
		toolbarAnimation.setFillBefore(true);
		toolbarAnimation.setFillAfter(true);
		m_toolbar.startAnimation(toolbarAnimation);

		float imageAspectRatio = (float)bounds.width() / bounds.height();

		// Example: bounds 300x400 (0.75) in a 480x739 area (0.65) is width-limited, giving height
		// 640 and imageTop 61 + (739-640)/2 + 1 = 111.
		if (imageAspectRatio > parentAspectRatio) {
			// Display will be limited by width
			imageWidth = parentWidth;
			imageHeight = (int) (imageWidth / imageAspectRatio);
			imageLeft = 0;
			imageTop += (parentHeight - imageHeight)/2 + 1;
		}
		else {
			// Display will be limited by height
			imageHeight = parentHeight;
			imageWidth = (int) (imageHeight * imageAspectRatio);
			imageLeft = (parentWidth - imageWidth)/2 + 1;
			imageTop += 0;
		}

		// Thumbnail size on screen, e.g. 480*118/640 = 88 wide and 640*160/872 = 117 high.
		int animScaledWidth = imageWidth * 118 / 640;
		int animScaledHeight = imageHeight * 160 / 872;

		// Divides by the doodles' own layout size (full width, height minus toolbar), e.g. 88/480
		// = 0.183.
		scaleX = (float)animScaledWidth / getWidth();
		scaleY = (float)animScaledHeight / (getHeight()-m_toolbarHeight);

		for (int i=0; i<8; i++) {
			DoodleView doodleView = m_DoodleViewList.get(i);
			int x = getDoodleX(i);
			int y = getDoodleY(i);
        	// Each doodle is laid out over the whole area above the toolbar; the filled
        	// zero-length set only draws it shrunk at (x, y), and its touch bounds stay full size.
        	doodleView.layout(0, 0, getWidth(), getHeight()-m_toolbarHeight);
        	
    		AnimationSet set = new AnimationSet(true);

    		Animation scaleAnim = new ScaleAnimation(scaleX, scaleX, scaleY, scaleY);
    		scaleAnim.setDuration(0);
    		set.addAnimation(scaleAnim);
    		
    		Animation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.ABSOLUTE, x, Animation.ABSOLUTE, y, Animation.ABSOLUTE, y);
    		translateAnim.setDuration(0);
    		set.addAnimation(translateAnim);

    		set.setFillBefore(true);
    		set.setFillAfter(true);	       	
    		
    		doodleView.startAnimation(set);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false while editing lets the doodle's own touch handling take the event and
		// draw.
		if (m_bEditMode)
			return false;
		
		// Every doodle is laid out at 0,0, so its event coordinates equal this group's and can be
		// tested against the slot positions.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			
			// Thumbnail size on screen, equal to animScaledWidth and animScaledHeight up to
			// rounding.
			int w = (int) (getWidth()*scaleX);
			int h = (int) ((getHeight()-m_toolbarHeight)*scaleY);
			DoodleView editedDoodleView = null;
			for (int i=0; i<8; i++) {
				int doodleLeft = getDoodleX(i);
				int doodleTop = getDoodleY(i);
				int doodleRight = doodleLeft + w;
				int doodleBottom = doodleTop + h;
				// Strict bounds; the first matching slot in index order wins.
				if (x > doodleLeft && x < doodleRight && y > doodleTop && y < doodleBottom) {
					editedDoodleView = m_DoodleViewList.get(i);
					break;
				}
			}
			if (editedDoodleView != null)
				startEditing(editedDoodleView);
		}
		
		// Consuming the event in browse mode keeps taps from drawing strokes on the full-size
		// doodles.
		return true;
	}

	private void startEditing(DoodleView doodleView) {
		m_editingDoodleView = doodleView;
		m_editingDoodleView.setUseBufferedCanvas(true);

        // Show the last color used on this doodle in the palette.
        ArrayList<Stroke> strokeList = doodleView.m_Drawing.getStrokeList();
        if (!strokeList.isEmpty()) {
        	Stroke s = strokeList.get(strokeList.size()-1);
        	RGBColor color = s.getColor();
            int nIndex = getPaletteIndexFromRGB(color);
            m_toolbar.m_Palette.setSelectedIndex(nIndex);
			// The doodle gets the stroke's exact colour, even when the palette falls back to index
			// 0 for a colour outside its five.
			m_editingDoodleView.setColor(color.getR(), color.getG(), color.getB());
        }

		int x = 0;
		int y = 0;
		// If the view is not in the list, x and y stay 0.
		for (int i=0; i<8; i++) {
			if (doodleView == m_DoodleViewList.get(i)) {
				x = getDoodleX(i);
				y = getDoodleY(i);
				break;
			}
		}
		
		AnimationSet set = new AnimationSet(true);
		
		ViewParent parent = m_editingDoodleView.getParent();
		// The last child is drawn on top and receives touches before its siblings.
		parent.bringChildToFront(m_editingDoodleView);
		
		// Grows from thumbnail scale to full size and moves from the slot to the origin; the 500
		// ms must stay different from endEditing's 501.
		Animation scaleAnim = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f);
		scaleAnim.setDuration(500);
		set.addAnimation(scaleAnim);
		
		Animation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, y, Animation.ABSOLUTE, 0.0f);
		translateAnim.setDuration(500);
		set.addAnimation(translateAnim);

		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setFillAfter(true);		
		m_editingDoodleView.startAnimation(set);

		// Slides the toolbar up from below the edge; only this animation carries the listener, so
		// edit mode turns on when it ends.
		Animation toolbarAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, m_toolbarHeight, Animation.ABSOLUTE, 0.0f);
		toolbarAnimation.setDuration(500);
		toolbarAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		toolbarAnimation.setFillAfter(true);
		toolbarAnimation.setAnimationListener(this);
		m_toolbar.startAnimation(toolbarAnimation);
	}

	public boolean isEditing() {
		return m_bEditMode;
	}
	
	public void endEditing() {
		// Cleared at once so drawChild draws every thumbnail again while the doodle shrinks back.
		m_bEditMode = false;
		
		int x = 0;
		int y = 0;
		for (int i=0; i<8; i++) {
			if (m_editingDoodleView == m_DoodleViewList.get(i)) {
				x = getDoodleX(i);
				y = getDoodleY(i);
				break;
			}
		}
		
		AnimationSet set = new AnimationSet(true);
		
		Animation scaleAnim = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY);
		// The 501 ms duration is what onAnimationEnd uses to recognise the closing animation.
		scaleAnim.setDuration(501);
		set.addAnimation(scaleAnim);
		
		Animation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, x, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, y);
		translateAnim.setDuration(501);
		set.addAnimation(translateAnim);

		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setFillAfter(true);		
		m_editingDoodleView.startAnimation(set);
		
		Animation toolbarAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, m_toolbarHeight);
		toolbarAnimation.setDuration(501);
		toolbarAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		toolbarAnimation.setFillAfter(true);
		toolbarAnimation.setAnimationListener(this);
		m_toolbar.startAnimation(toolbarAnimation);
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {		
		// While editing, other children are skipped, so nothing overlaps the full-size doodle.
		if (!m_bEditMode || child == m_editingDoodleView || child == m_toolbar) {
			return super.drawChild(canvas, child, drawingTime);
		}
		
		return true;
	}

	/**
	 * Only five exact colours map to indices; anything else gets 0, the same as black. Mirrors the
	 * palette switch in onAnimationEnd.
	 */
	private int getPaletteIndexFromRGB(RGBColor color) {
		int nIndex = 0;

		int r = color.getR();
		int g = color.getG();
		int b = color.getB();

		if (r == 0 && g == 0 && b == 0)
			nIndex = 0;
		else if (r == 255 && g == 255 && b == 0)
			nIndex = 1;
		else if (r == 0 && g == 255 && b == 0)
			nIndex = 2;
		else if (r == 255 && g == 0 && b == 0)
			nIndex = 3;
		else if (r == 0 && g == 0 && b == 255)
			nIndex = 4;

		return nIndex;
	}

	@Override
	public void onAnimationEnd(Animation animation) {		
		// Opening and closing are told apart by duration alone.
		if (animation.getDuration() == 501) {
			// Ending editing...
			m_imageView.bringToFront();
			m_presetNameLayout.bringToFront();
			m_editingDoodleView.setUseBufferedCanvas(false);
			m_editingDoodleView = null;
			return;
		}

		// Starting editing...
		m_bEditMode = true;
		
		// These handlers are set again each time editing starts. They read m_editingDoodleView
		// when clicked, not when set; the toolbar slid away still takes taps, so each checks it.
		m_toolbar.m_UndoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_editingDoodleView != null)
					m_editingDoodleView.onUndo();
			}
		});
		
		m_toolbar.m_Palette.setOnPaletteIndexChangeListener(new PaletteView.OnPaletteIndexChangeListener() {

			@Override
			public void onPaletteIndexChange(PaletteView p) {
				if (m_editingDoodleView == null)
					return;
				
		        // Index-to-colour table matching getPaletteIndexFromRGB; other indices leave the
		        // colour unchanged.
		        switch (p.getSelectedIndex()) {
		        case 0:
		            m_editingDoodleView.setColor(0, 0, 0);
		            break;
		        case 1:
		            m_editingDoodleView.setColor(255, 255, 0);
		            break;
		        case 2:
		            m_editingDoodleView.setColor(0, 255, 0);
		            break;
		        case 3:
		            m_editingDoodleView.setColor(255, 0, 0);
		            break;
		        case 4:
		            m_editingDoodleView.setColor(0, 0, 255);
		            break;
		        default:
		            break;
		        }
			}
			
		});

		m_toolbar.m_DoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_editingDoodleView != null)
					endEditing();
			}
		});
		
		m_toolbar.m_TrashButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_editingDoodleView != null)
					dialogClearDrawing();
			}
		});
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	private void dialogClearDrawing() {

		FrameLayout fl = new FrameLayout(getContext());

		AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setView(fl)
        .setTitle(R.string.titleClearDrawing)
        .setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d,int which){
            	// Clears whichever doodle is being edited at the moment OK is pressed.
            	// The slot keeps its drawing's name, so leaving the editor rewrites that drawing.
            	String name = m_editingDoodleView.m_Drawing.getName();
            	m_editingDoodleView.ClearDrawing();
            	m_editingDoodleView.m_Drawing.setName(name);
                d.dismiss();
            }
        })
        .setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d,int which){
                d.dismiss();
            }
        })
        .create();
		
		dialog.show();
	}
}
