package MStatus;

import fr.esrf.TangoApi.ApiUtil;
import fr.esrf.TangoApi.Database;
import fr.esrf.tangoatk.core.DeviceFactory;
import fr.esrf.tangoatk.widget.device.SimpleStateViewer;
import fr.esrf.tangoatk.widget.util.Splash;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * One alarm panel: its label, then the state of each of its devices, 5 a row.
 */
class Alarm {

  // Read by devPopup for the device's label property.
  static Database db;
  int    nb;
  JPanel panel1;

  Alarm(String label, String[] devices, Font font, Splash splash, int progressStart, double progressStep)
      throws Exception {
    db = ApiUtil.get_db_obj();
    // A missing LABELn property reads as an empty string: a configuration error like the others.
    if (label.isEmpty()) throw new IllegalArgumentException("MSTATUS_APPLI: no label");
    nb = devices.length;
    panel1 = new JPanel(new BorderLayout());
    panel1.setBorder(new EtchedBorder());
    JLabel title = new JLabel(label, JLabel.CENTER);
    title.setFont(font);
    panel1.add(title, BorderLayout.NORTH);
    JPanel states = new JPanel(new GridLayout(0, 5, 4, 4));
    panel1.add(states, BorderLayout.CENTER);
    for (int i=0;i<nb;i++) {
      SimpleStateViewer viewer = new SimpleStateViewer();
      viewer.setText(devices[i]);
      viewer.setModel(DeviceFactory.getInstance().getDevice(devices[i]));
      viewer.setPopUp(new devPopup());
      states.add(viewer);
      splash.progress(progressStart + (int)(progressStep*(i+1)/nb));
    }
  }
}
