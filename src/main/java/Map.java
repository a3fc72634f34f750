import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

//--------------------------------------------------------------------------
// Class : Map object for drawing and controlling the map
//--------------------------------------------------------------------------
public class Map {

	/**
	 * The scroll position is xmap * 32 + ofx pixels.
	 */
	int xmap = 0, ofx = 0;
	Point ball = new Point(0, 0);
	/**
	 * A grid of 40 by 13 cells, each 32 px.
	 */
	private final int width = 32, height = 32, mapw = 40, maph = 13;
	private final int swidth = 480, sheight = 320;

	// sprites and attributes
	private Image[] sprite = new Image[20];
	/**
	 * One image per level. load(index) reads index - 1, so index must be 1..5.
	 */
	private BufferedImage[] mapbmp = new BufferedImage[5];
	private Image sky_img;

	/**
	 * Stored row by row at y * mapw + x.
	 */
	private int[] mapdata = new int[mapw * maph];
	private int boxcount = 0, firecount = 0;

	private Block bomb = new Block(); // water ball
	/**
	 * tbomb keeps the launch position. bomb moves during a shot and is copied back from tbomb
	 * after a hit.
	 */
	private Block tbomb = new Block();

	// sin and cos tables
	private double[] mysin = new double[360], mycos = new double[360];

	/**
	 * box has a slot for every cell, but firebox limits a level to 20 fire pixels. More makes load
	 * throw.
	 */
	private Block[] box = new Block[mapw * maph];
	private Block[] firebox = new Block[20];

	private int frame = 0, alt = 0;
	private int waterframe = 0;

	//-----------------------------------------------------------------------------
	public Map() {
		for (int i = 0; i < box.length; i++) {
			box[i] = new Block();
		}

		for (int i = 0; i < firebox.length; i++) {
			firebox[i] = new Block();
		}

		for (int i = 0; i < mysin.length; i++) {
			double rad = (i * Math.PI) / 180.0;
			mysin[i] = Math.sin(rad);
			mycos[i] = Math.cos(rad);
		}

		// load the spites
		String[] filenames = { "", "grass", "wood", "fire", "fire1", "", "", "splat", "right", "wood2", "flower",
				"water", "water1", "water2", "water3", "outline" };

		int i = 0;
		for (String filename : filenames) {
			try {
				if (!filename.equals("")) {
					URL url = Map.class.getClassLoader().getResource("gfx/" + filename + ".gif");
					sprite[i] = ImageIO.read(url);
				}
			} catch (Exception ex) {
				System.out.println("Problem loading the sprite " + filename);
				System.out.println(ex);
			}
			i++;
		}

		// load the levels
		filenames = new String[] { "level1", "level2", "level3", "level4", "level5" };

		i = 0;
		for (String filename : filenames) {
			try {
				if (!filename.equals("")) {
					URL url = Map.class.getClassLoader().getResource("map/" + filename + ".gif");
					mapbmp[i] = ImageIO.read(url);
				}
			} catch (Exception ex) {
				System.out.println("Problem loading map " + filename);
				System.out.println(ex);
			}
			i++;
		}

		// load the sky image
		try {
			sky_img = ImageIO.read(Map.class.getClassLoader().getResource("gfx/sky.png"));
		} catch (Exception ex) {
			System.out.println("Problem loading sky image");
			System.out.println(ex);
		}

		//clear the data ready for use
		clear();
	}

	//-----------------------------------------------------------------------------
	private void clear() {
		// clear everything and set to defaults
		boxcount = 0;
		firecount = 0;

		// Entries beyond boxcount and firecount keep old values but are never read.
		Arrays.fill(mapdata, 0);

		home();
	}

	//-----------------------------------------------------------------------------
	public int count(int item) {
		int count = 0;

		for (int i : mapdata) {
			if (i == item) {
				count++;
			}
		}

		return count;
	}

