/*
 * Starts the program once against an MSTATUS_APPLI configuration written to the Tango database,
 * finds its frame, and drives it as a user would: click and select run synthetic input on the
 * event thread, and find walks the component tree to reach viewers, labels and buttons. Updates
 * that arrive later, from the device refresher or after a click, are checked by polling with
 * waitFor. All tests share the one static screen, so those that change a device's state or the
 * configuration put the old value back in a finally block.
 */
package MStatus;

import static org.junit.Assert.*;

import fr.esrf.Tango.DevState;
import fr.esrf.TangoApi.ApiUtil;
import fr.esrf.TangoApi.Database;
import fr.esrf.TangoApi.DbDatum;
import fr.esrf.TangoApi.DeviceProxy;
import fr.esrf.tangoatk.widget.device.SimpleStateViewer;
import fr.esrf.tangoatk.widget.util.Splash;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs under the README's Tango set-up (stubs/site): StubDevice devices mstatus/stub/1..5, mstatus/down/1 not running. */
public class MainPanelTest {
  static Database db;
  static MainPanel screen;

  @BeforeClass
  public static void start() throws Exception {
    // Set before the first get_db_obj call so the database connection is made to that host.
    System.setProperty("TANGO_HOST", "control-db.example:10000");
    db = ApiUtil.get_db_obj();
    String[] twelve = new String[12];
    // i % 3 + 1 gives 1, 2, 3, 1, 2, 3 and so on, so the first panel gets twelve viewers, four for
    // each of three devices, filling three rows of five.
    for (int i = 0; i < 12; i++) twelve[i] = "mstatus/stub/" + (i % 3 + 1);
    db.put_property("MSTATUS_APPLI", new DbDatum[] {new DbDatum("NU_OF_PANELS", 2),
        new DbDatum("LABEL1", "FIRST"), new DbDatum("DEVICES1", twelve), new DbDatum("LABEL2", "SECOND"),
        new DbDatum("DEVICES2", new String[] {"mstatus/stub/4", "mstatus/stub/5", "mstatus/down/1"})});
    // The popup title is this label in capitals, as the popup test expects with STUB FIVE.
    db.put_device_property("mstatus/stub/5", new DbDatum[] {new DbDatum("label", "Stub five")});
    // With no label property the popup title of this device must be empty.
    db.delete_device_property("mstatus/down/1", "label");
    MainPanel.main(new String[0]);
    // main does not return its frame, so it is looked up among all frames; if none is a MainPanel,
    // screen stays null and the tests fail.
    for (Frame frame : Frame.getFrames()) if (frame instanceof MainPanel) screen = (MainPanel) frame;
  }

  @Test
  public void panelsComeFromConfigurationInOrderWeighedByRows() {
    assertTrue(screen.isShowing());
    assertEquals(2, screen.alarms.length);
    assertEquals(12, screen.alarms[0].nb);
    // Alarm adds the title before the viewers, so the first JLabel found in the panel is the
    // title.
    assertEquals("SECOND", find(screen.alarms[1].panel1, javax.swing.JLabel.class).get(0).getText());
    // Index 2 of panel 1 is the third name of DEVICES2, so viewers keep the configured order.
    assertEquals("mstatus/down/1", viewer(1, 2).getText());
    GridBagLayout layout = (GridBagLayout) screen.alarms[0].panel1.getParent().getLayout();
    // With five viewers a row, FIRST takes 3 rows and SECOND 1, so the expected weights are 3/4
    // and 1/4.
    assertEquals(0.75, layout.getConstraints(screen.alarms[0].panel1).weighty, 1e-9);
    assertEquals(0.25, layout.getConstraints(screen.alarms[1].panel1).weighty, 1e-9);
  }

  @Test
  public void viewerFollowsDeviceState() throws Exception {
    String before = setState("mstatus/stub/4", "FAULT");
    try {
      // Polled, because the new state reaches the viewer only after the refresher's next read and
      // a repaint queued on the event thread.
      waitFor(() -> viewer(1, 0).getBackground().equals(Color.RED));
    } finally {
      setState("mstatus/stub/4", before);
    }
  }

