/*
 * On click, runs the popup device's CompleteStatus command and shows the returned string in its
 * text area.
 */
package MStatus;

import fr.esrf.Tango.DevFailed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Get device complete status.
 */
class CompleteStatusListener extends MouseAdapter {
  private final devPopup popup;
  CompleteStatusListener(devPopup popup) {
	  this.popup = popup;
  }

public void mouseClicked(MouseEvent e)
{
      try {
      this.popup.devCmdTxt.setText(this.popup.ds.command_inout("CompleteStatus").extractString());
      this.popup.reCenter();
      } catch(DevFailed x) {
       // On failure, shows only the first error's description and leaves the frame unmoved.
       this.popup.devCmdTxt.setText(x.errors[0].desc);
      } 
   
}
}
