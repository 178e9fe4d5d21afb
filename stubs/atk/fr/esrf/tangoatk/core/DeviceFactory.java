// Stand-in for the ATK toolkit's DeviceFactory (not the real ATK): one Device a name, and a
// refresher that reads the state of every device it made once each refresh interval.
package fr.esrf.tangoatk.core;

import fr.esrf.Tango.DevFailed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceFactory {
  private static final DeviceFactory instance = new DeviceFactory();
  private final Map<String, Device> devices = new ConcurrentHashMap<>();
  private volatile int refreshInterval = 1000;

  private DeviceFactory() {
    Thread refresher = new Thread(() -> {
      while (true) {
        for (Device device : devices.values()) device.refreshState();
        try { Thread.sleep(refreshInterval); } catch (InterruptedException e) { return; }
      }
    }, "ATK refresher");
    refresher.setDaemon(true);
    refresher.start();
  }

  public static DeviceFactory getInstance() { return instance; }

  public synchronized Device getDevice(String name) throws DevFailed {
    Device device = devices.get(name);
    if (device == null) devices.put(name, device = new Device(name));
    return device;
  }

  public void setRefreshInterval(int ms) { refreshInterval = ms; }
}
