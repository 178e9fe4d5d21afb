// Stand-in for the ATK toolkit's CommandComboViewer (not the real ATK): choosing a command of the
// list runs it on its device (without argument) and shows its result or its first error.
package fr.esrf.tangoatk.widget.command;

import fr.esrf.Tango.DevFailed;
import fr.esrf.TangoApi.DeviceData;
import fr.esrf.TangoApi.helpers.CommandHelper;
import fr.esrf.TangoDs.TangoConst;
import fr.esrf.tangoatk.core.CommandList;

import java.awt.Window;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CommandComboViewer extends JPanel {
  private final JComboBox<CommandList.Command> combo = new JComboBox<>();
  private final JLabel description = new JLabel();
  private final JButton cancel = new JButton("Cancel");
  private final JLabel result = new JLabel();

  public CommandComboViewer() {
    add(combo);
    add(description);
    add(cancel);
    add(result);
    description.setVisible(false);
    cancel.setVisible(false);
    cancel.addActionListener(e -> combo.setSelectedIndex(-1));
    combo.addActionListener(e -> execute((CommandList.Command) combo.getSelectedItem()));
  }

  public void setModel(CommandList list) {
    combo.setModel(new DefaultComboBoxModel<>(list.commands.toArray(new CommandList.Command[0])));
    combo.setSelectedIndex(-1);
  }

  public void setDescriptionVisible(boolean visible) { description.setVisible(visible); }

  public void setCancelButtonVisible(boolean visible) { cancel.setVisible(visible); }

  private void execute(CommandList.Command command) {
    description.setText(command == null ? "" : command.info.in_type_desc);
    result.setText("");
    if (command != null) {
      try {
        DeviceData out = command.device.command_inout(command.info.cmd_name);
        result.setText(command.info.out_type == TangoConst.Tango_DEV_VOID
            ? command.info.cmd_name + " done" : CommandHelper.extractToString(out));
      } catch (DevFailed e) {
        result.setText(e.errors[0].desc);
      }
    }
    Window window = SwingUtilities.getWindowAncestor(this);
    if (window != null) window.pack();
  }
}
