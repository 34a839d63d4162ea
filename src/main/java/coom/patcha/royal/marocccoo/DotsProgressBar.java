package coom.patcha.royal.marocccoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots in which one dark dot moves back and forth like a progress indicator. The animation
 * starts when the view is constructed and again when it is attached, and stops when it is detached.
 */
public class DotsProgressBar extends View {

	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler handler = new Handler();
	private float dotRadius;
	private int viewWidth;
	private int viewHeight;
	private int currentDot = 0;
	private int dotSpacing = 7;
	private int dotsCount = 6;
	private int step = 1;

	public DotsProgressBar(Context context) {
		super(context);  
		initPaints(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	private void initPaints(Context context) {

		// define radius of the dots in pixels
		dotRadius = 8;

		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.parseColor("#000000"));
		
		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(Color.parseColor("#F0E8D0"));

		restartAnimation();
	}

	/**
	 * Removing any pending tick first keeps more than one ticker loop from running, which would
	 * move the dot faster.
	 */
	public void restartAnimation() {
		// Set to -1 so the ticker's first step, with step 1, lands on dot 0. If step is -1 at that
		// point, the below-zero branch resets it to dot 1.
		currentDot = -1;
		handler.removeCallbacks(animationTicker);
		handler.post(animationTicker);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Total row width. With the defaults, 8*2*6 + 5*7 = 131 px, and the row is centered
		// horizontally.
		float usedSpace =  dotRadius * 2f * dotsCount + (dotsCount - 1) * dotSpacing;
		float startX = (viewWidth - usedSpace) / 2.0f;
		float startY = viewHeight / 2;

		float cx = startX;
		float cy = startY;

		// draw progress dots
		for (int s = 0; s < dotsCount; s++) {
			if (s == currentDot) {
				canvas.drawCircle(cx, cy, dotRadius, activePaint);
			} else {
				canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
			}

			cx += dotRadius * 2f + dotSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The height fits exactly one dot plus vertical padding. The height spec from the parent
		// is ignored.
		viewHeight = (int)dotRadius * 2 + getPaddingBottom() + getPaddingTop();
		setMeasuredDimension(viewWidth, viewHeight);
	}

	// moves the active dot back and forth, one step every 300 ms
	class AnimationTicker implements Runnable {

		@Override
		public void run() {
			currentDot = currentDot + step;
			if(currentDot < 0) {
				currentDot = 1;
				step = 1;
			} else if(currentDot > dotsCount-1) {
				if((dotsCount-2) >= 0) {
					currentDot = (dotsCount-2);
					step = -1;
				} else {
					currentDot = 0;
					step = 1;
				}
			}

			invalidate();
			// Reschedules itself every 300 ms while the view is attached.
			handler.postDelayed(animationTicker, 300);  
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The ticker stops with the view, so it keeps neither the view nor its screen alive.
		handler.removeCallbacks(animationTicker);
		super.onDetachedFromWindow();
	}

	/**
	 * Does not redraw or re-measure the view. The new count takes effect on the next tick.
	 */
	public void setDotsCount(int len) {
		dotsCount = len;
	}

	private Runnable animationTicker = new AnimationTicker();
}
