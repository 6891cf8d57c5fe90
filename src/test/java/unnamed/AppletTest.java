/*
 * Drives the whole applet through Fixture, which builds it from settings lines with a home folder
 * f.home and is closed after each test. The tests check start-up, the settings keys and their
 * near-miss values, settings fetched over HTTP from the code base, local browsing, sorting, view
 * switching and the date format through the real Swing components, running Swing work through
 * onEdt. The last test checks the file info panel and the permissions dialog directly.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Fixture.names;
import static unnamed.Fixture.onEdt;

import java.awt.Color;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class AppletTest {
  Fixture f;

  /**
   * Each test assigns f, so the fixture it holds at the end is released here; a test that makes
   * two closes the first itself.
   */
  @AfterEach
  void close() throws Exception {
    f.close();
  }

  @Test
  void startsWithItsWindowAndTheFooterLinkGoesToTheContext() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.out is swapped so the banner and the link's showDocument line can be read, and it is
    // restored in finally even if start-up throws.
    System.setOut(new PrintStream(printed, true));
    try {
      f = new Fixture("default_host=localhost");
      JEditorPane footer = Fixture.find(f.applet.getContentPane(), JEditorPane.class);
      // Activating the footer link is checked through the showDocument line it prints with the
      // URL.
      onEdt(() -> footer.fireHyperlinkUpdate(new HyperlinkEvent(footer, HyperlinkEvent.EventType.ACTIVATED,
          url("http://ftp.sample-vendor.example/?ftp"))));
    }
    finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().startsWith("Sample FTP Applet Version 1.04"));
    assertTrue(printed.toString().contains("Copyright (C) 2006 Example Works"));
    assertTrue(printed.toString().contains("showDocument http://ftp.sample-vendor.example/?ftp"));

    JMenuBar bar = f.applet.getJMenuBar();
    // The View menu's null is a separator: JMenu.getItem returns null for a component that is not
    // a menu item.
    assertEquals("Location [Connect, Disconnect]", menu(bar.getMenu(0)));
    assertEquals("View [List, Details, Refresh, null, Settings]", menu(bar.getMenu(1)));
    assertTrue(f.panel.toolBar.isShowing());
    assertEquals("localhost", f.panel.hostField.getText());
    assertTrue(f.panel.userField.isShowing() && f.panel.connectButton.isShowing() && f.panel.disconnectButton.isShowing());
    assertEquals(f.home.getAbsolutePath(), f.panel.localPathField.getText());
    // The start folder lists a .. row even at the home folder; the remote model stays empty with
    // no connection.
    assertTrue(names(f.panel.localModel).contains(".."));
    assertEquals(0, f.panel.remoteModel.getEntryCount());
  }

  @Test
  void settingsFileHidesBarsTintsAndFillsTheFields() throws Exception {
    f = new Fixture("hide_menu=yes", "hide_toolbar=yes", "bgcolor=#336699", "default_host=localhost",
        "default_user=bob", "default_only=yes", "default_port=2121", "ftp_mode=active");
    assertNull(f.applet.getJMenuBar());
    assertNull(f.panel.toolBar);
    // 32 is the same row height that setLargeIconLayout sets.
    assertEquals(32, f.panel.localTable.getRowHeight());
    // #336699 gives 0x33=51, 0x66=102, 0x99=153.
    assertEquals(new Color(51, 102, 153), f.applet.getContentPane().getBackground());
    assertEquals("bob", f.panel.userField.getText());
    assertFalse(f.panel.hostField.isEditable() || f.panel.userField.isEditable());
    // default_port lands on the handler as 2121, and ftp_mode=active gives connect mode 1, the
    // active mode of RemoteEntry.setMode.
    assertEquals(2121, f.applet.engine.port);
    assertEquals(1, f.panel.options.getConnectMode());
  }

  @Test
  void otherSettingValuesChangeLess() throws Exception {
    // Near-miss values: hide_menubar=1 still hides the menu bar while the toolbar stays and takes
    // the tint, default_only without default_user locks only the host, a non-number port leaves 0
    // and an unknown ftp_mode leaves passive mode 0.
    f = new Fixture("hide_menubar=1", "bgcolor=#336699", "default_only=yes", "default_port=abc", "ftp_mode=act");
    assertNull(f.applet.getJMenuBar());
    assertEquals(new Color(51, 102, 153), f.panel.toolBar.getBackground());
    assertFalse(f.panel.hostField.isEditable());
    assertTrue(f.panel.userField.isEditable());
    assertEquals(0, f.applet.engine.port);
    assertEquals(0, f.panel.options.getConnectMode());
  }

  @Test
  void withoutPropsFileTheSettingsComeFromTheCodeBaseOrTheParameters() throws Exception {
    // A local HTTP server on a free port serves the settings file under /app, and the code base
    // URL points there.
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/app/thinftp.properties", exchange -> {
      byte[] body = "default_host=served.localhost\n".getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    http.start();
    String codebase = "codebase=http://127.0.0.1:" + http.getAddress().getPort() + "/app";
    try {
      // The false argument starts without a local settings file, so the host comes from the served
      // one.
      f = new Fixture(false, codebase);
      assertEquals("served.localhost", f.panel.hostField.getText());
    }
    finally {
      http.stop(0);
    }
    f.close();
    // With the server stopped, the toolbar is hidden through the parameter alone.
    f = new Fixture(false, codebase, "hide_toolbar=yes");
    assertNull(f.panel.toolBar);
  }

  @Test
  void browsesLocalFoldersTwoLevelsDeepAndBack() throws Exception {
    f = new Fixture();
    // Folders are listed with a trailing slash, so their rows are found as a/ and b/.
    File deep = new File(f.home, "a/b");
    deep.mkdirs();
    new File(deep, "c.txt").createNewFile();
    onEdt(() -> f.panel.refreshLocal());
    Fixture.doubleClick(f.panel.localTable, "a/");
    Fixture.doubleClick(f.panel.localTable, "b/");
    assertEquals(deep.getAbsolutePath(), f.panel.localPathField.getText());
    assertTrue(names(f.panel.localModel).containsAll(Arrays.asList("c.txt", "..")));
    // Two clicks on .. lead back to the home path and its a/ row.
    Fixture.doubleClick(f.panel.localTable, "..");
    Fixture.doubleClick(f.panel.localTable, "..");
    assertEquals(f.home.getAbsolutePath(), f.panel.localPathField.getText());
    assertTrue(names(f.panel.localModel).contains("a/"));
  }

  @Test
  void headerClickSortsAndASecondClickReverses() throws Exception {
    f = new Fixture();
    // Sizes are 10, 20, 30 and 3000000000; the last is past the int maximum 2147483647, so d.txt
    // sorting last shows sizes compared without int overflow.
    Files.write(new File(f.home, "b.txt").toPath(), new byte[30]);
    Files.write(new File(f.home, "a.txt").toPath(), new byte[10]);
    Files.write(new File(f.home, "c.txt").toPath(), new byte[20]);
    try (java.io.RandomAccessFile d = new java.io.RandomAccessFile(new File(f.home, "d.txt"), "rw")) {
      d.setLength(3000000000L);
    }
    onEdt(() -> f.panel.refreshLocal());
    // The first click on the name column sorts d to a, and the second click reverses that.
    Fixture.clickHeader(f.panel.localTable, 1);
    assertEquals(Arrays.asList("d.txt", "c.txt", "b.txt", "a.txt"), files());
    Fixture.clickHeader(f.panel.localTable, 1);
    assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt", "d.txt"), files());
    // Column 3 is size: 10, 20, 30, 3000000000 gives a, c, b, d.
    Fixture.clickHeader(f.panel.localTable, 3);
    assertEquals(Arrays.asList("a.txt", "c.txt", "b.txt", "d.txt"), files());
  }

  @Test
  void viewMenuSwitchesColumnsAndRefreshRereads() throws Exception {
    f = new Fixture();
    // List leaves 2 columns and Details 4 on both tables, through the structure event of
    // setViewType.
    onEdt(() -> f.panel.listMenuItem.doClick());
    assertEquals(2, f.panel.localTable.getColumnCount());
    assertEquals(2, f.panel.remoteTable.getColumnCount());
    onEdt(() -> f.panel.detailsMenuItem.doClick());
    assertEquals(4, f.panel.localTable.getColumnCount());
    assertEquals(4, f.panel.remoteTable.getColumnCount());
    new File(f.home, "new.txt").createNewFile();
    // Refresh rereads the folder, so a file made after start appears.
    onEdt(() -> f.panel.refreshMenuItem.doClick());
    assertTrue(names(f.panel.localModel).contains("new.txt"));
  }

  @Test
  void settingsDialogChoosesTheDateFormat() throws Exception {
    f = new Fixture();
    File file = new File(f.home, "d.txt");
    file.createNewFile();
    // The click goes through invokeLater so the test thread stays free to find the dialog while it
    // is open; waitFor polls the windows for a showing dialog that holds the OptionsPanel.
    javax.swing.SwingUtilities.invokeLater(() -> f.panel.settingsMenuItem.doClick());
    JDialog[] dialog = new JDialog[1];
    Fixture.waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && Fixture.find((JDialog) w, OptionsPanel.class) != null)
          dialog[0] = (JDialog) w;
      return dialog[0] != null;
    });
    onEdt(() -> {
      assertEquals(4, f.panel.options.getTabCount());
      // Index 2 of the format box is expected to give LONG dates with SHORT times in column 2.
      Fixture.find(f.panel.options, JComboBox.class).setSelectedIndex(2);
      dialog[0].dispose();
    });
    Fixture.waitFor(() -> !dialog[0].isShowing());
    // An empty onEdt call waits until the events queued before it, including the refresh after the
    // dialog, have run.
    onEdt(() -> { });
    int row = names(f.panel.localModel).indexOf("d.txt");
    assertEquals(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(file.lastModified())),
        f.panel.localModel.getValueAt(row, 2));
  }

  @Test
  void infoPanelAndPermissionsShowWhatTheyAreGiven() throws Exception {
    f = new Fixture();
    // The system name sets how parseLine reads the line; labels 1, 3, 9 and 10 show owner 501,
    // group 20, size 1234 and the name.
    FileEntry.setOsName("UNIX Type: L8");
    FileInfoPanel info = new FileInfoPanel();
    info.setEntry(FileEntry.parseLine("-rwxr-xr-x   1 501   20   1234 Jan 02  2020 notes.txt"));
    assertEquals("501 20 0 1234 notes.txt", text(info, 1) + " " + text(info, 3) + " " + text(info, 7) + " "
        + text(info, 9) + " " + text(info, 10));
    assertTrue(text(info, 5).contains("2020"));

    PermissionsDialog permissions = new PermissionsDialog();
    permissions.setMode(0755);
    JPanel grid = (JPanel) permissions.getComponent(0);
    // The grid runs in rows of read, write and execute across owner, group and other, so 0755 sets
    // all read, write only for owner, and all execute.
    boolean[] expected = {true, true, true, true, false, false, true, true, true};
    for (int i = 0; i < expected.length; i++)
      assertEquals(expected[i], ((JCheckBox) grid.getComponent(i)).isSelected());
    // Clearing the execute row, boxes 6 to 8, leaves read for all and write for the owner, which
    // is 0644.
    for (int i = 6; i < 9; i++)
      ((JCheckBox) grid.getComponent(i)).setSelected(false);
    // The return value is not used; getMode also stores the octal text in mode, which is read
    // below.
    permissions.getMode();
    assertEquals("0644", permissions.mode);
  }

  private List<String> files() {
    List<String> names = names(f.panel.localModel);
    // Keeps only .txt names in table order, so folder and .. rows don't count.
    names.removeIf(n -> !n.endsWith(".txt"));
    return names;
  }

  private static String text(JPanel panel, int index) {
    return ((JLabel) panel.getComponent(index)).getText();
  }

  private static String menu(JMenu menu) {
    StringBuilder items = new StringBuilder();
    for (int i = 0; i < menu.getItemCount(); i++)
      items.append(i > 0 ? ", " : "").append(menu.getItem(i) == null ? null : menu.getItem(i).getText());
    return menu.getText() + " [" + items + "]";
  }

  private static URL url(String spec) {
    try {
      // Wraps the checked exception so url can be called inside a lambda.
      return new URL(spec);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
