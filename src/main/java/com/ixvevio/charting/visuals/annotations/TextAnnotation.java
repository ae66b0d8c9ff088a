package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixvevio.charting.R;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.RotationLayout;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.FontStyle;

/**
 * Annotation that renders text on the chart
 */
@SuppressWarnings("unused")
public class TextAnnotation extends AnchorPointAnnotation {

    private RotationLayout rotationLayout;
	private EditText textEditor;

	/**
	 * Every listener below dereferences textEditor or rotationLayout. No property may change
	 * before initLayout has set those fields.
	 */
	private final SmartProperty<String> textProperty = new SmartProperty<>(new SmartProperty.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(Object oldValue, Object newValue) {
			textEditor.setText((String)newValue);
		}
	});

	private final SmartProperty<FontStyle> fontStyleProperty = new SmartProperty<>(new SmartProperty.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(Object oldValue, Object newValue) {
			final FontStyle fontStyle = Guard.as( newValue, FontStyle.class );
			// A null font style leaves the editor's current text appearance untouched.
			if( fontStyle != null ) {
				fontStyle.initTextView( textEditor );
			}
		}
	});

	private final SmartPropertyInteger gravityProperty = new SmartPropertyInteger(new SmartPropertyInteger.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(int oldValue, int newValue) {
			// The full gravity, vertical and horizontal, is applied to the EditText.
			textEditor.setGravity( newValue );
		}
	});

    /**
     * Nothing reacts on change. The flag is read when needed in onInterceptTouchEvent and
     * selectAdornerActionForPoint. The default is false.
     */
    private final SmartPropertyBoolean canEditTextProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
        }
    }, false);

	protected final SmartPropertyFloat rotationAngle = new SmartPropertyFloat(new SmartPropertyFloat.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(float oldValue, float newValue) {
            rotationLayout.setRotationAngle(newValue);
		}
	}, 0.0f);

	public TextAnnotation(Context context) {
		super(context);
		initLayout(context);
	}

	public TextAnnotation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public TextAnnotation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public TextAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout(context);
	}

	protected void initLayout(Context context) {
		LayoutInflater layoutInflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot=true makes the inflated layout a child of this annotation. The lookups
		// below then search that content.
		layoutInflater.inflate(R.layout.text_annotation_layout, this, true);
        rotationLayout = (RotationLayout) findViewById(R.id.rotateLayout);
		textEditor = (EditText)findViewById(R.id.text);
	}

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
		super.applyThemeProvider(themeProvider);

		// The theme font is a weak value, while setFontStyle stores a strong one.
		fontStyleProperty.setWeakValue(themeProvider.getDefaultTextAnnotationStyle());
	}

	//region Properties
    /**
     * Gets the text of the {@link TextAnnotation}
     */
	public final String getText() {
		return textProperty.getValue();
	}

    /**
     * Sets the text of the {@link TextAnnotation}
     */
	public final void setText( String text ) {
		textProperty.setStrongValue( text );
	}

    /**
     * @return Gets the font style of the {@link TextAnnotation}
     */
	public final FontStyle getFontStyle() {
		return fontStyleProperty.getValue();
	}

    /**
     * Sets the font style of the {@link TextAnnotation}
     */
	public final void setFontStyle( final FontStyle fontStyle ) {
		this.fontStyleProperty.setStrongValue( fontStyle );
	}

    /**
     * Gets the TextAlignment of the {@link TextAnnotation}. Values are of type {@link android.view.Gravity} like
     * {@link android.view.Gravity#CENTER}, {@link android.view.Gravity#TOP}, {@link android.view.Gravity#FILL_HORIZONTAL} etc.
     */
	public final int getTextGravity() {
		return gravityProperty.getValue();
	}

    /**
     * Sets the TextAlignment of the {@link TextAnnotation}. Values are of type {@link android.view.Gravity} like
     * {@link android.view.Gravity#CENTER}, {@link android.view.Gravity#TOP}, {@link android.view.Gravity#FILL_HORIZONTAL} etc.
     */
	public final void setTextGravity( final int textGravity ) {
		gravityProperty.setStrongValue( textGravity );
	}

    /**
     * Gets whether the {@link TextAnnotation} can edit its text
     * @return true if the {@link TextAnnotation} can edit its text, otherwise false
     */
    public final boolean getCanEditText() {
        return canEditTextProperty.getValue();
    }

    /**
     * Sets whether the {@link TextAnnotation} can edit its text
     * @param canEditText - true if the {@link TextAnnotation} can edit its text, otherwise false
     */
    public final void setCanEditText(boolean canEditText) {
        canEditTextProperty.setStrongValue( canEditText );
    }

	/**
	 * Sets the rotation angle of the {@link TextAnnotation}
	 */
	public final void setRotationAngle(float rotationAngle) {
		this.rotationAngle.setStrongValue(rotationAngle);
	}

	/**
	 * Gets the rotation angle of the {@link TextAnnotation}
	 * @return the rotation angle of the {@link TextAnnotation}
	 */
	public final float getRotationAngle() {
		return rotationAngle.getValue();
	}
	//endregion

	@Override
	protected void onAnnotationSelected() {
		super.onAnnotationSelected();

		// The editor can take focus only while the annotation is selected.
		textEditor.setFocusable( true );
		textEditor.setFocusableInTouchMode( true );
	}

	@Override
	protected void onAnnotationUnselected() {
		super.onAnnotationUnselected();

		textEditor.setFocusable(false);
		textEditor.setFocusableInTouchMode(false);

		// Close keyboard
		InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Dropping focusability alone does not close an open soft keyboard, so it is hidden
		// explicitly.
		imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches are intercepted, keeping them from the EditText, unless text is editable and the
		// annotation is selected. Only then does super decide.
		return (!getCanEditText() || !isSelected()) || super.onInterceptTouchEvent(ev);
	}

	@Override
	protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem newCoordinateSystem) {
		return new CartesianAnnotationPlacementStrategy(this);
	}

	protected static class CartesianAnnotationPlacementStrategy extends AnchorPointAnnotation.CartesianAnchorPointAnnotationPlacementStrategyBase<TextAnnotation> {

		protected CartesianAnnotationPlacementStrategy(TextAnnotation annotation) {
			super(annotation);
		}

		@Override
		public void placeAnnotation(AnnotationCoordinates annotationCoordinates, CanvasLayout.LayoutParams params) {
			super.placeAnnotation(annotationCoordinates, params);
			// The minimum size is the anchor points' span, truncated by the int cast. Example:
			// pt1=(10,20), pt2=(60,5) gives min width 50 and min height 15. Values that fail
			// isDefined are not applied.
			float minW = Math.abs(annotationCoordinates.pt2.x - annotationCoordinates.pt1.x);
			if (ComparableUtil.isDefined(minW)) {
				annotation.setMinimumWidth((int) minW);
			}
			float minH = Math.abs(annotationCoordinates.pt2.y - annotationCoordinates.pt1.y);
			if (ComparableUtil.isDefined(minH)) {
				annotation.setMinimumHeight((int) minH);
			}
		}

        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerLayer) {
            IAnnotationAdornerAction action = super.selectAdornerActionForPoint(x, y, adornerLayer);
            // When text is editable, a move action is discarded, so dragging the annotation does
            // not move it. Other actions pass through unchanged.
            if (annotation.getCanEditText() && action instanceof MoveAdornerAction) {
                action = null;
            }
            return action;
        }
    }
}
