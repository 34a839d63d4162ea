/*
 * Plain data holder for one possible move: the piece's ImageView and the cells it moves from and to.
 */
package coom.patcha.royal.marocccoo;

import android.widget.ImageView;

public class Move 
{
	ImageView view;
	public int from , to;
	
}
