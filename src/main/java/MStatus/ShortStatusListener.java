/*
 * On click, copies the popup device's status into its text area, then recenters and shows the
 * popup.
 */
package MStatus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Fill text area with device status.
 */
class ShortStatusListener extends MouseAdapter {
  private final devPopup popup;
ShortStatusListener( devPopup popup ) {
	this.popup = popup;
}

public void mouseClicked(MouseEvent e)
{
   this.popup.devCmdTxt.setText(this.popup.ds.getStatus());
   this.popup.reCenter();
}
}
