// Stand-in for the ATK toolkit's CommandList (not the real ATK): the commands of devices, each once.
package fr.esrf.tangoatk.core;

import fr.esrf.Tango.DevFailed;
import fr.esrf.TangoApi.CommandInfo;

import java.util.ArrayList;
import java.util.List;

public class CommandList {
  public final List<Command> commands = new ArrayList<>();

  /** Adds "device/command", or every command of the device for "device/*". */
  public void add(String name) throws DevFailed {
    int slash = name.lastIndexOf('/');
    Device device = DeviceFactory.getInstance().getDevice(name.substring(0, slash));
    String wanted = name.substring(slash + 1);
    for (CommandInfo info : device.command_list_query()) {
      if ((wanted.equals("*") || wanted.equalsIgnoreCase(info.cmd_name))
          && commands.stream().noneMatch(c -> c.device == device && c.info.cmd_name.equals(info.cmd_name)))
        commands.add(new Command(device, info));
    }
  }

  public static class Command {
    public final Device device;
    public final CommandInfo info;

    Command(Device device, CommandInfo info) { this.device = device; this.info = info; }

    public String toString() { return info.cmd_name; }
  }
}
