/*
 * Draws one colored piece sprite sliding in a straight line between two pixel positions.
 * setMovement records the start, end, color and per-frame step, and each onDraw paints the sprite
 * at the current position, advances it one step toward the end and requests another redraw, so the
 * view animates until it rests on the end point. One shared instance is created through
 * getInstance, and all four sprites are decoded and scaled to the same size once, in the
 * constructor.
 */
package coom.patcha.royal.marocccoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class PieceView extends View {
	GameState state = GameState.getInstance();
	
	Bitmap greenSprite = null;
	Bitmap redSprite = null;
	Bitmap yellowSprite = null;
	Bitmap blueSprite = null;
	
	char color ;
	float currentY=0;
	float currentX=0;
	int stepX=0,stepY=0;
	
	int startX=0,startY=0,endX=0,endY=0;
	
	protected static PieceView instance = null;

	/**
	 * Scales every sprite to the given width and height, so all colors share one piece size.
	 */
	private PieceView(Context context , int width , int height  ) {
		super(context);
		greenSprite = loadSprite(R.drawable.z_green,width,height);
		redSprite = loadSprite(R.drawable.z_red,width,height);
		yellowSprite = loadSprite(R.drawable.z_yellow,width,height);
		blueSprite = loadSprite(R.drawable.z_blue,width,height);
	}
	
	private Bitmap loadSprite(int id , int width , int height ){
		
			
			return scaleBitmap(BitmapFactory.decodeResource(getResources(),
					id), width,height);
		
		
	}

	/**
	 * The width and height passed on later calls are ignored once the instance exists, so the
	 * sprite size is fixed by the first call.
	 */
	public static PieceView getInstance(Context context,int width , int height) {
		if (instance == null)
			instance = new PieceView(context,width,height);
		
		return instance;
	}

	/**
	 * Stretches each axis on its own to reach exactly newWidth by newHeight pixels, without
	 * keeping the aspect ratio.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {

	    int width = bitmapToScale.getWidth();
	    int height = bitmapToScale.getHeight(); 
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;

	    // create a matrix for the scaling and add the scaling data
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);

	    // create the scaled Bitmap
	    return Bitmap.createBitmap(bitmapToScale, 0, 0, width, 
	       height, matrix, false);

	}
	
	/**
	 * Must be called before drawing; the color must be one of 'g', 'r', 'y' or 'b', or onDraw
	 * paints nothing.
	 */
	public void setMovement(char color ,int sX,int sY,int eX,int eY) {
		startX = sX;
		startY = sY;
		endX = eX;
		endY = eY;
		this.color = color;
		
		currentY = startY;
		currentX = startX;
		// Integer division splits the distance into about ten frames, e.g. 0 to 95 gives a step of
		// 9: the sprite is drawn at 0, 9, …, 90, then clamped to 95.
		stepX = (endX - startX)/10; 
		stepY = (endY - startY)/10;
		// A distance under 10 pixels gives a step of 0, so the piece jumps straight to the end on
		// that axis instead of never moving.
		if (stepX == 0) currentX = endX;
		if (stepY == 0) currentY = endY;
		
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws at the current position first and only then advances, so the first frame shows the
		// start point.
		if (color == 'g' && greenSprite != null) {
			canvas.drawBitmap(greenSprite, currentX, currentY, null);
			
			// Each branch clamps to the end point instead of stepping past it, so the last frame
			// lands exactly on endX and endY.
			if (endY > startY)
				if (currentY + stepY < endY)
					currentY += stepY;
				else
					currentY = endY;
			if (endY < startY)
				if (currentY + stepY > endY)
					currentY += stepY;
				else currentY = endY;
			if (endX > startX)
				if (currentX + stepX < endX)
					currentX += stepX;
				else currentX = endX;
			if (endX < startX)
				if (currentX + stepX > endX)
					currentX += stepX;
				else currentX = endX;
			
			
			
		}
		
		if (color == 'r' && redSprite != null) {
			
			canvas.drawBitmap(redSprite, currentX, currentY, null);
			
			if (endY > startY)
				if (currentY + stepY < endY)
					currentY += stepY;
				else
					currentY = endY;
			if (endY < startY)
				if (currentY + stepY > endY)
					currentY += stepY;
				else currentY = endY;
			if (endX > startX)
				if (currentX + stepX < endX)
					currentX += stepX;
				else currentX = endX;
			if (endX < startX)
				if (currentX + stepX > endX)
					currentX += stepX;
				else {currentX = endX;}
		}
		
		if (color == 'y' && yellowSprite != null) {
			canvas.drawBitmap(yellowSprite, currentX, currentY, null);
			if (endY > startY)
				if (currentY + stepY < endY)
					currentY += stepY;
				else
					currentY = endY;
			if (endY < startY)
				if (currentY + stepY > endY)
					currentY += stepY;
				else currentY = endY;
			if (endX > startX)
				if (currentX + stepX < endX)
					currentX += stepX;
				else currentX = endX;
			if (endX < startX)
				if (currentX + stepX > endX)
					currentX += stepX;
				else currentX = endX;
			
		}
		
		if (color == 'b' && blueSprite != null) {
			canvas.drawBitmap(blueSprite, currentX, currentY, null);
			if (endY > startY)
				if (currentY + stepY < endY)
					currentY += stepY;
				else
					currentY = endY;
			if (endY < startY)
				if (currentY + stepY > endY)
					currentY += stepY;
				else currentY = endY;
			if (endX > startX)
				if (currentX + stepX < endX)
					currentX += stepX;
				else currentX = endX;
			if (endX < startX)
				if (currentX + stepX > endX)
					currentX += stepX;
				else currentX = endX;
			
			
		}
		
		// Requests a new frame on every draw, even after the end is reached, which keeps the view
		// redrawing while it is shown.
		invalidate();
		
	}
	

}
