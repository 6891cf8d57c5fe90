/*
 * Tests connecting, browsing, listing-line parsing and reply handling of the FTP panel, mostly
 * against a real FTP server on loopback started through Fixture. Each test puts a fresh Fixture in
 * f, and the @AfterEach method closes it. Closing disposes every window and stops the server.
 * Tests drive the panel on the event dispatch thread through Fixture helpers. Modal dialogs are
 * answered from the test thread with Fixture.answer, which polls for the next showing option pane.
 * The last test instead plays a fixed script of replies over a plain socket.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Fixture.names;
import static unnamed.Fixture.onEdt;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FtpTest {
  Fixture f;

  /**
   * Each test assigns f before anything else, so every test's windows and server are torn down
   * here.
   */
  @AfterEach
  void close() throws Exception {
    f.close();
  }

  @Test
  void toolbarConnectAsksThePasswordAndListsTheTypedUsersFolder() throws Exception {
    f = new Fixture();
    // A rate of 0 is passed as both transfer limits, so these listings are not throttled.
    File alice = f.startServer(0);
    Files.write(new File(alice, "a.txt").toPath(), "12345".getBytes());
    // reader's home is a sibling of alice's under the same root, so r.txt shows only in reader's
    // listing.
    Files.write(new File(alice.getParentFile(), "reader/r.txt").toPath(), "1".getBytes());
    new File(alice, "docs").mkdir();
    f.connect("alice");
    // The names are sorted first because the assertion does not rely on the order the server lists
    // them in.
    assertEquals(Arrays.asList("a.txt", "docs"), sorted(names(f.panel.remoteModel)));
    int row = names(f.panel.remoteModel).indexOf("a.txt");
    // Column 3 shows the size as text: the 5 bytes written above come out as "5 bytes".
    assertEquals("5 bytes", f.panel.remoteModel.getValueAt(row, 3));
    assertTrue(f.panel.remoteModel.isDirectoryAt(names(f.panel.remoteModel).indexOf("docs")));
    onEdt(() -> f.panel.disconnectButton.doClick());
    // After the disconnect, a second login as reader lists only reader's folder; at the root there
    // is no ".." row.
    f.connect("reader");
    assertEquals(Arrays.asList("r.txt"), names(f.panel.remoteModel));
  }

  @Test
  void menuConnectUsesTheDialogsPasswordAndDefaultPort() throws Exception {
    // PORT is replaced with the fixture's port. The toolbar is hidden, so this connection goes
    // through the menu and the default settings.
    f = new Fixture("hide_toolbar=yes", "default_host=127.0.0.1", "default_user=alice", "default_port=PORT");
    new File(f.startServer(0), "m.txt").createNewFile();
    // invokeLater rather than onEdt: the menu item opens a modal dialog, which would block
    // invokeAndWait until answered.
    SwingUtilities.invokeLater(() -> f.panel.connectMenuItem.doClick());
    Fixture.answer(null, "Cancel");
    assertNull(f.panel.pendingDialog);
    SwingUtilities.invokeLater(() -> f.panel.connectMenuItem.doClick());
    // The password is set beforehand, so the dialog only needs OK and no text is typed.
    onEdt(() -> f.panel.setPassword("secret"));
    Fixture.answer(null, "OK");
    Fixture.waitFor(() -> names(f.panel.remoteModel).contains("m.txt"));
  }

  @Test
  void wrongPasswordOrNoServerShowsAnErrorAndARetryConnects() throws Exception {
    f = new Fixture();
    f.clickConnect("alice");
    // No server has been started yet, so the port the fixture probed is closed and the error
    // dialog's text reports the refusal.
    assertTrue(Fixture.answer(null, "OK").contains("Connection refused"));
    new File(f.startServer(0), "w.txt").createNewFile();
    f.clickConnect("alice");
    Fixture.answer("wrong", "OK");
    // The wrong password brings a second dialog whose text is the err.noLogin message.
    assertEquals(Messages.get("err.noLogin"), Fixture.answer(null, "OK"));
    Fixture.waitFor(() -> f.panel.pendingDialog == null);
    // A failed login leaves the remote table empty.
    assertEquals(0, f.panel.remoteModel.getEntryCount());
    f.connect("alice");
    assertEquals(Arrays.asList("w.txt"), names(f.panel.remoteModel));
  }

  @Test
  void browsesRemoteFoldersTwoLevelsDeepAndBackAndSorts() throws Exception {
    f = new Fixture();
    File deep = new File(f.startServer(0), "x/y");
    deep.mkdirs();
    Files.write(new File(deep, "b.txt").toPath(), new byte[1]);
    Files.write(new File(deep, "a.txt").toPath(), new byte[2]);
    f.connect("alice");
    Fixture.doubleClick(f.panel.remoteTable, "x");
    Fixture.doubleClick(f.panel.remoteTable, "y");
    assertEquals("/x/y", f.panel.remoteModel.getCurrentDirectory());
    // The first click on column 1 gives the order b.txt, a.txt, "..", and the second click
    // reverses it.
    Fixture.clickHeader(f.panel.remoteTable, 1);
    assertEquals(Arrays.asList("b.txt", "a.txt", ".."), names(f.panel.remoteModel));
    Fixture.clickHeader(f.panel.remoteTable, 1);
    assertEquals(Arrays.asList("..", "a.txt", "b.txt"), names(f.panel.remoteModel));
    Fixture.doubleClick(f.panel.remoteTable, "..");
    Fixture.doubleClick(f.panel.remoteTable, "..");
    assertEquals("/", f.panel.remoteModel.getCurrentDirectory());
    // Back at the root, x is the only row and there is no "..".
    assertEquals(Arrays.asList("x"), names(f.panel.remoteModel));
  }

  @Test
  void activeModeLists() throws Exception {
    f = new Fixture("ftp_mode=active");
    new File(f.startServer(0), "act.txt").createNewFile();
    f.connect("alice");
    // With ftp_mode=active the client reports mode 1.
    assertEquals(1, f.panel.client().getMode());
    assertEquals(Arrays.asList("act.txt"), names(f.panel.remoteModel));
  }

  @Test
  void hiddenFilesShowOnlyWhenChosen() throws Exception {
    f = new Fixture();
    File alice = f.startServer(0);
    new File(alice, ".secret").createNewFile();
    new File(alice, "open").createNewFile();
    f.connect("alice");
    assertEquals(Arrays.asList("open"), names(f.panel.remoteModel));
    onEdt(() -> {
      // Toggling the show-hidden option takes effect only after the refresh, which then lists
      // .secret.
      Fixture.click(f.panel.options, Messages.get("mess.showHidden"));
      f.panel.refreshMenuItem.doClick();
    });
    assertEquals(Arrays.asList(".secret", "open"), sorted(names(f.panel.remoteModel)));
  }

  @Test
  void listingLinesFollowTheServersSystem() throws Exception {
    f = new Fixture();
    // The OS name is static state that chooses the line format. It is set back to the UNIX form at
    // the end so later tests parse as usual.
    FileEntry.setOsName("UNIX Type: L8");
    assertEntry("my dir", true, 4096, "drwxr-xr-x   2 ann  staff    4096 Dec 18 12:00 my dir");
    assertEntry("notes.txt", false, 1234, "-rw-r--r--   1 ann  staff    1234 Jan 02  2020 notes.txt");
    // A character device line has "1,   3" where the size would be; the entry still parses, with
    // size 0.
    assertEntry("null", false, 0, "crw-rw-rw-   1 root root      1,   3 Jan 02  2020 null");
    Locale locale = Locale.getDefault();
    // The German default locale shows that English month names still parse. The finally block
    // restores the locale for other tests.
    Locale.setDefault(Locale.GERMANY);
    try {
      // "Jan 02  2020" carries a year and no time, so the expected value is midnight of 2 January
      // 2020; month 0 is January in GregorianCalendar.
      assertEquals(new GregorianCalendar(2020, 0, 2).getTimeInMillis(),
          FileEntry.parseLine("-rw-r--r--   1 ann  staff    1234 Jan 02  2020 notes.txt").getInfo().lastModified);
    }
    finally {
      Locale.setDefault(locale);
    }
    FileEntry.setOsName("Windows_NT");
    // In the DOS-style format, <DIR> marks a folder, and its size reads as 0.
    assertEntry("docs", true, 0, "01-02-20  10:30AM       <DIR>          docs");
    assertEntry("my notes.txt", false, 1234, "01-02-20  10:30AM                 1234 my notes.txt");
    // 02:30PM is expected as hour 14, minute 30.
    assertEquals(new GregorianCalendar(2020, 0, 2, 14, 30).getTimeInMillis(),
        FileEntry.parseLine("01-02-20  02:30PM                 1234 late.txt").getInfo().lastModified);
    FileEntry.setOsName("NETWARE");
    assertEntry("public", true, 512, "d [RWCEAFMS] admin 512 Jan 02 2020 public");
    // A NetWare line may carry a time instead of a year, and names may hold spaces.
    assertEntry("report.txt", false, 77, "- [RWCEAFMS] admin 77 Jan 02 10:00 report.txt");
    assertEntry("my annual report.txt", false, 77, "- [RWCEAFMS] admin 77 Jan 02 2020 my annual report.txt");
    // A line that stops after the size has no date or name and parses to null.
    assertNull(FileEntry.parseLine("d   [RWCEAFMS]   admin   512"));
    FileEntry.setOsName("UNIX Type: L8");
  }

  @Test
  void refreshLogsInAgainAfterTheServerDroppedTheConnection() throws Exception {
    f = new Fixture();
    new File(f.startServer(0), "x/in-x.txt").getParentFile().mkdirs();
    new File(f.root, "alice/x/in-x.txt").createNewFile();
    f.connect("alice");
    Fixture.doubleClick(f.panel.remoteTable, "x");
    // startServer reuses root and the same port, so the new server serves the same folders. The
    // panel's old session is dropped, and refresh must log in again and return to /x.
    f.server.stop();
    f.startServer(0);
    onEdt(() -> f.panel.refreshMenuItem.doClick());
    assertEquals("/x", f.panel.remoteModel.getCurrentDirectory());
    assertTrue(names(f.panel.remoteModel).contains("in-x.txt"));
  }

  @Test
  void disconnectEmptiesTheRemoteTableAndConnectWorksAgain() throws Exception {
    f = new Fixture();
    new File(f.startServer(0), "d.txt").createNewFile();
    f.connect("alice");
    // The session is kept so that, after the disconnect, the old object can be checked as not
    // connected.
    RemoteEntry session = f.panel.client();
    onEdt(() -> f.panel.disconnectButton.doClick());
    // Refresh while disconnected must not reconnect; the table stays empty.
    onEdt(() -> f.panel.refreshMenuItem.doClick());
    assertEquals(0, f.panel.remoteModel.getEntryCount());
    assertFalse(session.isConnected());
    f.connect("alice");
    assertEquals(Arrays.asList("d.txt"), names(f.panel.remoteModel));
  }

  /** Replies of several lines, refused logins and refused commands, from a scripted server. */
  @Test
  void repliesAreReadWholeAndRefusalsCarryTheServersText() throws Exception {
    f = new Fixture();
    try (ServerSocket script = new ServerSocket(0)) {
      // The greeting spans three lines with "220-" continuation prefixes. After it, each scripted
      // reply answers one command line read from the client, in the order the calls below send
      // them.
      new Thread(() -> {
        try (Socket s = script.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
          PrintWriter out = new PrintWriter(s.getOutputStream(), true);
          out.print("220-Welcome\r\n220-to the test\r\n220 Ready\r\n");
          out.flush();
          String[] replies = {"331 Password?", "530 Not logged in.", "550 No such folder.", "350 Ready for RNTO.",
              "553 Name refused.", "257 \"/a b\" is the folder."};
          for (String reply : replies) {
            in.readLine();
            out.print(reply + "\r\n");
            out.flush();
          }
        }
        catch (Exception e) {
        }
      }).start();
      RemoteEntry client = new RemoteEntry();
      client.userName = "ann";
      client.connect("127.0.0.1", script.getLocalPort());
      // Of a multi-line reply, replyText holds the last line's text without its code.
      assertEquals("Ready", client.replyText);
      assertFalse(client.login("bad"));
      assertFalse(client.checkDirectory("missing"));
      // RNFR is accepted with 350, but the 553 that follows surfaces as an FtpException carrying
      // the server's text without the code.
      assertEquals("Name refused.", assertThrows(FtpException.class, () -> client.rename("a", "b")).getMessage());
      // The folder comes from the quoted part of the 257 reply, with its space kept.
      assertEquals("/a b", client.getWorkingDirectory());
    }
  }

  /**
   * Name, directory flag and size are joined into one string, so a failure shows all three at
   * once.
   */
  private static void assertEntry(String name, boolean directory, long size, String line) {
    FileEntry entry = FileEntry.parseLine(line);
    assertEquals(name + " " + directory + " " + size, entry.getName() + " " + entry.getInfo().isDirectory + " "
        + entry.getInfo().size);
  }

  /**
   * Sorts the given list in place and returns that same list.
   */
  private static java.util.List<String> sorted(java.util.List<String> names) {
    java.util.Collections.sort(names);
    return names;
  }
}