	//-----------------------------------------------------------------------------
	public void load(int index) {
		clear();

		int red = 0, green = 0;

		for (int j = 0; j < maph; j++) {
			for (int i = 0; i < mapw; i++) {
				// Each pixel colour becomes a tile code, so the image must be at least 40 by 13.
				// Other colours leave 0, the background.
				switch (mapbmp[index - 1].getRGB(i, j)) {
				case (0xFF000000): // black = wood
					set(i, j, 2);

					// blocking hit area
					box[boxcount].x = i * width;
					box[boxcount].y = j * height;
					boxcount++;
					break;

				case (0xFF00FF00): // green = grass
					set(i, j, 1);

					// blocking hit area
					box[boxcount].x = i * width;
					box[boxcount].y = j * height;
					boxcount++;
					break;

				case (0xFFFF0000): // red = fire
					set(i, j, 3);

					firebox[firecount].x = i * width;
					firebox[firecount].y = j * height;

					// map co-ords for movement offset
					firebox[firecount].mx = i;
					firebox[firecount].my = j;
					firecount++;
					break;

				case (0xFFFF00FF): // purple - player ball
					set(i, j, 0);

					// draw ready to launch image 
					set(i - 1, j, 8);

					bomb.x = 0;
					bomb.y = 12;
					bomb.mx = i;
					bomb.my = j;

					tbomb.x = bomb.x;
					tbomb.y = bomb.y;
					tbomb.mx = bomb.mx;
					tbomb.my = bomb.my;

					// need to clear
					ball.x = (tbomb.mx * width) + tbomb.x;
					ball.y = (tbomb.my * height) + tbomb.y;
					break;

				case (0xFFFF8000): // orange
					set(i, j, 9);
					break;

				case (0xFFFFFF00): // yellow - flower
					set(i, j, 10);
					break;

				}
			}
		}
	}

	//-----------------------------------------------------------------------------
	public void draw(Graphics g) {
		int x = 0, y = 0, t = 0, pos = 0;

		// draw daytime scene
		g.drawImage(sky_img, 0, 0, null);

		for (int j = 0; j < maph; j++) {
			// Starts one cell left of the screen. 17 columns of 32 px cover 480 px plus partial
			// cells at both sides while scrolling.
			x = -width - ofx;
			pos = (j * mapw) + xmap - 1;

			for (int i = 0; i < 17; i++) {

				if (pos >= 0 && pos < mapdata.length) {
					t = mapdata[pos];

					if (t > 0) {
						if (t == 3) {
							// Fire tiles alternate between sprites 3 and 4.
							t = t + alt;
						}

						// draw all images except zero, which is background
						g.drawImage(sprite[t], x, y, null);
					}
				}

				x = x + width;
				pos++;
			} //i
			y = y + height;
		} //j

		// draw ball
		x = ((bomb.mx - xmap) * width) + bomb.x - ofx;
		y = (bomb.my * height) + bomb.y;
		g.drawImage(sprite[11 + waterframe], x, y, null);

		// reset
		ball.x = (tbomb.mx * width) + tbomb.x;
		ball.y = (tbomb.my * height) + tbomb.y;

		// animate the fires and the water ball
		frame++;
		// frame cycles 0..24: the water frame changes every 12 frames and the fires flip every 24.
		switch (frame) {
		case 12:
			waterframe++;

			if (waterframe > 3) {
				waterframe = 0;
			}

			break;

		case 24:
			alt = 1 - alt;
			waterframe++;

			if (waterframe > 3) {
				waterframe = 0;
			}

			frame = 0;
			break;
		}
	}

