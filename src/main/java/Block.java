//--------------------------------------------------------------------------
// Class : This is a basic game block. Blocks are used for almost everything!
//--------------------------------------------------------------------------
public class Block {
  /**
   * x and y hold pixels, either absolute or within one cell; mx and my hold map cell indices.
   */
  int x = 0, y = 0, w = 0, h = 0, mx = 0, my = 0;
}
