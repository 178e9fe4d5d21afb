// Stand-in for the ATK toolkit's SimpleStateViewer (not the real ATK): a label whose background is
// its device's state colour; a left click opens the device in its popup.
package fr.esrf.tangoatk.widget.device;

import fr.esrf.tangoatk.core.Device;
import fr.esrf.tangoatk.core.IStateListener;
import fr.esrf.tangoatk.core.StateEvent;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SimpleStateViewer extends JLabel implements IStateListener {
  private Device model;
  private IDevicePopUp popUp;

  public SimpleStateViewer() {
    setOpaque(true);
    setHorizontalAlignment(CENTER);
    setBackground(colour("UNKNOWN"));
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && model != null && popUp != null) {
          popUp.setModel(model);
          popUp.setVisible(true);
        }
      }
    });
  }

  /**
   * Unlike the ATK viewer, which detaches from its previous device and accepts null to clear the
   * model, this stub never removes its listener from an earlier device, and a null device throws.
   */
  public void setModel(Device device) {
    model = device;
    device.addStateListener(this);
  }

  public void setPopUp(IDevicePopUp popUp) { this.popUp = popUp; }

  public void stateChange(StateEvent e) {
    SwingUtilities.invokeLater(() -> {
      setBackground(colour(e.getState()));
      setToolTipText(e.getState());
    });
  }

  static Color colour(String state) {
    switch (state) {
      case "ON": case "OPEN": case "EXTRACT": return Color.GREEN;
      case "OFF": case "CLOSE": case "INSERT": return Color.WHITE;
      case "MOVING": return new Color(128, 160, 255);
      case "STANDBY": return Color.YELLOW;
      case "FAULT": return Color.RED;
      case "INIT": return new Color(204, 204, 122);
      case "RUNNING": return new Color(0, 125, 0);
      case "ALARM": return new Color(255, 140, 0);
      case "DISABLE": return Color.MAGENTA;
      default: return Color.GRAY;
    }
  }
}
