// Stand-in for the ATK toolkit's Device (not the real ATK): a JTango DeviceProxy that tells its
// state listeners when the state that DeviceFactory's refresher reads has changed.
package fr.esrf.tangoatk.core;

import fr.esrf.Tango.DevFailed;
import fr.esrf.TangoApi.ApiUtil;
import fr.esrf.TangoApi.DeviceProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Device extends DeviceProxy {
  private final List<IStateListener> listeners = new CopyOnWriteArrayList<>();
  private volatile String state;

  Device(String name) throws DevFailed { super(name); }

  public String getName() { return get_name(); }

  public String getStatus() {
    try { return status(); } catch (DevFailed e) { return e.errors[0].desc; }
  }

  public void addStateListener(IStateListener listener) {
    listeners.add(listener);
    if (state != null) listener.stateChange(new StateEvent(state));
  }

  void refreshState() {
    String now;
    try { now = ApiUtil.stateName(state()); } catch (DevFailed e) { now = "UNKNOWN"; }
    if (now.equals(state)) return;
    state = now;
    for (IStateListener listener : listeners) listener.stateChange(new StateEvent(now));
  }
}
