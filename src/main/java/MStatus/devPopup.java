/*
 * Shows one device at a time: a scrolling status area, a command combo, and buttons for short
 * status, complete status and close. setModel must come before showing, because it stores the
 * device and fills the command list. Both status listeners write into this frame's shared
 * devCmdTxt through ds. The fonts are static, so every popup shares the ones built by the first
 * constructor.
 */
package MStatus;

import fr.esrf.tangoatk.core.CommandList;
import fr.esrf.tangoatk.core.Device;
import fr.esrf.tangoatk.widget.command.CommandComboViewer;
import fr.esrf.tangoatk.widget.device.IDevicePopUp;
import fr.esrf.tangoatk.widget.util.ATKGraphicsUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//*******************************************************************
//Class extending JFrame to allow
//display of device status and commands
//*******************************************************************

class devPopup extends JFrame implements IDevicePopUp
{

  // Attributes
  static Font  textFont = null;
  static Font  devFont  = null;  
  /**
   * Stays null until setModel is called; the status listeners call it without checking, so a model
   * must be set before their buttons are used.
   */
  Device ds = null;
  JTextArea    devCmdTxt;
  JButton          closeBtn;
  JButton          refreshBtn;
  JButton          completeBtn;  
  JScrollPane      scrollPane;
  JLabel           devCmdComboLb;
  CommandComboViewer devCmdCombo;
  CommandList        devCmdList;
  JPanel           southPanel;

 
 // Constructor
 public devPopup() {

   // Init Style
   if(textFont==null) {
     Font f = new Font("Monospaced",Font.BOLD,16);
     AffineTransform mat = new AffineTransform();
     // Stretches the monospaced text vertically by 1.77 while keeping its width.
     mat.scale(1.0, 1.77);
     textFont = f.deriveFont(mat);
   }
   if(devFont==null) {
     devFont = new Font("Times",Font.BOLD,18);
   }

   getContentPane().setLayout(new BorderLayout());

     devCmdTxt = new JTextArea();
     scrollPane = new JScrollPane();
     // The vertical scrollbar is always shown, so the layout does not shift when long status text
     // appears.
     scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
     // Lines are not wrapped, so column-aligned status text keeps its alignment and scrolls
     // instead.
     this.devCmdTxt.setLineWrap(false);
     this.devCmdTxt.setEditable(false);
     this.devCmdTxt.setForeground(java.awt.Color.WHITE);
     this.devCmdTxt.setBackground(java.awt.Color.DARK_GRAY);
     this.devCmdTxt.setOpaque(true);
     this.devCmdTxt.setFont(textFont);
     this.devCmdTxt.setText("Unknown");
     scrollPane.setViewportView(this.devCmdTxt);

     devCmdComboLb = new JLabel();     
     devCmdComboLb.setText("Commands");

     getContentPane().add(scrollPane,BorderLayout.CENTER);
     closeBtn = new JButton();
     closeBtn.setText("Close");
     // hide the frame when close button is clicked
     closeBtn.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent evt) {
        // Only hides the frame, so the same popup can be given a new model and shown again.
        setVisible(false);
      }
    });     
    
     refreshBtn = new JButton();
     refreshBtn.setText("Short Status");
     // Each status listener holds this frame and reads its ds and devCmdTxt when clicked.
     refreshBtn.addMouseListener(new ShortStatusListener(this));

     completeBtn = new JButton();
     completeBtn.setText("Complete status");
     completeBtn.addMouseListener(new CompleteStatusListener(this));

     devCmdCombo = new CommandComboViewer();
     devCmdList  = new CommandList();

    southPanel    = new JPanel();
    southPanel.setLayout(new FlowLayout());
    southPanel.add(devCmdComboLb);
    southPanel.add(devCmdCombo);
    southPanel.add(refreshBtn);
    southPanel.add(completeBtn);
    southPanel.add(closeBtn);
    getContentPane().add(southPanel,BorderLayout.SOUTH);
  }

  /**
   * Set model for the frame
   */
  public void setModel(Device ds) {
   this.ds = ds;
   
    if( this.ds != null ) {

      // Fill commmand lists
      try {
        // Adds a wildcard entry under the device name so that the list takes the device's
        // commands. If this fails, the error is printed and the combo still gets the list.
        devCmdList.add(this.ds.getName()+"/*");
      } catch(Exception e) {
	System.out.println(e);
	e.printStackTrace();
      }
      this.devCmdCombo.setModel(devCmdList);
      this.devCmdCombo.setDescriptionVisible(true);
      this.devCmdCombo.setCancelButtonVisible(true);
  }
  }
   
  /*
   * recenter the frame and keep it visible 
   */
   public void reCenter()
   {
     // Calls super.setVisible directly to skip this class's override, which would reload the short
     // status over the text a listener has just written.
     ATKGraphicsUtils.centerFrameOnScreen(this);
     super.setVisible(true);
   }
   
  /************************************************************************
   * Show hide the frame
   ************************************************************************/
   public void setVisible(boolean yes)
   {
     if(yes) {
       if( ds != null ) {
         try {
       	   // The title comes from the device's "label" property, upper-cased; any failure in that
       	   // lookup leaves the title empty.
       	   this.setTitle(Alarm.db.get_device_property(this.ds.get_name(),"label").extractString().toUpperCase());
         } catch(Exception e) {
           this.setTitle("");
         }
         // Each showing reloads the short status, replacing earlier command output.
         this.devCmdTxt.setText(this.ds.getStatus());
       }

      // Center the frame
      ATKGraphicsUtils.centerFrameOnScreen(this);
      super.setVisible(true);
     } else {
       super.setVisible(false);
     }
   }
     
}
