package MStatus;

import fr.esrf.TangoApi.ApiUtil;
import fr.esrf.TangoApi.Database;
import fr.esrf.tangoatk.core.DeviceFactory;
import fr.esrf.tangoatk.widget.util.Splash;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class MainPanel extends JFrame {

  // Attributes
  int   nb_panel;
  Alarm[] alarms;
  RPanel  Left_Panel;
  private JPanel Right_Panel;
  private JPanel Mesg_Panel;
  private Font large_font;
  private JPanel innerPanel;
  private JScrollPane theView;
  
  
  // ----------------------------
  //  Main
  // ----------------------------
  
  public static void main(String[] args) {
 
    // TANGO_HOST must be set before the frame is built, because the constructor already opens the
    // Tango database through ApiUtil.
    System.setProperty("TANGO_HOST", "control-db.example:10000");

    Splash splash = new Splash();
    splash.setTitle("CTRM synopsis");
    splash.setMessage("Please wait.....");

    MainPanel screen = new MainPanel(splash);
    GregorianCalendar calendar = new GregorianCalendar();
    final SimpleDateFormat date_format = new SimpleDateFormat("EEE MMM dd HH:mm:ss");        
    // Endless loop that rewrites the three message labels every second. The thread never ends, so
    // the program stops only through System.exit.
    Thread t = new Thread() {
        public void run() {
            // Loop for ever
	    while (true) {		
                ((MesgPanel) screen.Mesg_Panel).Message1_Lab.setText("Last refresh :");                  
                calendar.setTimeInMillis(System.currentTimeMillis());
       	        ((MesgPanel) screen.Mesg_Panel).Message2_Lab.setText(date_format.format(calendar.getTime()));
                ((MesgPanel) screen.Mesg_Panel).Message3_Lab.setText("");
                screen.Mesg_Panel.repaint();
		try {
			sleep(1000);
		}	
		catch (Exception e) {}			  
	    }
        }
    };
    t.start();
    splash.hide();
    screen.pack();
    screen.setVisible(true);
  }


  //-------------------------------
  // Constructor
  //--------------------------------

  public MainPanel(Splash splash) {
    
      splash.setMessage("Initialising parameters panel...");
      // This must run before initAlarmDevices, which adds alarm panels to the Right_Panel created
      // here. In the reverse order that step fails and the program exits.
      initComponents(splash);

  
      splash.setMessage("Initialising alarm panel...");
      initAlarmDevices(splash);
  }    	


  public void initAlarmDevices(Splash splash) {

     Font font;
     String prop_name,dev_list_name;

     try { 
     
      AffineTransform mat = new AffineTransform();
      // Scaling by 1 across and 2 down makes glyphs twice as tall as the plain 22-point bold font.
      font = new Font("Serif",Font.BOLD,22);
      mat.scale(1.0,2.0);
      large_font = font.deriveFont(mat);
      Database db = ApiUtil.get_db_obj();      
      // The panel count comes from the MSTATUS_APPLI property. A value of 0 builds no alarms. A
      // negative value throws, and the catch below ends the program.
      nb_panel = db.get_property("MSTATUS_APPLI", "NU_OF_PANELS").extractLong();
      alarms = new Alarm[nb_panel];
      Right_Panel.setLayout(new GridBagLayout());

      for (int i=0;i<nb_panel;i++) {
           // Properties are numbered from 1, so i = 0 reads LABEL1 and DEVICES1.
           prop_name = "LABEL" + (i+1);
           dev_list_name = "DEVICES" + (i+1);
	   // The last two arguments spread 90 units over the panels. With 3 panels the offsets are 10,
	   // 40 and 70 (integer division). The step is 30.0, because the cast makes 90/nb_panel a
	   // double division.
	   alarms[i] = new Alarm(db.get_property("MSTATUS_APPLI",prop_name).extractString(),
				 db.get_property("MSTATUS_APPLI",dev_list_name).extractStringArray(),
				 large_font,
				 splash,
				 10 + 90*i/nb_panel,
				 (double) 90/nb_panel);
      }
      // Each alarm takes nb/5 + 1 rows, so at least one even with no devices. nt_row is therefore
      // positive whenever nb_panel > 0.
      int nt_row = 0;
      for (int i=0;i<nb_panel;i++) {
         nt_row += (alarms[i].nb/5) + 1;
      }
      GridBagConstraints right_cst = new GridBagConstraints();
      right_cst.fill    = GridBagConstraints.BOTH;
      right_cst.weightx = 1;
      for (int i=0;i<nb_panel;i++) {
         // The vertical weight is the alarm's share of all rows. For example, nb of 12 and 3 give
         // 3 and 1 rows, so the weights are 0.75 and 0.25.
         right_cst.weighty = (double) (alarms[i].nb/5 + 1)/nt_row;
         // Rows start at gridy 1 and keep the order of the LABEL/DEVICES properties.
         right_cst.gridy   = i+1;
         Right_Panel.add(alarms[i].panel1,right_cst);         
      }

      // Exit on error
      } catch(Exception e) {
        // Any failure while reading properties or building alarms ends the application with status
        // 0.
        System.out.println(e);
	e.printStackTrace();      	
        System.exit(0);
      }      

  }  

  private void initComponents(Splash splash) {

	  innerPanel = new JPanel();
	  // Absolute layout: the bounds below tile 1280x1024 exactly. The left and right halves are
	  // 640 wide and 970 high, with a 54-high message strip underneath.
	  innerPanel.setLayout(null);
	  // A fixed preferred size lets the scroll pane show scroll bars when the window is smaller
	  // than 1280x1024.
	  innerPanel.setPreferredSize(new Dimension(1280,1024));
	  innerPanel.setMinimumSize(new Dimension(1280,1024));
	    	    	    	    
    	Left_Panel = new RPanel(this);
    	Right_Panel= new JPanel();
    	Mesg_Panel  = new MesgPanel();
	    	    	    
	    splash.progress(10);
	    	
	    //Add exit on close
	    this.addWindowListener(new WindowAdapter() {
		  public void windowClosing(WindowEvent evt) {
		    exitForm();
		  } 
		 }); 

	  this.addKeyListener(new KeyListener() {
	    public void keyPressed(KeyEvent e) {
	    }

	    public void keyReleased(KeyEvent e) {
	    }

	    public void keyTyped(KeyEvent e) {
	    }
	  });
	    
	    Right_Panel.setBorder(new EtchedBorder());
	    innerPanel.add(Right_Panel);
	    Right_Panel.setBounds(640,0,640,970);
	    Left_Panel.setBorder(new EtchedBorder());
	    innerPanel.add(Left_Panel);
	    Left_Panel.setBounds(0,0,640,970);
      Mesg_Panel.setBorder(new EtchedBorder());
	    innerPanel.add(Mesg_Panel);
	    Mesg_Panel.setBounds(0,970,1280,54);
	    

      // Add a scroll pane when the window is not in undecorated mode
      final boolean undecorated = false;
      // undecorated is a constant false, so only the scroll pane branch runs.
      if (undecorated) {
        setContentPane(innerPanel);
	setUndecorated(true);
      } else {
        theView = new JScrollPane(innerPanel);
	setContentPane(theView);
      }

      // Devices created through the ATK factory are refreshed every 3000 ms.
      DeviceFactory.getInstance().setRefreshInterval(3000);
      requestFocus();
  }
  
  
  // ----------------------------
  // Exit Application
  // ----------------------------
  
  final void exitForm() {
    System.exit(0);
  }
 
  

public void printParams() {
    //Get a handle for the PrintJob
    final PageAttributes pAttr = new PageAttributes();
    final JobAttributes  jAttr = new JobAttributes();
    pAttr.setPrintQuality(PageAttributes.PrintQualityType.HIGH);
    pAttr.setPrinterResolution(200);
    pAttr.setColor(PageAttributes.ColorType.COLOR);
    // Min and max page of 1 limit the print dialog to a single page.
    jAttr.setMaxPage(1);
    jAttr.setMinPage(1);
    PrintJob printJob = Toolkit.getDefaultToolkit().
        getPrintJob(this,"Print params" ,jAttr,pAttr);

    //If printJob is NULL; the user must have cancelled the print job
    if(printJob != null)
    {
      //Get a BufferedImage of the object that need printing
        BufferedImage bi = new BufferedImage(Left_Panel.getWidth(),Left_Panel.getHeight(),BufferedImage.TYPE_INT_RGB );
        // The image above takes the panel's current size, so the panel must already be laid out; a
        // zero width or height makes BufferedImage throw.
        Graphics bufG = bi.getGraphics();
        Left_Panel.paint(bufG);   // paint the container to offscreen buffer
        bufG.dispose();
      //Get a graphics to the print job
      Graphics page = printJob.getGraphics();
      
      //Draw the BufferedImage on the print graphics
      page.translate( 100,300);
      // The snapshot is placed at (100,300) in page coordinates, without scaling.
      page.drawImage(bi,0,0,null);
      page.dispose();
      //Dispose of printJob to trash overhead resources
      printJob.end();
    }
    
}
  
public void printAlarms() {
    //Get a handle for the PrintJob
    final PageAttributes pAttr = new PageAttributes();
    final JobAttributes  jAttr = new JobAttributes();
    pAttr.setPrintQuality(PageAttributes.PrintQualityType.HIGH);
    pAttr.setPrinterResolution(200);
    pAttr.setColor(PageAttributes.ColorType.COLOR);
    jAttr.setMaxPage(1);
    jAttr.setMinPage(1);
    PrintJob printJob = Toolkit.getDefaultToolkit().
        getPrintJob(this, "Print alarms", jAttr, pAttr);

    //If printJob is NULL; the user must have cancelled the print job
    if(printJob != null)
    {
      //Get a BufferedImage of the object that need printing
        BufferedImage bi = new BufferedImage(Right_Panel.getWidth(),Right_Panel.getHeight(),BufferedImage.TYPE_INT_RGB );
        Graphics bufG = bi.getGraphics();
        // Same capture as printParams, taken of the alarm side.
        Right_Panel.paint(bufG);   // paint the container to offscreen buffer
        bufG.dispose();
      //Get a graphics to the print job
      Graphics page = printJob.getGraphics();
           
      //Draw the BufferedImage on the print graphics
      page.translate(100,300);
      page.drawImage(bi,0,0,null);
      page.dispose();
      //Dispose of printJob to trash overhead resources
      printJob.end();
    }
}  

public void printAllScreen() {
    //Get a handle for the PrintJob
    final PageAttributes pAttr = new PageAttributes();
    final JobAttributes  jAttr = new JobAttributes();
    pAttr.setPrintQuality(PageAttributes.PrintQualityType.HIGH);
    pAttr.setPrinterResolution(200);
    pAttr.setColor(PageAttributes.ColorType.COLOR);
    jAttr.setMaxPage(1);
    jAttr.setMinPage(1);
    PrintJob printJob = Toolkit.getDefaultToolkit().
        getPrintJob(this, "Print all", jAttr, pAttr);

    //If printJob is NULL; the user must have cancelled the print job
    if(printJob != null)
    {
      //Get a BufferedImage of the object that need printing
        BufferedImage bi = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB );
        Graphics bufG = bi.getGraphics();
        // Captures the whole frame at its current size.
        paint(bufG);   // paint the container to offscreen buffer
        bufG.dispose();
      //Get a graphics to the print job
      Graphics page = printJob.getGraphics();
            
      //Draw the BufferedImage on the print graphics
      page.translate(100,300);
      page.drawImage(bi,0,0,null);
      page.dispose();
      //Dispose of printJob to trash overhead resources
      printJob.end();
    }
}  
}
