/*
 * Drives a Fire game as a window would, calling its mouse and key listener methods with built
 * events and painting frames into a 480x320 off-screen image so that pixel colours and rows of
 * white text can be checked. Private fields such as state, level, score, angle, power and the map
 * are read by reflection. The helpers build on each other: shoot aims with arrow keys, charges
 * with Space over painted frames and then paints until the state leaves LAUNCH, and clear plays
 * whole levels from the SHOTS table. JUnit creates a new test instance for each test, so each test
 * starts from its own new Fire.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

//--------------------------------------------------------------------------
// Class : Drives Fire as its window does: listener calls and painted frames
//--------------------------------------------------------------------------
class FireTest {
  /**
   * Compared with Fire's private state field through get; only the values these tests check are
   * named.
   */
  static final int WELCOME = 0, READY = 1, GAME = 2, LAUNCH = 3, COMPLETED = 5, HELP = 8;
  /**
   * 24-bit colours, matching rgb, which masks off the alpha byte.
   */
  static final int SKY = 0x87CEEB, RED = 0xFF0000, GREEN = 0x00FF00;

  // angle and power of the shots that clear levels 1 to 5, in order
  static final int[][][] SHOTS = {
      { { 5, 0 }, { 5, 0 }, { 5, 0 } },
      { { 5, 0 }, { 35, 70 }, { 35, 86 }, { 15, 148 } },
      { { 30, 48 }, { 30, 106 }, { 30, 132 }, { 50, 150 }, { 15, 156 } },
      { { 30, 32 }, { 30, 92 }, { 15, 70 }, { 30, 114 }, { 35, 150 }, { 35, 166 } },
      { { 30, 26 }, { 30, 68 }, { 50, 100 }, { 15, 102 }, { 30, 144 }, { 30, 162 }, { 30, 172 },
          { 35, 182 } } };

  Fire fire = new Fire();
  BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);

  //-----------------------------------------------------------------------------
  void frames(int n) {
    // Each frame takes a new Graphics and disposes it. Painting is also what moves the game on:
    // charging, scrolling, the bonus count and flight all advance only as frames are painted, as
    // the tests below rely on.
    for (int i = 0; i < n; i++) {
      Graphics g = img.getGraphics();
      fire.paint(g);
      g.dispose();
    }
  }

  /**
   * Button 1, one click, no modifiers and time 0: only the id and position vary.
   */
  MouseEvent at(int id, int x, int y) {
    return new MouseEvent(fire, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
  }

  void press(int x, int y) {
    fire.mousePressed(at(MouseEvent.MOUSE_PRESSED, x, y));
  }

  void release(int x, int y) {
    fire.mouseReleased(at(MouseEvent.MOUSE_RELEASED, x, y));
  }

  void move(int x, int y) {
    fire.mouseMoved(at(MouseEvent.MOUSE_MOVED, x, y));
  }

  /**
   * The centre of the 480x320 screen.
   */
  void click() {
    press(240, 160);
    release(240, 160);
  }

  /**
   * The key code is VK_UNDEFINED, so Fire sees only the character; used for Space and for char 27.
   */
  void type(char c) {
    fire.keyTyped(new KeyEvent(fire, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
  }

  KeyEvent ev(int id, int code) {
    return new KeyEvent(fire, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
  }

  void key(int code) {
    fire.keyPressed(ev(KeyEvent.KEY_PRESSED, code));
    fire.keyReleased(ev(KeyEvent.KEY_RELEASED, code));
  }

  // aims with the arrow keys, charges with Space to the power and paints the shot to its end;
  // gives the furthest scroll seen in flight
  int shoot(int angle, int power) {
    // Sixteen Down presses take the angle to its floor of 5 from any start, because it never
    // exceeds 85. Up then counts from 5: angle 30 gives presses at 5, 10, 15, 20 and 25, which is
    // five steps.
    for (int i = 0; i < 16; i++) {
      key(KeyEvent.VK_DOWN);
    }
    for (int a = 5; a < angle; a += 5) {
      key(KeyEvent.VK_UP);
    }
    fire.keyPressed(ev(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE));
    // Power rises 2 per frame (101 frames reach 200), so power 70 takes 35 frames and power 0
    // launches at once.
    frames(power / 2);
    fire.keyReleased(ev(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE));
    int far = 0;
    // The 2000-frame cap makes a shot that never ends fail the assertion below instead of hanging
    // the test.
    for (int i = 0; i < 2000 && get("state") == LAUNCH; i++) {
      frames(1);
      far = Math.max(far, scroll());
    }
    assertNotEquals(LAUNCH, get("state"));
    return far;
  }

  // starts each level from its READY screen and clears it with its shots
  void clear(int from, int to) {
    for (int level = from; level <= to; level++) {
      assertEquals(READY, get("state"));
      assertEquals(level, get("level"));
      frames(1);
      // Text row 7 is drawn on the READY screen, and the click then starts play.
      assertTrue(text(7));
      click();
      for (int[] shot : SHOTS[level - 1]) {
        shoot(shot[0], shot[1]);
      }
    }
  }

  /**
   * The first click leaves WELCOME for READY, and the second starts GAME on level 1.
   */
  void play() {
    click();
    click();
  }

  //-----------------------------------------------------------------------------
  Object field(String name) {
    try {
      Field f = Fire.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(fire);
    } catch (ReflectiveOperationException ex) {
      // A missing or renamed field fails the test rather than throwing a checked exception.
      throw new AssertionError(ex);
    }
  }

  int get(String name) {
    return (int) field(name);
  }

  Map map() {
    return (Map) field("mymap");
  }

  int scroll() {
    // A scroll in pixels: xmap counts 32 px columns and ofx is the offset within one, so column 1
    // plus 4 px gives 36.
    return map().xmap * 32 + map().ofx;
  }

  int rgb(int x, int y) {
    return img.getRGB(x, y) & 0xFFFFFF;
  }

  // true when white text stands on the 16 px text row
  boolean text(int row) {
    // Row r covers y from 16r to 16r+15 across the full width; row 7 is y 112 to 127.
    for (int y = row * 16; y < row * 16 + 16; y++) {
      for (int x = 0; x < 480; x++) {
        if (rgb(x, y) == 0xFFFFFF) {
          return true;
        }
      }
    }
    return false;
  }

  //-----------------------------------------------------------------------------
  @Test
  void startsOnWelcome() {
    assertEquals(WELCOME, get("state"));
    frames(20);
    // After 20 frames this pixel is neither sky nor black, so the view behind the welcome text is
    // drawn dimmed.
    int dimmed = rgb(2, 120);
    assertNotEquals(SKY, dimmed);
    assertNotEquals(0, dimmed);
    assertTrue(text(0));
    assertTrue(text(1));
    // Row 15 shows text after 20 frames and none after 40.
    assertTrue(text(15));
    frames(20);
    assertFalse(text(15));
  }

  @Test
  void clickOrSpaceOnWelcomeStartsLevelOne() {
    click();
    assertEquals(READY, get("state"));
    assertEquals(1, get("level"));
    assertEquals(0, get("score"));
    frames(1);
    assertEquals(SKY, rgb(2, 120));
    assertTrue(text(7));
    assertTrue(text(9));

    // A new game checks that Space, as a typed character, also leaves WELCOME.
    fire = new Fire();
    type(' ');
    assertEquals(READY, get("state"));
  }

  @Test
  void playShowsStatusAndCountsTheBonus() {
    click();
    type(' ');
    assertEquals(GAME, get("state"));
    frames(30);
    assertEquals(179, get("bonus"));
    assertTrue(text(0));
    assertTrue(text(2));
    // The pixel at x 300 in the status row stays black while nothing is charged.
    assertEquals(0, rgb(300, 10));
    shoot(5, 0);
    assertTrue(get("bonus") < 179);
  }

  @Test
  void aimFollowsThePointerAfterAScroll() {
    play();
    for (int i = 0; i < 9; i++) {
      key(KeyEvent.VK_RIGHT);
    }
    frames(1);
    // Nine Right presses at 4 px each give 36.
    assertEquals(36, scroll());
    // a whole column and 4 px: the ball's centre is at 72 - 36 = 36, 276 on screen
    move(136, 176);
    assertEquals(45, get("angle"));
    key(KeyEvent.VK_DOWN);
    assertEquals(40, get("angle"));
    key(KeyEvent.VK_UP);
    key(KeyEvent.VK_UP);
    assertEquals(50, get("angle"));
  }

  @Test
  void edgesScrollTheView() {
    play();
    // Near the right edge the view scrolls 4 px a frame, 20 over 5 frames, and stops once the
    // pointer leaves the edge.
    move(470, 100);
    frames(5);
    assertEquals(20, scroll());
    move(200, 100);
    frames(5);
    assertEquals(20, scroll());
    // Pressing near the left edge scrolls back 8 over 2 frames, and release stops it; then each
    // arrow key moves 4: 12 - 4 + 8 = 16.
    press(10, 100);
    frames(2);
    assertEquals(12, scroll());
    release(10, 100);
    frames(2);
    assertEquals(12, scroll());
    key(KeyEvent.VK_LEFT);
    key(KeyEvent.VK_RIGHT);
    key(KeyEvent.VK_RIGHT);
    assertEquals(16, scroll());
  }

  @Test
  void holdingTheButtonChargesAndTheReleaseLaunches() {
    play();
    key(KeyEvent.VK_RIGHT);
    press(200, 100);
    frames(101);
    // After 101 frames the power reads 200, which is its limit.
    assertEquals(200, get("power"));
    assertEquals(RED, rgb(339, 10));
    // with the 4 px scroll, 104 px right of and above the ball's centre
    release(172, 172);
    assertEquals(LAUNCH, get("state"));
    assertEquals(45, get("angle"));
    // Launching resets the view to 0.
    assertEquals(0, scroll());
    frames(1);
    assertEquals(GREEN, rgb(340, 10));
  }

  @Test
  void aShotPutsOutAFireAndReturnsToPlay() {
    play();
    shoot(5, 0);
    assertEquals(GAME, get("state"));
    assertEquals(2, get("fires"));
    assertEquals(1, map().count(7));
    // over the fires to the wood, with the view following
    assertTrue(shoot(5, 20) > 0);
    assertEquals(GAME, get("state"));
    assertEquals(2, get("fires"));
    assertEquals(0, get("power"));
    assertEquals(0, scroll());
  }

  @Test
  void clearingTheLastLevelCompletesTheGame() {
    play();
    shoot(5, 0);
    shoot(5, 0);
    // the last fire: the bonus left as the shot lands is added
    key(KeyEvent.VK_SPACE);
    int left = 0;
    // The bonus is read before each frame, so left holds its value from the frame on which the
    // shot landed.
    while (get("state") == LAUNCH) {
      left = get("bonus");
      frames(1);
    }
    assertEquals(100 + left, get("score"));
    // Levels 2 to 5 are cleared from the SHOTS table, each starting from its READY screen.
    clear(2, 5);
    assertEquals(COMPLETED, get("state"));
    assertTrue(get("score") > 500);
    assertEquals(get("score"), get("highscore"));
    frames(1);
    assertTrue(text(5));
  }

  @Test
  void completedReturnsToWelcome() {
    click();
    clear(1, 5);
    type(' ');
    assertEquals(WELCOME, get("state"));
    frames(1);
    assertTrue(text(0));
  }

  @Test
  void escapeAbandonsAndKeepsTheHighScore() {
    click();
    clear(1, 1);
    int score = get("score");
    // Char 27 is Escape.
    type((char) 27);
    assertEquals(WELCOME, get("state"));
    assertEquals(score, get("highscore"));
    click();
    assertEquals(1, get("level"));
    assertEquals(0, get("score"));
    // A new game after Escape starts on level 1 with score 0 and three fires again.
    assertEquals(3, get("fires"));
  }

  @Test
  void helpOpensFromPlayAndClosesOnAClick() {
    play();
    key(KeyEvent.VK_F1);
    assertEquals(HELP, get("state"));
    frames(1);
    assertTrue(text(3));
    click();
    assertEquals(GAME, get("state"));
  }

  //-----------------------------------------------------------------------------
  @Test
  void angleStaysWithinFiveToEightyFive() {
    play();
    for (int i = 0; i < 20; i++) {
      key(KeyEvent.VK_UP);
    }
    assertEquals(85, get("angle"));
    // Pointing below the ball clamps the angle to 5, and pointing straight above it clamps it to
    // 85.
    move(40, 300);
    assertEquals(5, get("angle"));
    move(72, 40);
    assertEquals(85, get("angle"));
  }

  @Test
  void theStatusPanelChargesNothing() {
    play();
    // y 20 lies in the status panel, where a press does not charge and a release does not launch.
    press(200, 20);
    frames(5);
    assertEquals(0, get("power"));
    release(200, 20);
    assertEquals(GAME, get("state"));
  }
}
