/*
 * Adds three buttons whose clicks call the given MainPanel's printParams, printAlarms and
 * printAllScreen; the panel itself keeps no state.
 */
package MStatus;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Parameters side of the window: the print buttons.
 */
class RPanel extends JPanel {

  RPanel(MainPanel main) {
    JButton params = new JButton("Print params");
    params.addActionListener(e -> main.printParams());
    add(params);
    JButton alarms = new JButton("Print alarms");
    alarms.addActionListener(e -> main.printAlarms());
    add(alarms);
    JButton all = new JButton("Print all");
    all.addActionListener(e -> main.printAllScreen());
    add(all);
  }
}
