/*
 * Draws a horizontal bar: init must run before draw, because draw reads pnt. update sets value,
 * the red bar's width in pixels over a black background. Fire writes marker directly, and a
 * positive marker draws a green line at that offset.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

//--------------------------------------------------------------------------
// Class : XGauge class for use with games
//--------------------------------------------------------------------------
public class XGauge {
	// instance data
	private Point pnt;
	private int width, height;

	int value, marker;

	//-----------------------------------------------------------------------------
	public void init(int x, int y, int w, int h) {
		// gauge info
		pnt = new Point(x, y);

		width = w;
		height = h;
	}

	//-----------------------------------------------------------------------------
	public void update(int v) {
		value = v;
	}

	//-----------------------------------------------------------------------------	
	public void draw(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(pnt.x, pnt.y, width, height);

		g.setColor(Color.red);
		g.fillRect(pnt.x, pnt.y, value, height);

		if (marker > 0) {
			g.setColor(Color.green);
			g.drawLine(pnt.x + marker, pnt.y, pnt.x + marker, pnt.y + height);
		}
	}

}