	//-----------------------------------------------------------------------------
	public boolean draw_water(Graphics g, int angle, int power) {
		int i = 0, ix = 0, iy = 0;
		boolean returnhit = false;

		// bomb.x is an int, so the double step is truncated. At 85 degrees, 4 * cos gives 0.35 and
		// moves 0 px.
		bomb.x += (4 * mycos[angle]);

		if (power > 0) {
			power--;
			bomb.y -= (4 * mysin[angle]);
		} else {
			bomb.y += (4 * mysin[angle]);
		}

		// check size of the x and y
		if (bomb.x >= width) {
			bomb.mx++;
			bomb.x = bomb.x - width;
		}

		if (bomb.y >= height) {
			bomb.my++;
			bomb.y = bomb.y - height;
		}

		if (bomb.y <= -height) {
			bomb.my--;
			bomb.y = bomb.y + height;
		}

		// hit detection
		ix = (bomb.mx * width) + bomb.x + 8;
		iy = (bomb.my * height) + bomb.y + 8;

		// check the map bottom
		if (iy > sheight || ix > (width * mapw)) {
			// reached the bottom so restart
			returnhit = true;

			// need to reset to the tip of the friendly ball
			bomb.x = tbomb.x;
			bomb.y = tbomb.y;
			bomb.mx = tbomb.mx;
			bomb.my = tbomb.my;
		}

		// screen clipping 
		if (ix > 320) {
			move(1);
		}

		// block test
		for (i = 0; i < boxcount; i++) {
			if (ix > box[i].x && ix <= box[i].x + width && iy > box[i].y && iy <= box[i].y + height) {

				// need to reset to the tip of the friendly ball
				bomb.x = tbomb.x;
				bomb.y = tbomb.y;
				bomb.mx = tbomb.mx;
				bomb.my = tbomb.my;

				returnhit = true;
			}
		}

		// fire test		

		// static fires first
		for (i = 0; i < firecount; i++) {
			// needs to match the draw section
			if (firebox[i].x > -1 && firebox[i].y > -1 && ix > firebox[i].x && ix <= firebox[i].x + width
					&& iy > (firebox[i].y + 8) && iy <= firebox[i].y + height) {
				// reset fire box pos
				firebox[i].x = -1;
				firebox[i].y = -1;

				// erase the fire on the map data
				set(firebox[i].mx, firebox[i].my, 7);

				// need to reset to the tip of the friendly ball
				bomb.x = tbomb.x;
				bomb.y = tbomb.y;
				bomb.mx = tbomb.mx;
				bomb.my = tbomb.my;

				returnhit = true;
			}
		}

		// fires now picked up - finish

		return (returnhit);
	}

	//-----------------------------------------------------------------------------
	public void draw_aim(Graphics g, int angle) {
		int x = 0, y = 0;

		// NOTE: do not change this offset don't forget, it is needed!
		x = ((tbomb.mx - xmap) * width) + tbomb.x - ofx;
		y = (tbomb.my * height) + tbomb.y;

		// each aim dot is placed further along the line from the ball
		for (int i = 1; i < 5; i++) {
			// Dots sit 16, 32, 48 and 64 px along the aim line, and +4 centres each one.
			int ax = x + (int) (mycos[angle] * (i * (width >> 1))) + 4;
			int ay = y - (int) (mysin[angle] * (i * (width >> 1))) + 4;
			g.drawImage(sprite[15], ax, ay, null);
		}
	}

	//-----------------------------------------------------------------------------
	public void set(int x, int y, int dat) {
		// An x outside 0..39 lands in a neighbouring row.
		mapdata[(y * mapw) + x] = dat;
	}

	//-----------------------------------------------------------------------------
	private int get(int x, int y) {
		return (mapdata[(y * mapw) + x]);
	}

	//-----------------------------------------------------------------------------
	public void move(int dir) {
		if (dir == -1) {
			// Steps of 4 divide 32, so ofx reaches exactly -32 or 32 before rolling over to the
			// next column.
			if ((xmap > 0) || (ofx > 0)) {
				ofx = ofx - 4;
				if (ofx == -width) {
					xmap--;
					ofx = 0;
				}
			}
		}

		if (dir == 1) {
			// xmap stops below 25 = 40 - 15.
			if ((xmap < (mapw - 15))) {
				ofx = ofx + 4;
				if (ofx == width) {
					xmap++;
					ofx = 0;
				}
			}
		}
	}

	//-----------------------------------------------------------------------------
	public void home() {
		// Resets the scroll and puts the ball back at its launch point.
		xmap = 0;
		ofx = 0;

		bomb.x = tbomb.x;
		bomb.y = tbomb.y;
		bomb.mx = tbomb.mx;
		bomb.my = tbomb.my;
	}
}
