/*
 * Plain data holder pairing an ImageView with public int width and height fields.
 */
package coom.patcha.royal.marocccoo;

import android.widget.ImageView;

public class Move 
{
	ImageView imageView;
	public int width , height;
	
}
