// Stand-in for the ATK toolkit's IStateListener (not the real ATK).
package fr.esrf.tangoatk.core;

public interface IStateListener {
  void stateChange(StateEvent e);
}
