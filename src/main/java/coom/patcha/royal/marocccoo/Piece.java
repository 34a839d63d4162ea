/*
 * Plain data holder with one public ImageView field and no behaviour.
 */
package coom.patcha.royal.marocccoo;

import android.widget.ImageView;

public class Piece 
{
	public ImageView view; // Image of the Piece
	
}
