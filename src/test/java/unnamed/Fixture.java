package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import host.AppletHost;

/** Starts the applet in the host stand-in and an FTP server on loopback; finds and answers dialogs. */
final class Fixture {
  File home;
  AppletHost host;
  BaseApplet applet;
  FtpPanel panel;
  FtpServer server;
  File root;
  int port;

  /** The applet with a fresh home folder, its settings given as name=value lines. */
  Fixture(String... settings) throws Exception {
    this(true, settings);
  }

  /** With propsFile false, args are the host's parameters. */
  Fixture(boolean propsFile, String... args) throws Exception {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
      port = s.getLocalPort();
    }
    home = Files.createTempDirectory("home").toFile();
    File props = new File(home.getParentFile(), home.getName() + ".properties");
    Files.write(props.toPath(), String.join("\n", args).replace("PORT", "" + port).getBytes());
    System.setProperty("user.home", home.getPath());
    onEdt(() -> {
      try {
        host = propsFile ? new AppletHost("com.lanrira.ftp.ThinFTPAppletDemo", "props_file=" + props.toURI())
            : new AppletHost("com.lanrira.ftp.ThinFTPAppletDemo", args);
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    applet = (BaseApplet) host.applet;
    panel = applet.panel;
  }

  /**
   * An FTP server on loopback at port (PORT in the settings): alice (password secret) may write,
   * reader may not. Started again, it serves the same folders.
   */
  File startServer(long bytesPerSecond) throws Exception {
    if (root == null) {
      root = Files.createTempDirectory("ftp").toFile();
      new File(root, "alice").mkdir();
      new File(root, "reader").mkdir();
    }
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress("127.0.0.1");
    listener.setPort(port);
    factory.addListener("default", listener.createListener());
    for (String name : new String[] {"alice", "reader"}) {
      BaseUser user = new BaseUser();
      user.setName(name);
      user.setPassword("secret");
      user.setHomeDirectory(new File(root, name).getPath());
      List<Authority> rights = new ArrayList<>();
      rights.add(new TransferRatePermission((int) bytesPerSecond, (int) bytesPerSecond));
      if (name.equals("alice"))
        rights.add(new WritePermission());
      user.setAuthorities(rights);
      factory.getUserManager().save(user);
    }
    server = factory.createServer();
    server.start();
    return new File(root, "alice");
  }

  /** Connects from the toolbar as user, answering the password prompt, and waits for the listing. */
  void connect(String user) throws Exception {
    clickConnect(user);
    answer("secret", "OK");
    waitFor(() -> panel.pendingDialog == null);
  }

  /** Types host, user and (in Settings) the port, and presses Connect on the toolbar. */
  void clickConnect(String user) throws Exception {
    onEdt(() -> {
      panel.setHost("127.0.0.1");
      panel.userField.setText(user);
      OptionsPanel.getPortField(panel.options).setText("" + port);
      click(panel.options, "Use this port:");
    });
    onEdt(() -> panel.connectButton.doClick());
  }

  void close() throws Exception {
    onEdt(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
    });
    if (server != null)
      server.stop();
  }

  static void onEdt(Runnable r) throws Exception {
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeAndWait(r);
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(50);
    }
  }

  /** The option pane of the dialog that shows next. */
  static JOptionPane pane() throws Exception {
    JOptionPane[] found = new JOptionPane[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && (found[0] = find((JDialog) w, JOptionPane.class)) != null
            && (found[0].getOptions() == null || found[0].getOptions().length > 0))
          return true;
      return false;
    });
    return found[0];
  }

  /** Waits for a dialog, types text (if any) into its first field, and presses the button named so. */
  static String answer(String text, String button) throws Exception {
    JOptionPane pane = pane();
    String message = String.valueOf(pane.getMessage());
    // a person answers a dialog once it has shown: before that, the pane would forget the answer
    Thread.sleep(200);
    onEdt(() -> {
      JTextField field = find(pane, JTextField.class);
      if (text != null)
        field.setText(text);
      click(pane, button);
    });
    Thread.sleep(100);
    return message;
  }

  static boolean click(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        ((AbstractButton) child).doClick();
        return true;
      }
      if (child instanceof Container && click((Container) child, text))
        return true;
    }
    return false;
  }

  /** A double click on the row of a table that lists name, as a user makes it. */
  static void doubleClick(JTable table, String name) throws Exception {
    onEdt(() -> {
      int row = names((FileTableModel2) table.getModel()).indexOf(name);
      table.setRowSelectionInterval(row, row);
      Rectangle r = table.getCellRect(row, 1, true);
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
          r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
    });
  }

  /** Selects the rows listing names and picks item from the right-click menu of that table. */
  void popup(JTable table, JMenuItem item, String... names) throws Exception {
    onEdt(() -> {
      table.clearSelection();
      for (String name : names) {
        int row = names((FileTableModel2) table.getModel()).indexOf(name);
        table.addRowSelectionInterval(row, row);
      }
      panel.rowPopup.setInvoker(table);
    });
    SwingUtilities.invokeLater(() -> item.doClick());
  }

  /** A click on a table's column header. */
  static void clickHeader(JTable table, int column) throws Exception {
    onEdt(() -> {
      Rectangle r = table.getTableHeader().getHeaderRect(column);
      table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
          System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    });
  }

  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** The names listed in a model, in row order. */
  static List<String> names(FileTableModel2 model) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < model.getEntryCount(); i++)
      names.add(model.getNameAt(i));
    return names;
  }
}
