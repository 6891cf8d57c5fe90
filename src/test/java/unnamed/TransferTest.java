/*
 * Tests downloads, uploads, renames, deletes and new folders between the user's home folder and
 * the user's FTP folder. The home folder is the fixture's temporary user.home, which the local
 * table lists. Each test calls start (or downloadRunning) to build a Fixture, fill the remote
 * folder with two random files and a nested folder, and connect. Actions are picked from the row
 * popup through Fixture.popup, and dialogs are answered with Fixture.answer. A transfer's window
 * is recognised as any showing JFrame that holds a JProgressBar, and its JLabel texts are read to
 * check progress. Landed files are compared byte for byte.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Fixture.names;
import static unnamed.Fixture.onEdt;
import static unnamed.Fixture.waitFor;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TransferTest {
  Fixture f;
  File remote;

  @AfterEach
  void close() throws Exception {
    f.close();
  }

  /**
   * bytesPerSecond throttles the server, and 0 leaves it unthrottled. At 100000 bytes per second,
   * one.bin (250000 bytes) takes about 2.5 seconds, long enough to watch the transfer window.
   */
  void start(long bytesPerSecond, String user) throws Exception {
    f = new Fixture();
    remote = f.startServer(bytesPerSecond);
    // The content is random, so any lost, doubled or misplaced chunk changes the bytes compared
    // later.
    write(new File(remote, "one.bin"), 250000);
    write(new File(remote, "two.bin"), 60000);
    new File(remote, "full/inner").mkdirs();
    f.connect(user);
  }

  @Test
  void downloadShowsProgressAndLandsEachFileWhole() throws Exception {
    start(100000, "alice");
    f.popup(f.panel.remoteTable, f.panel.downloadItem, "one.bin", "two.bin");
    JFrame frame = transferFrame();
    // The elapsed-time label must reach 00:00:01, which the throttled 250000-byte file allows.
    waitFor(() -> labels(frame).contains("Download:") && labels(frame).stream().anyMatch(t -> t.startsWith("00:00:01")));
    assertTrue(labels(frame).contains("one.bin"));
    assertTrue(labels(frame).stream().anyMatch(t -> t.contains("/s )")));
    // The window closes only after both files, and the refreshed local table then lists two.bin.
    waitFor(() -> !frame.isShowing() && names(f.panel.localModel).contains("two.bin"));
    assertSame("one.bin", new File(f.home, "one.bin"));
    assertSame("two.bin", new File(f.home, "two.bin"));
  }

  @Test
  void uploadLandsEachFileWhole() throws Exception {
    start(0, "alice");
    write(new File(f.home, "up1.bin"), 70000);
    write(new File(f.home, "up2.bin"), 3);
    // The local table is refreshed first so that popup can find the new files' rows by name.
    onEdt(() -> f.panel.refreshLocal());
    f.popup(f.panel.localTable, f.panel.uploadItem, "up1.bin", "up2.bin");
    // up2.bin is selected last, so its appearance in the remote listing marks the end of the
    // batch.
    waitFor(() -> names(f.panel.remoteModel).contains("up2.bin"));
    assertArrayEquals(bytes(new File(f.home, "up1.bin")), bytes(new File(remote, "up1.bin")));
    assertArrayEquals(bytes(new File(f.home, "up2.bin")), bytes(new File(remote, "up2.bin")));
  }

  @Test
  void cancelStopsTheTransferAndClosesTheDialog() throws Exception {
    // At 30000 bytes per second, one.bin needs about 8 seconds, so Cancel surely arrives
    // mid-transfer.
    JFrame frame = downloadRunning(30000);
    onEdt(() -> Fixture.click(frame.getContentPane(), "Cancel"));
    waitFor(() -> !frame.isShowing());
    // Cancelling leaves only part of the file on disk.
    assertTrue(new File(f.home, "one.bin").length() < 250000);
    // The connection still works after the cancel: a refresh lists the remote folder again.
    onEdt(() -> f.panel.refreshMenuItem.doClick());
    assertTrue(names(f.panel.remoteModel).contains("two.bin"));
  }

  @Test
  void aFolderOpenedDuringADownloadOpensAfterTheWholeFile() throws Exception {
    JFrame frame = downloadRunning(100000);
    // The double click comes while the throttled download runs, and it must wait for the download
    // to finish.
    Fixture.doubleClick(f.panel.remoteTable, "full");
    waitFor(() -> !frame.isShowing());
    // the status line shows the transfer's own final reply, not the folder's
    assertTrue(labels(frame).stream().anyMatch(t -> t.startsWith("226 ")));
    // The file lands whole even though a folder change was requested mid-transfer.
    assertSame("one.bin", new File(f.home, "one.bin"));
    assertEquals("/full", f.panel.remoteModel.getCurrentDirectory());
    assertTrue(names(f.panel.remoteModel).contains("inner"));
  }

  @Test
  void aFileThatIsThereIsResumedOverwrittenOrAskedAbout() throws Exception {
    start(0, "alice");
    File local = new File(f.home, "one.bin");
    // The local copy holds the first 40000 remote bytes. The default setting resumes, so only the
    // remaining 210000 bytes are fetched, and the result must equal the remote file.
    Files.write(local.toPath(), Arrays.copyOf(bytes(new File(remote, "one.bin")), 40000));
    download(local);
    assertSame("one.bin", local);

    // The remote two.bin is cut to 100 bytes, and the listing is reloaded to show that size. The
    // local two.bin is then replaced by 60000 new random bytes.
    Files.write(new File(remote, "two.bin").toPath(), Arrays.copyOf(bytes(new File(remote, "two.bin")), 100));
    onEdt(() -> f.panel.reloadRemote());
    write(new File(f.home, "two.bin"), 60000);
    onEdt(() -> f.panel.refreshLocal());
    f.popup(f.panel.localTable, f.panel.uploadItem, "two.bin");
    // A resumed upload starts at offset 100. The remote file reaches 60000 bytes, keeping its own
    // first 100 bytes with local bytes 100 to 59999 after them.
    waitFor(() -> new File(remote, "two.bin").length() == 60000);
    // A short wait lets the upload settle before the files are read.
    Thread.sleep(300);
    assertFalse(Arrays.equals(bytes(new File(f.home, "two.bin")), bytes(new File(remote, "two.bin"))));
    assertArrayEquals(Arrays.copyOfRange(bytes(new File(f.home, "two.bin")), 100, 60000),
        Arrays.copyOfRange(bytes(new File(remote, "two.bin")), 100, 60000));

    // In Overwrite mode, the unrelated 200000-byte local file is replaced by the whole 250000-byte
    // remote one.
    onEdt(() -> Fixture.click(f.panel.options, "Overwrite"));
    write(local, 200000);
    download(local);
    assertSame("one.bin", local);

    onEdt(() -> Fixture.click(f.panel.options, "Ask"));
    write(local, 10);
    f.popup(f.panel.remoteTable, f.panel.downloadItem, "one.bin");
    assertEquals("File one.bin already exists.", Fixture.answer(null, "Cancel"));
    // The pause gives a transfer time to start if Cancel did not stop it; the file must still be
    // 10 bytes long.
    Thread.sleep(500);
    assertEquals(10, local.length());
    f.popup(f.panel.remoteTable, f.panel.downloadItem, "one.bin");
    Fixture.answer(null, "Overwrite");
    waitFor(() -> local.length() == 250000);
    assertSame("one.bin", local);
  }

  @Test
  void renamesOnBothSidesAndShowsARefusal() throws Exception {
    start(0, "alice");
    new File(f.home, "old.txt").createNewFile();
    onEdt(() -> f.panel.refreshLocal());
    f.popup(f.panel.localTable, f.panel.renameItem, "old.txt");
    Fixture.answer("new.txt", "OK");
    waitFor(() -> names(f.panel.localModel).contains("new.txt"));
    assertTrue(new File(f.home, "new.txt").exists());
    f.popup(f.panel.remoteTable, f.panel.renameItem, "two.bin");
    Fixture.answer("three.bin", "OK");
    waitFor(() -> names(f.panel.remoteModel).contains("three.bin"));
    assertTrue(new File(remote, "three.bin").exists());
    // A target in a folder that does not exist brings two dialogs: the server's refusal text, then
    // err.noMv followed by the file name.
    f.popup(f.panel.remoteTable, f.panel.renameItem, "one.bin");
    Fixture.answer("no/such/folder", "OK");
    assertEquals("Can't rename file.", Fixture.answer(null, "OK"));
    assertEquals(Messages.get("err.noMv") + "one.bin", Fixture.answer(null, "OK"));
  }

  @Test
  void deletesAfterAskingAndNonEmptyFoldersOnlyWhenSet() throws Exception {
    start(0, "alice");
    // Both sides now hold a full folder with a subfolder inside (the remote one was made in
    // start). While delNotEmpty is off, deleting it is refused on both sides.
    new File(f.home, "full/inner").mkdirs();
    new File(f.home, "gone.txt").createNewFile();
    onEdt(() -> f.panel.refreshLocal());
    f.popup(f.panel.localTable, f.panel.deleteItem, "gone.txt");
    Fixture.answer(null, "Yes");
    f.popup(f.panel.remoteTable, f.panel.deleteItem, "two.bin");
    Fixture.answer(null, "Yes");
    waitFor(() -> !new File(f.home, "gone.txt").exists() && !new File(remote, "two.bin").exists());

    // Local folder names end with "/", remote ones do not.
    f.popup(f.panel.localTable, f.panel.deleteItem, "full/");
    Fixture.answer(null, "Yes");
    assertEquals(Messages.get("err.noDel") + " full/", Fixture.answer(null, "OK"));
    f.popup(f.panel.remoteTable, f.panel.deleteItem, "full");
    Fixture.answer(null, "Yes");
    assertTrue(Fixture.answer(null, "OK").startsWith("Can't remove"));

    // After these two clicks, both deletes below go through without any Yes dialog and remove the
    // non-empty folders.
    onEdt(() -> {
      Fixture.click(f.panel.options, Messages.get("mess.delNotEmpty"));
      Fixture.click(f.panel.options, Messages.get("mess.promptRmdir"));
    });
    f.popup(f.panel.localTable, f.panel.deleteItem, "full/");
    f.popup(f.panel.remoteTable, f.panel.deleteItem, "full");
    waitFor(() -> !new File(f.home, "full").exists() && !names(f.panel.remoteModel).contains("full"));
    assertFalse(new File(remote, "full").exists());
  }

  @Test
  void makesFoldersAndOpensThem() throws Exception {
    start(0, "alice");
    // No names are passed, so no row is selected. Making a folder needs no selection.
    f.popup(f.panel.localTable, f.panel.mkdirItem);
    Fixture.answer("made", "OK");
    f.popup(f.panel.remoteTable, f.panel.mkdirItem);
    Fixture.answer("made", "OK");
    waitFor(() -> names(f.panel.localModel).contains("made/") && names(f.panel.remoteModel).contains("made"));
    assertTrue(new File(f.home, "made").isDirectory() && new File(remote, "made").isDirectory());
    f.popup(f.panel.localTable, f.panel.openItem, "made/");
    f.popup(f.panel.remoteTable, f.panel.openItem, "made");
    waitFor(() -> "/made".equals(f.panel.remoteModel.getCurrentDirectory())
        && f.panel.localPathField.getText().endsWith("made"));
  }

  @Test
  void aServerRefusalShowsTheServersText() throws Exception {
    // reader has no write permission: the upload and the new folder are refused with the server's
    // text, and the session stays connected.
    start(0, "reader");
    new File(f.home, "no.txt").createNewFile();
    onEdt(() -> f.panel.refreshLocal());
    f.popup(f.panel.localTable, f.panel.uploadItem, "no.txt");
    assertEquals("/no.txt: Permission denied.", Fixture.answer(null, "OK"));
    f.popup(f.panel.remoteTable, f.panel.mkdirItem);
    Fixture.answer("nope", "OK");
    assertEquals("No permission to create /nope.", Fixture.answer(null, "OK"));
    assertTrue(f.panel.client().isConnected());
  }

  /** Starts a download of one.bin and returns its dialog once the first bytes have come. */
  private JFrame downloadRunning(long bytesPerSecond) throws Exception {
    start(bytesPerSecond, "alice");
    f.popup(f.panel.remoteTable, f.panel.downloadItem, "one.bin");
    JFrame frame = transferFrame();
    // A non-empty local file shows that bytes are really flowing before the frame is returned.
    waitFor(() -> new File(f.home, "one.bin").length() > 0);
    return frame;
  }

  private void download(File local) throws Exception {
    onEdt(() -> f.panel.refreshLocal());
    f.popup(f.panel.remoteTable, f.panel.downloadItem, local.getName());
    // Both waits are needed: the window closing and the local size matching the remote size.
    waitFor(() -> transferFrames().isEmpty());
    waitFor(() -> local.length() == new File(remote, local.getName()).length());
  }

  /**
   * This assertSame compares file contents, not object identity, and shadows the JUnit method of
   * that name.
   */
  private void assertSame(String remoteName, File local) throws Exception {
    assertArrayEquals(bytes(new File(remote, remoteName)), bytes(local));
  }

  private static List<JFrame> transferFrames() {
    List<JFrame> frames = new ArrayList<>();
    for (Window w : Window.getWindows())
      if (w instanceof JFrame && w.isShowing() && Fixture.find(((JFrame) w).getContentPane(), javax.swing.JProgressBar.class) != null)
        frames.add((JFrame) w);
    return frames;
  }

  private static JFrame transferFrame() throws Exception {
    waitFor(() -> !transferFrames().isEmpty());
    return transferFrames().get(0);
  }

  /**
   * Label texts are collected depth-first in component order. A JLabel's own children are not
   * searched.
   */
  private static List<String> labels(JFrame frame) {
    List<String> texts = new ArrayList<>();
    collect(frame.getContentPane(), texts);
    return texts;
  }

  private static void collect(java.awt.Container c, List<String> texts) {
    for (java.awt.Component child : c.getComponents()) {
      if (child instanceof JLabel)
        texts.add(((JLabel) child).getText());
      else if (child instanceof java.awt.Container)
        collect((java.awt.Container) child, texts);
    }
  }

  private static void write(File file, int size) throws Exception {
    byte[] data = new byte[size];
    // Random bytes make each file's content distinct, so comparisons catch swapped or stale data.
    new Random().nextBytes(data);
    Files.write(file.toPath(), data);
  }

  private static byte[] bytes(File file) throws Exception {
    return Files.readAllBytes(file.toPath());
  }
}
