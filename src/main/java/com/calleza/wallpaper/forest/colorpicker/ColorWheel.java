package com.calleza.wallpaper.forest.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view containing a color wheel to pick hue and saturation.
 * This view is indented to show only the color wheel.
 */
public class ColorWheel extends View {
	/** The radius of the color wheel. **/
	private int radius;

	/** The inset the color wheel shows inside this view. **/
	private int inset;

	/** The margin of this view in percent of its width. **/
	private final int margin = 5;

	/** The bitmap containing the wheel drawing. **/
	private Bitmap wheelBitmap;

	/** The bounding box of the color handle. **/
	private RectF handleBounds;

	/** The paint containing the handle border color. **/
	private Paint borderPaint;

	/** The paint containing the rendering of the wheel. **/
	private Paint wheelPaint;

	private Matrix rotationMatrix;

	/**
	 * Hue is in degrees, saturation is 0..1, and value stays fixed at 1.
	 */
	private float[] hsv = { 0f, 0f, 1f };

	public ColorWheel(Context context) {
		super(context);

		initPaints();
	}

	/**
	 * Initializes the paint for drawing objects and shapes.
	 */
	private void initPaints() {
		// initialize border color - drawn around color handle
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		// border width in screen pixels
		borderPaint.setStrokeWidth(2f);
		borderPaint.setARGB(128, 0, 0, 0);
		
		wheelPaint = new Paint();
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true); 
		
		handleBounds = new RectF();
	}
	
	/**
	 * Keeping the view square lets onSizeChanged derive the radius from the width alone.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// make this view square
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size = Math.min(width, height);

		setMeasuredDimension(size, size);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		
		// The wheel bitmap is a square of side 2*radius, drawn centred in the view.
		canvas.drawBitmap(wheelBitmap, x - radius, y - radius, null);

		float angle = (float) Math.toRadians(hsv[0]);
		// The negated cosine and sine mirror the 180 degrees added in onTouchEvent. For example,
		// hue 180 at saturation 1 places the handle at the right edge, x + radius.
		x += (int) (-Math.cos(angle) * hsv[1] * radius);
		y += (int) (-Math.sin(angle) * hsv[1] * radius);
		
		// The handle is 7.5% of the radius across, so a radius of 200 gives a 15-pixel circle.
		float extent = 0.075f * radius;
		float centralOffset = extent / 2f;		
		
		// This shifts to the top-left corner so the circle is centred on the hue/saturation point.
		x = (int)(x-centralOffset);
		y = (int)(y-centralOffset);
		handleBounds.set(x, y, x + extent, y + extent);
		
		canvas.drawOval(handleBounds, borderPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For a 400-pixel view: inset 20, radius 180, bitmap 360 square.
		inset = w * margin / 100;
		radius = w/2 - inset;

		wheelBitmap = createWheelBitmap(radius*2, radius*2);
		rotationMatrix = new Matrix();
		// correct rotation
		rotationMatrix.preRotate(270, w / 2, h / 2);
	}

	private Bitmap createWheelBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		
		// 12 hues in 30 degree steps, and the first color once more
		// so the gradient starts and ends at the same color.
		int[] colors = new int[13];
	
		// all colors have value = 100% and saturation = 100%
		float[] hsv = new float[] { 0f, 1f, 1f };
		// move the color components along the hue parameter
		// through all hues.
		for (int i = 0; i < colors.length; ++i) {
			// we begin with hue 180 and every new color
			// is calculated by a 30 degree color step.
			hsv[0] = (180 + i * 30) % 360;
			colors[i] = Color.HSVToColor(hsv);
		}
		colors[colors.length - 1] = colors[0];
		
		// The sweep starts at hue 180 at angle 0 (the right edge), which matches the touch mapping
		// and the handle placement.
		Shader hueShader = new SweepGradient(width / 2, height / 2, colors, null);
		
		// We need to add white for saturation values < 1.
		Shader whiteShader = new RadialGradient(width / 2, height / 2, radius, Color.WHITE, 
				0x00FFFFFF, Shader.TileMode.CLAMP);
		
		// White is drawn over the hues, opaque at the centre and transparent at the radius, so
		// saturation falls to 0 at the centre.
		ComposeShader wheelShader = new ComposeShader(hueShader, whiteShader, PorterDuff.Mode.SRC_OVER);
		
		wheelPaint.setShader(wheelShader);
		
		// paint wheel (paint shader is set to gradient above)
		Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(width / 2, height / 2, radius, wheelPaint);
		
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
					
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();
		
			// offset x and y to center of wheel
			int x = touchX - getWidth() / 2;
			int y = touchY - getHeight() / 2;
		
			double touchLength = Math.sqrt(x*x+y*y);
			// only calulate color if user touches within the wheel
			if (touchLength <= radius) {
				// Calculate the current saturation and hue from the touch position.			
				hsv[0] = (float)(180 + Math.toDegrees(Math.atan2(y, x)));
				hsv[1] = Math.max(0f, Math.min(1f, (float) (touchLength / radius)));						
				
				invalidate();				
			}
			
			break;
		default:
			// Other actions, such as up or cancel, get the default View handling.
			result = super.onTouchEvent(event);
			break;
		}
		
		return result;	
	}

	/**
	 * Sets the color of this view and updates point handle location.
	 * 
	 * @param color
	 *            the argb color.
	 */
	public void setColor(int color) {
		// Value is forced to 1 because the wheel only picks hue and saturation. getColor()
		// therefore always returns full value.
		Color.colorToHSV(color, hsv);
		// reset value
		hsv[2] = 1f;
		invalidate();
	}

	/**
	 * Returns the color of this view.
	 * 
	 * @return the argb color.
	 */
	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	/**
	 * Stores the current color values of this view and the state of
	 * the super implementation in a bundle.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// The keys "color" and "super" must match those read in onRestoreInstanceState.
		Bundle state = new Bundle();
		state.putFloatArray("color", hsv);
		state.putParcelable("super", super.onSaveInstanceState());
		return state;
	}

	/**
	 * Restores this view from a own stored instance state or calls the super
	 * implementation.
	 * 
	 * @see #onSaveInstanceState()
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			hsv = bundle.getFloatArray("color");
			super.onRestoreInstanceState(bundle.getParcelable("super"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

}
