import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

//--------------------------------------------------------------------------
// Class : XText class this does centering and outlining
//--------------------------------------------------------------------------
public class XText {
  // text info
  private final Font medFont = new Font("Arial", Font.BOLD, 16);

  private FontMetrics fmetric;

  //-----------------------------------------------------------------------------
  public void center(Graphics g, String text, int y) {
    // Rows are 16 px. Row n has its baseline at (n + 1) * 16 - 2, so row 0 sits at 14 px.
    y++; //add on a space

    g.setFont(medFont);

    g.setColor(Color.white);

    // set-up the text
    fmetric = g.getFontMetrics(medFont);
    // Centres within the 480 px panel, and >> 1 halves the leftover space.
    g.drawString(text, (480 - fmetric.stringWidth(text)) >> 1, (y * 16) - 2);
  }

  //-----------------------------------------------------------------------------
  public void draw(Graphics g, String text, int x, int y) {
    y++; //add on a space

    g.setFont(medFont);
    g.setColor(Color.white);
    g.drawString(text, (x * 16), (y * 16) - 2);
  }

}
