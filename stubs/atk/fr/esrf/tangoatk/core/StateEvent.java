// Stand-in for the ATK toolkit's StateEvent (not the real ATK): a device's new Tango state name.
package fr.esrf.tangoatk.core;

public class StateEvent {
  private final String state;

  StateEvent(String state) { this.state = state; }

  public String getState() { return state; }
}
