// Stand-in for the ATK toolkit's ATKGraphicsUtils (not the real ATK).
package fr.esrf.tangoatk.widget.util;

import java.awt.Window;

public class ATKGraphicsUtils {
  /** Sizes the window to its content and centres it on the screen. */
  public static void centerFrameOnScreen(Window window) {
    window.pack();
    window.setLocationRelativeTo(null);
  }
}
