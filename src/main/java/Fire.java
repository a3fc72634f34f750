/*
 * Runs the game in a Swing panel. The constructor registers the panel for its own input events,
 * fills the sine and cosine tables, places the gauge and loads level 1. It then starts a thread
 * that calls repaint at a fixed rate, so paint is both the renderer and the game tick. Input
 * handlers only change shared fields (state, angle, power, powerdown, movedir and drawnow), and
 * paint acts on them each frame. The Map holds the tiles, the water ball and the fires; a shot
 * advances one step per frame until Map reports a hit, and the number of fires left then decides
 * whether play goes on.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

//--------------------------------------------------------------------------
// Class : This is the main Fire! game class
//--------------------------------------------------------------------------
public class Fire extends JPanel implements KeyListener, MouseListener,
    MouseMotionListener {

  /**
   * These are the values of state. paint picks what to draw and update from them, and setgamestate
   * moves between the screen modes; the values only need to be distinct.
   */
  private final int MODE_WELCOME = 0;
  private final int MODE_READY = 1;
  private final int MODE_GAME = 2;
  private final int MODE_LAUNCH = 3;
  private final int MODE_FAIL = 7;
  private final int MODE_COMPLETED = 5;
  private final int MODE_OVER = 6;
  private final int MODE_HELP = 8;

  /**
   * The panel size in pixels. track also uses sheight to flip y so that up is positive, and grey
   * uses both to cover the whole panel.
   */
  private final int swidth = 480, sheight = 320;
  private final boolean DEBUG = false;
  private final int MAXLEVELS = 5;

  // web info
  private static final String title = "Fire!";
  private final String website = "http://games.example";
  private final String version = "v0.3 (15/05/21)";

  // application
  private static final int fps = 30;
  /**
   * Integer division gives 33 ms, so the loop actually runs at about 30.3 frames per second.
   */
  private static int fpsdelay = 1000 / fps;

  /**
   * Whole degrees, kept in 5..85 by setdir and track, and used as an index into Map's tables.
   */
  private int angle = 0; // launch angle
  private double[] mysin = new double[360], mycos = new double[360];

  private int level; // current level
  private int highscore; // current high score
  private int bonus; // current bonus
  private int score; // current score
  private int fires; // remaining fires
  /**
   * While charging, power rises by 2 per frame up to 200; during flight it falls by 1 per frame.
   * The gauge is 200 pixels wide, so the red bar's width in pixels equals power.
   */
  private int power; // power for the gauge
  /**
   * The static screens draw only while drawnow is set and then clear it, so setting it asks for
   * exactly one redraw. powerdown is true while a shot is charging.
   */
  private boolean drawnow, powerdown;
  /**
   * Holds -1, 0 or 1. In game mode it is passed to mymap.move every frame, so scrolling continues
   * while it stays non-zero.
   */
  private int movedir; // tracks movement

  // custom classes
  private XText mytext = new XText();
  private XGauge mygauge = new XGauge();

  // map object
  private Map mymap = new Map();

  // mouse pointer
  private Point mymouse = new Point(0, 0);

  // current counters and states
  private int count = 0, alt = 0, state = MODE_WELCOME;

  public static void main(String[] args) {
    JFrame frame = new JFrame(title);
    frame.setResizable(false);
    frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    frame.setContentPane(new Fire());
    frame.pack();
    frame.setVisible(true);
  }

  public Fire() {
    setFocusable(true);
    // Focus is needed for the key listener to receive events.
    requestFocus();

    setPreferredSize(new Dimension(swidth, sheight));
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);

    for (int i = 0; i < mysin.length; i++) {
      double rad = (i * Math.PI) / 180.0;
      mysin[i] = Math.sin(rad);
      mycos[i] = Math.cos(rad);
    }

    // gauge object
    mygauge.init(140, 6, 200, 20);

    // set-up the level
    setlevel(1);

    // main game loop
    new Thread() {
      // repaint only schedules paint, so game speed follows this loop's rate. An interrupt is
      // swallowed, so the loop never ends.
      public void run() {
        while (true) {
          repaint();
          try {
            Thread.sleep(fpsdelay);
          } catch (InterruptedException ex) {
          }
        }
      }
    }.start();

  }

  //-----------------------------------------------------------------------------
  public void paint(Graphics g) {
    switch (state) {

      case MODE_WELCOME:
        // count rises once per frame. Every 20 frames (about 0.66 s) alt flips to blink the
        // prompt, and the screen is redrawn only then. drawnow starts false, so the first welcome
        // screen appears after 20 frames.
        count++;

        if (count >= 20) {
          count = 0;
          alt = 1 - alt;
          drawnow = true;
        }

        if (drawnow) {

          mymap.draw(g);

          // dim the background
          grey(g);

          // message screen
          mytext.draw(g, "H:" + Integer.toString(highscore), 0, 0);

          mytext.center(g, title, 1);

          mytext.center(g, "Solar flares have caused many", 3);
          mytext.center(g, "fires in your town!", 4);

          mytext.center(g, "Armed with Professor White's", 6);
          mytext.center(g, "water gun, put them out!", 7);

          mytext.center(g, "Controls", 9);
          mytext.center(g, "--------", 10);

          mytext.center(g, "Use the Arrow keys or mouse to aim,", 11);
          mytext.center(g, "hold down the mouse button or Space to", 12);
          mytext.center(g, "charge, release it to fire!", 13);

          if (alt == 1) {
            mytext.center(g, "* Click to start *", 15);
          }

          mytext.draw(g, version, 23, 19);
          mytext.draw(g, website, 0, 19);

          drawnow = false;
        }
        break;

      case MODE_READY:
        if (drawnow) {

          mymap.draw(g);

          // message screen
          mytext.center(g, "LEVEL " + Integer.toString(level), 7);
          mytext.center(g, "* CLICK TO START *", 9);

          drawnow = false;
        }
        break;

      case MODE_GAME:
        // Unlike the message screens, game mode redraws on every frame.
        mymap.draw(g);

        // draw gauge
        mygauge.draw(g);

        // level code
        mytext.draw(g, "S:" + Integer.toString(score), 0, 0);
        mytext.draw(g, "B:" + Integer.toString(bonus), 0, 1);
        mytext.draw(g, "#:" + Integer.toString(fires), 0, 2);

        // draw aim
        mymap.draw_aim(g, angle);

        // bonus countdown
        if (bonus > 0) {
          // bonus count-down
          count++;
          // 30 frames at 33 ms is about one second, so the starting bonus of 180 runs out after
          // about three minutes.
          if (count >= 30) {
            bonus--;
            count = 0;
          }
        }

        // process launch power
        if (powerdown) {
          // Rising 2 per frame from 0, power reaches the 200 cap after 100 frames, about 3.3
          // seconds.
          if (power < 200) {
            power = power + 2;
          }
          mygauge.update(power);
        }

        // scroll map when the player moves the ball to the end edge
        if (movedir != 0) {
          mymap.move(movedir);
        }
        break;

      case MODE_LAUNCH:
        // draw the map
        mymap.draw(g);

        // draw aim
        mymap.draw_aim(g, angle);

        // draw gauge
        mygauge.draw(g);

        // common info
        mytext.draw(g, "S:" + Integer.toString(score), 0, 0);
        mytext.draw(g, "B:" + Integer.toString(bonus), 0, 1);
        mytext.draw(g, "#:" + Integer.toString(fires), 0, 2);

        // draw the ball, check for rebound and hits
        if (mymap.draw_water(g, angle, power)) {
          // A fire that is hit becomes tile 7 in the map data, so recounting tile 3 gives the
          // number of fires left.
          fires = mymap.count(3);

          if (fires == 0) {
            // add to the score
            score = score + 100;
            score = score + bonus;

            // restart
            level++;

            // Map loads five level images and load reads image level - 1, so levels run from 1 to
            // MAXLEVELS.
            if (level <= MAXLEVELS) {
              setlevel(level);
              state = MODE_READY;
            } else {
              if (score > highscore) {
                highscore = score;
              }

              // completed!
              state = MODE_COMPLETED;
            }
          } else {
            // still fires
            state = MODE_GAME;
            // Clearing power and calling home scrolls the view back to the start for the next
            // shot.
            power = 0;
            mymap.home();
          }
        }

        // The ball climbs while the power passed to draw_water is above zero and falls after that.
        // For example, a shot charged to 60 climbs for 60 frames before it descends.
        if (power > 0) {
          power--;
          mygauge.update(power);
        }

        // bonus countdown
        if (bonus > 0) {
          // This countdown shares count with game mode, so the bonus keeps falling at the same
          // rate while the ball is in flight.
          count++;
          if (count >= 30) {
            bonus--;
            count = 0;
          }
        }
        break;

      case MODE_COMPLETED:
        if (drawnow) {
          mymap.draw(g);

          // dim the background
          grey(g);

          // message screen
          mytext.center(g, "WELL DONE!", 5);

          mytext.center(g, "YOU HAVE COMPLETED", 7);
          mytext.center(g, "ALL OF THE LEVELS!", 8);

          mytext.center(g, "PLEASE CHECK BACK", 10);
          mytext.center(g, "FOR NEW LEVELS!", 11);

          mytext.center(g, "THANKS FOR PLAYING!", 13);

          drawnow = false;
        }
        break;

      case MODE_HELP:
        if (drawnow) {
          //draw background and grey it out
          mymap.draw(g);

          grey(g);

          // help text
          mytext.center(g, "Fire!", 1);
          mytext.draw(g, "Use the mouse to aim your", 1, 3);
          mytext.draw(g, "water ball. hold down the", 1, 4);
          mytext.draw(g, "mouse button to charge,", 1, 5);
          mytext.draw(g, "release to launch it!", 1, 6);

          mytext.draw(g, "Click on the edges of the", 1, 8);
          mytext.draw(g, "screen to view the area.", 1, 9);

          mytext.draw(g, "You can also use the arrow", 1, 11);
          mytext.draw(g, "keys and space bar to play.", 1, 12);

          mytext.center(g, "** Good Luck **", 16);

          mytext.draw(g, version, 0, 18);
          mytext.draw(g, website, 0, 19);

          drawnow = false;
        }
        break;
    }
  }

  //-----------------------------------------------------------------------------
  public void keyTyped(KeyEvent e) {
    // keyTyped reports characters: 27 is Escape and 32 is Space. Escape keeps the higher score and
    // returns to the welcome screen from any mode.
    switch (e.getKeyChar()) {
      case 27: // escape
        if (score > highscore) {
          highscore = score;
        }

        state = MODE_WELCOME;
        drawnow = true;
        break;
      case 32: // fire!
        // In game mode, Space is handled by keyPressed and keyReleased as a charge. In the other
        // modes it advances the screen the same way a mouse release does.
        if (state != MODE_GAME) {
          setgamestate(state);
        }
        break;
    }
  }

  //-----------------------------------------------------------------------------
  // process key down
  public void keyPressed(KeyEvent e) {
    // Arrow keys map to setdir codes 0 to 3, Space starts a charge, and F1 opens help.
    // setgamestate later returns help to game mode.
    if (state == MODE_GAME) {
      switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
          setdir(2);
          break;
        case KeyEvent.VK_RIGHT:
          setdir(3);
          break;
        case KeyEvent.VK_UP:
          setdir(0);
          break;
        case KeyEvent.VK_DOWN:
          setdir(1);
          break;
        case KeyEvent.VK_SPACE:
          powerdown = true;
          break;
        case KeyEvent.VK_F1:
          state = MODE_HELP;
          drawnow = true;
          break;
      }
    }
  }

  public void keyReleased(KeyEvent e) {
    if (state == MODE_GAME) {
      switch (e.getKeyCode()) {
        case KeyEvent.VK_SPACE:
          // The marker keeps the charged power as a green line on the gauge. Unlike a mouse
          // release, this path does not re-aim or call home before launching.
          if (powerdown == true) {
            // save the power level
            mygauge.marker = power;
            powerdown = false;
            state = MODE_LAUNCH;
          }
          break;
      }
    }
  }

  //-----------------------------------------------------------------------------
  private void setdir(int dir) {
    // Codes 0 and 1 raise or lower the angle by 5 degrees within 5..85. Codes 2 and 3 scroll one
    // 4-pixel step per key event, including key repeats.
    switch (dir) {
      case 0:
        angle += 5;
        if (angle > 85) {
          angle = 85;
        }
        break;
      case 1:
        angle -= 5;
        if (angle < 5) {
          angle = 5;
        }
        break;
      case 2:
        // check the player ball is not on the edges of the map
        mymap.move(-1);
        break;
      case 3:
        // check the player ball is not on the edges of the map
        mymap.move(1);
        break;
    }
  }

  //-----------------------------------------------------------------------------
  // process mouse button press
  public void mousePressed(MouseEvent e) {
    // Rows at y 32 and above are the status strip, where the gauge sits at y 6..26. The outer
    // 32-pixel columns start scrolling, and the middle starts a charge.
    if (state == MODE_GAME) {
      int x = e.getX(), y = e.getY();

      //check the game area
      if (y > 32) {
        // moving the play ball
        if (x < 32) {
          movedir = -1;
        }
        if (x > 448) {
          movedir = 1;
        }
        // charge
        if (x > 32 && x < 448) {
          powerdown = true;
        }
      }
    }
  }

  /**
   * Turns a panel point into a vector from the ball, measured in map pixels with up positive. xmap
   * * 32 + ofx is how far the view has scrolled. For example, with no scroll, ball at (32, 200)
   * and the pointer at (140, 100): ball_x = 40, ball_y = 112, mymouse = (100, 108), which gives 47
   * degrees.
   */
  private void track(int x, int y) {
    // map offset x  - (map offset x - scroll - (map movement)

    int ball_x = mymap.ball.x + 8;
    int ball_y = sheight - mymap.ball.y - 8;

    mymouse.x = (mymap.xmap * 32) + mymap.ofx + (x - ball_x);
    mymouse.y = sheight - y - ball_y;

    // 180 / pi is degrees per radian. The cast truncates to a whole degree, and the clamp keeps
    // the table index and shot direction forward and upward.
    angle = (int) (Math.atan2(mymouse.y, mymouse.x) * (180 / Math.PI));

    if (angle > 85) {
      angle = 85;
    }
    if (angle < 5) {
      angle = 5;
    }
  }

  //-----------------------------------------------------------------------------
  // process mouse movement
  public void mouseMoved(MouseEvent e) {
    // A pointer at exactly x 32 or x 448 matches no branch, so movedir and the angle stay as they
    // were.
    if (state == MODE_GAME) {
      int y = e.getY();

      if (y > 32) {
        // track the mouse
        int x = e.getX();

        if (x >= 0 && x < 32) {
          movedir = -1;
        }
        if (x > 448 && x < 480) {
          movedir = 1;
        }

        if (x > 32 && x < 448) {
          movedir = 0;
          track(x, y);
        }
      } else {
        // status panel
        movedir = 0;
      }
    }
  }

  //-----------------------------------------------------------------------------
  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }

  //-----------------------------------------------------------------------------
  // process mouse button up
  public void mouseReleased(MouseEvent e) {
    // A release in game mode stops scrolling and, if a charge is running, aims at the release
    // point and launches. In the other modes it advances the screen; in launch mode setgamestate
    // changes nothing except setting drawnow.
    switch (state) {
      case MODE_GAME:

        // stop motion
        if (movedir != 0) {
          movedir = 0;
        }

        // check charge
        if (powerdown == true) {
          track(e.getX(), e.getY());
          powerdown = false;
          mygauge.marker = power;
          mymap.home();
          state = MODE_LAUNCH;
        }
        break;

      default:
        // change mode again
        setgamestate(state);
        break;
    }
  }

  //-----------------------------------------------------------------------------
  // process mouse press/releases
  public void mouseClicked(MouseEvent e) {
  }

  //-----------------------------------------------------------------------------
  // set-up level parameters
  private void setlevel(int lev) {
    // Resets the per-level values. Map loads image lev - 1, and fires is counted from tile code 3
    // once the map is built.
    power = 0;
    bonus = 180;
    angle = 5;

    count = 0;

    powerdown = false;

    // reset gauge
    mygauge.marker = 0;
    mygauge.update(0);

    // build background map
    mymap.load(lev);

    // task list
    fires = mymap.count(3);
  }

  //-----------------------------------------------------------------------------
  // restart the current level
  private void restartlevel() {
  }

  //-----------------------------------------------------------------------------
  // set the correct game state
  private void setgamestate(int mode) {
    // Welcome goes to ready (level 1, score 0, level reloaded), ready and help go to game, and
    // completed goes to welcome. Any other mode stays as it is, but drawnow is always set so the
    // next frame redraws the screen.
    switch (mode) {
      case MODE_WELCOME:
        level = 1;
        // reset score
        score = 0;
        setlevel(level);
        state = MODE_READY;
        break;
      case MODE_READY:
        state = MODE_GAME;
        break;
      case MODE_HELP:
        state = MODE_GAME;
        break;
      case MODE_COMPLETED:
        state = MODE_WELCOME;
        break;
    }
    drawnow = true;
  }

  /**
   * An alpha of 128 out of 255 lets about half of the background show through.
   */
  Color dim_black = new Color(0, 0, 0, 128);

  //-----------------------------------------------------------------------------
  // greys the background with a semi-transperent panel
  private void grey(Graphics g) {
    g.setColor(dim_black);
    g.fillRect(0, 0, swidth, sheight);
  }

  private void dim(Graphics g, int y, int h) {
    g.setColor(dim_black);
    // Unlike grey, this covers only a full-width band from y to y + h.
    g.fillRect(0, y, swidth, h);
  }

}