  @Test
  public void stripTimeMovesOn() throws Exception {
    MesgPanel strip = find(screen, MesgPanel.class).get(0);
    assertEquals("Last refresh :", strip.Message1_Lab.getText());
    String first = strip.Message2_Lab.getText();
    // Message2 holds the time of the last refresh; the test passes once it shows a different text
    // within 20 s.
    waitFor(() -> !strip.Message2_Lab.getText().equals(first));
  }

  @Test
  public void popupShowsLabelAndStatusThenCloses() throws Exception {
    devPopup popup = open(viewer(1, 1));
    String status = new DeviceProxy("mstatus/stub/5").status();
    assertEquals("STUB FIVE", popup.getTitle());
    assertEquals(status, popup.devCmdTxt.getText());
    // Cleared so the next assertion proves that Short Status wrote the text again.
    popup.devCmdTxt.setText("");
    click(button(popup, "Short Status"));
    assertEquals(status, popup.devCmdTxt.getText());
    click(button(popup, "Close"));
    assertFalse(popup.isVisible());
    assertEquals("", open(viewer(1, 2)).getTitle());
  }

  @Test
  public void completeStatusShowsCommandOutputOrFirstError() throws Exception {
    devPopup popup = open(viewer(1, 0));
    click(button(popup, "Complete status"));
    assertTrue(popup.devCmdTxt.getText().startsWith("Device: mstatus/stub/4\nState: "));
    devPopup down = open(viewer(1, 2));
    click(button(down, "Complete status"));
    // mstatus/down/1 is not running, so the command fails and the popup must show the error; the
    // whole text is the failure message.
    assertTrue(down.devCmdTxt.getText(), down.devCmdTxt.getText().contains("Not Exported"));
  }

  @Test
  public void commandsComboListsEachCommandOnceAndRunsIt() throws Exception {
    // Opened twice on the same viewer, so a second setModel must not add the device's commands
    // again.
    open(viewer(0, 2));
    devPopup popup = open(viewer(0, 2));
    JComboBox<?> combo = find(popup.devCmdCombo, JComboBox.class).get(0);
    assertEquals(4, combo.getItemCount());
    String before = setState("mstatus/stub/3", "MOVING");
    try {
      // Init is found by name; selecting it runs the command.
      for (int i = 0; i < 4; i++) if (combo.getItemAt(i).toString().equals("Init")) select(combo, i);
      assertEquals(DevState.MOVING, new DeviceProxy("mstatus/stub/3").state());
    } finally {
      setState("mstatus/stub/3", before);
    }
  }

  @Test
  public void printButtonPrintsToPdf() throws Exception {
    // One second of slack so a file system that stores modification times coarsely does not reject
    // the new PDF.
    long start = System.currentTimeMillis() - 1000;
    // Queued rather than waited for, since the click leads to a print dialog and the test thread
    // must stay free to look for it.
    SwingUtilities.invokeLater(button(screen, "Print alarms")::doClick);
    // waitFor runs on the test thread when this line is reached and returns the first showing
    // dialog's Print button; only its doClick is queued on the event thread.
    SwingUtilities.invokeLater(waitFor(() -> {
      for (Window window : Window.getWindows())
        if (window instanceof Dialog && window.isShowing()) return button((Dialog) window, "Print");
      return null;
    })::doClick);
    File dir = new File(System.getProperty("user.home"), "PDF");
    waitFor(() -> {
      File[] pdfs = dir.listFiles((d, name) -> name.startsWith("Print_alarms") && name.endsWith(".pdf"));
      // listFiles gives null while the folder does not exist; a matching file counts only if it is
      // non-empty and was written after start.
      for (File pdf : pdfs == null ? new File[0] : pdfs) if (pdf.lastModified() >= start && pdf.length() > 0) return true;
      return false;
    });
  }

