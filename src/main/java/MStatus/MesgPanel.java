package MStatus;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Message strip at the bottom of the window; MainPanel.main writes its three labels.
 */
class MesgPanel extends JPanel {

  JLabel Message1_Lab = new JLabel();
  JLabel Message2_Lab = new JLabel();
  JLabel Message3_Lab = new JLabel();

  MesgPanel() {
    setLayout(new FlowLayout(FlowLayout.LEFT));
    add(Message1_Lab);
    add(Message2_Lab);
    add(Message3_Lab);
  }
}
