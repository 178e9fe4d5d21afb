// Stand-in for the ATK toolkit's Splash (not the real ATK): a window with a title, a message and a
// progress bar from 0 to 100, shown from its creation.
package fr.esrf.tangoatk.widget.util;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class Splash extends JWindow {
  private final JLabel title = new JLabel(" ", JLabel.CENTER);
  private final JLabel message = new JLabel(" ", JLabel.CENTER);
  private final JProgressBar bar = new JProgressBar(0, 100);

  public Splash() {
    title.setFont(title.getFont().deriveFont(Font.BOLD, 24f));
    getRootPane().setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    add(title, BorderLayout.NORTH);
    add(message, BorderLayout.CENTER);
    add(bar, BorderLayout.SOUTH);
    setSize(400, 150);
    setLocationRelativeTo(null);
    setVisible(true);
  }

  public void setTitle(String text) { title.setText(text); }

  public void setMessage(String text) { message.setText(text); }

  public void progress(int value) { bar.setValue(value); }
}