  @Test
  public void closingOrBadConfigurationEndsProgram() throws Exception {
    assertExits(() -> screen.dispatchEvent(new WindowEvent(screen, WindowEvent.WINDOW_CLOSING)));
    // The three values the steps below change or remove, saved to put back.
    DbDatum[] good = db.get_property("MSTATUS_APPLI", new String[] {"NU_OF_PANELS", "LABEL2", "DEVICES2"});
    try {
      db.put_property("MSTATUS_APPLI", new DbDatum[] {new DbDatum("NU_OF_PANELS", -1)});
      assertExits(() -> new MainPanel(new Splash()));
      db.put_property("MSTATUS_APPLI", new DbDatum[] {good[0]});
      // Each required property is removed in turn, with the others present, and the configuration
      // restored before the next.
      for (String missing : new String[] {"LABEL2", "DEVICES2"}) {
        db.delete_property("MSTATUS_APPLI", missing);
        assertExits(() -> new MainPanel(new Splash()));
        db.put_property("MSTATUS_APPLI", good);
      }
    } finally {
      db.put_property("MSTATUS_APPLI", good);
    }
  }

  /**
   * Replaces the security manager so that System.exit throws a SecurityException carrying its
   * status instead of stopping the JVM; the run passes only if it exits with status 0.
   */
  static void assertExits(Runnable run) {
    System.setSecurityManager(new SecurityManager() {
      // Allows every other permission, including removing this manager again in the finally block.
      public void checkPermission(Permission permission) {}
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      run.run();
      fail("the program goes on");
    } catch (SecurityException e) {
      assertEquals("exit 0", e.getMessage());
    } finally {
      System.setSecurityManager(null);
    }
  }

  /** Sets a StubDevice's state property and runs Init; returns the state it had. */
  static String setState(String device, String state) throws Exception {
    DeviceProxy proxy = new DeviceProxy(device);
    String before = ApiUtil.stateName(proxy.state());
    db.put_device_property(device, new DbDatum[] {new DbDatum("state", state)});
    proxy.command_inout("Init");
    return before;
  }

  static SimpleStateViewer viewer(int panel, int device) {
    // Viewers are found in component order, which is the order of the panel's DEVICES list.
    return find(screen.alarms[panel].panel1, SimpleStateViewer.class).get(device);
  }

  static devPopup open(SimpleStateViewer viewer) throws Exception {
    // click returns only after the event's listeners have run on the event thread, so the popup is
    // already shown when the search starts.
    click(viewer);
    // Several popups can exist, so the match is the visible one whose device name is the viewer's
    // text.
    for (Frame frame : Frame.getFrames())
      if (frame instanceof devPopup && frame.isVisible() && ((devPopup) frame).ds.getName().equals(viewer.getText()))
        return (devPopup) frame;
    throw new AssertionError("no popup for " + viewer.getText());
  }

  static void click(Component c) throws Exception {
    // Sends one left-button MOUSE_CLICKED event on the event thread and waits until it is handled;
    // no real mouse is used.
    SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
        new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
  }

  static void select(JComboBox<?> combo, int index) throws Exception {
    // setSelectedIndex fires the combo's action listeners, so the chosen command has run when this
    // returns.
    SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(index));
  }

  static AbstractButton button(Container c, String text) {
    // Takes the first button in the tree with exactly this text; null if none, which waitFor
    // treats as not yet.
    for (AbstractButton b : find(c, AbstractButton.class)) if (text.equals(b.getText())) return b;
    return null;
  }

  /**
   * Depth first: each component comes before those inside it, in the order they were added.
   */
  static <T> List<T> find(Container c, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) found.addAll(find((Container) child, type));
    }
    return found;
  }

  /** Waits up to 20 s for a true or non-null answer. */
  static <T> T waitFor(Callable<T> check) throws Exception {
    // 200 tries 100 ms apart give the 20 s, plus time spent in the checks.
    for (int i = 0; i < 200; i++) {
      T answer = check.call();
      // null and Boolean.FALSE mean not yet; any other value, such as a found button, ends the
      // wait and is returned.
      if (answer != null && !Boolean.FALSE.equals(answer)) return answer;
      Thread.sleep(100);
    }
    fail("waited 20 s");
    return null;
  }
}
