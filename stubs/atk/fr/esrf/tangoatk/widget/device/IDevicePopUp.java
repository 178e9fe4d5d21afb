// Stand-in for the ATK toolkit's IDevicePopUp (not the real ATK).
package fr.esrf.tangoatk.widget.device;

import fr.esrf.tangoatk.core.Device;

public interface IDevicePopUp {
  void setModel(Device device);

  void setVisible(boolean visible);
}
