/*
 * The applet's panel: the local table, with its folder above it, beside the remote table, the menu
 * bar and the tables' right-click menu. connect fills the connection handler from the fields and
 * the settings and runs it off the event thread; onOpen, resetSession and restoreRemotePath answer
 * its events. The row items open, rename, delete, make folders and move files both ways, on the
 * rows selected in the table that the menu was opened on.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Joins the local and remote listing models to their tables and drives both from the menus and the
 * connection handler. Connecting copies the host, user, password, mode and port into the handler
 * and starts it on its own thread; the handler's outcome comes back through onOpen, resetSession
 * and restoreRemotePath, which hand the session to the remote model or drop it. Every row menu
 * item goes through rowListener, which picks the side from the table the popup was opened on. Each
 * row action works on row indexes of that side's model and ends by rereading the changed side, and
 * transfers loop over the selected files on a background thread.
 */
public final class FtpPanel extends BasePanel {
  /** The port connected to while Settings keeps the default port: default_port, else 21. */
  public int defaultPort = 21;

  public ActionListener rowListener =
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          // The invoker is the table the popup was shown on, so one listener serves both tables;
          // an item matched by none of the first four branches is upload or download, and download
          // runs as transfer(false).
          boolean local = rowPopup.getInvoker() == localTable;
          Object item = e.getSource();
          if (item == openItem && local)
            onLocalActivated(e);
          else if (item == openItem)
            onRemoteActivated(e);
          else if (item == renameItem)
            renameFile(local ? localTable : remoteTable, local ? localModel : remoteModel);
          else if (item == deleteItem)
            delete(local);
          else if (item == mkdirItem)
            makeDirectory(local);
          else
            transfer(item == uploadItem);
        }
      };

  public FtpPanel() {
    setLayout(new BorderLayout());
    localTable.setModel(localModel);
    remoteTable.setModel(remoteModel);
    // Both models get the settings before any listing, so createDateFormat can read the chosen
    // format.
    localModel.setOptions(options);
    remoteModel.setOptions(options);
    localScrollPane.getViewport().add(localTable);
    remoteScrollPane.getViewport().add(remoteTable);
    localScrollPane.setPreferredSize(preferredSize);
    remoteScrollPane.setPreferredSize(preferredSize);
    localPathField.setEditable(false);
    updateLocalPath();

    JPanel localPanel = new JPanel(new BorderLayout());
    localPanel.add(localPathField, BorderLayout.NORTH);
    localPanel.add(localScrollPane, BorderLayout.CENTER);
    mainPanel.setLayout(new GridLayout(1, 2, 4, 0));
    mainPanel.add(localPanel);
    mainPanel.add(remoteScrollPane);
    add(mainPanel, BorderLayout.CENTER);

    createMenuBar();
    localTable.getTableHeader().addMouseListener(headerPopup);
    remoteTable.getTableHeader().addMouseListener(headerPopup);
    localTable.addMouseListener(rowPopup);
    remoteTable.addMouseListener(rowPopup);

    String[] texts = {"Open", "Rename", "Delete", "New folder", translate("upload"), translate("download")};
    JMenuItem[] items = {openItem, renameItem, deleteItem, mkdirItem, uploadItem, downloadItem};
    for (int i = 0; i < items.length; i++) {
      items[i].setText(texts[i]);
      items[i].addActionListener(rowListener);
      rowPopup.add(items[i]);
    }
    optionChoices = new Object[] {translate("mess.overwrite"), translate("mess.resume"), translate("cancel")};
  }

  public void setConnectionHandler(ConnectionHandler handler) {
    connectionHandler = handler;
    ((ConnectionSettings) remoteModel).handler = handler;
    // A handler port of 0 keeps 21 as the default.
    if (handler.port != 0)
      defaultPort = handler.port;
  }

  public void setLargeIconLayout() {
    localTable.setRowHeight(32);
    remoteTable.setRowHeight(32);
  }

  public RemoteEntry client() {
    return (RemoteEntry) connectionHandler.session;
  }

  @Override
  public void connect() {
    String password = new String(passwordField.getPassword());
    connectionHandler.host = hostField.getText();
    connectionHandler.userName = userField.getText();
    // An empty password field is passed on as null rather than as an empty string.
    connectionHandler.password = password.equals("") ? null : password;
    connectionHandler.mode = options.getConnectMode();
    // Settings port 21 counts as unchanged: with default_port 2121 and Settings at 21 the handler
    // gets 2121, while Settings at 990 gives 990.
    connectionHandler.port = (options.getPort() != 21) ? options.getPort() : defaultPort;
    // The dialog is shown before the thread starts, so onOpen or resetSession can close it.
    showConnectingDialog();
    new Thread(connectionHandler).start();
  }

  /** The handler connected: the remote table lists the session's folder. */
  public void onOpen() {
    // The session is set before the reload so the remote model lists with the new session.
    remoteModel.setSession(connectionHandler.session);
    reloadRemote();
    closeConnectingDialog();
  }

  /** The connect failed, or a disconnect: the session logs out, the remote table empties. */
  public void resetSession() {
    closeConnectingDialog();
    // A failed connect can leave no session, so quit is sent only when one exists.
    if (connectionHandler.session != null)
      client().quit();
    remoteModel.setSession(null);
    refreshRemoteTable();
  }

  /** The handler logged in again: back to the folder the remote table was in. */
  public void restoreRemotePath() {
    try {
      // The remote model keeps its folder as a String; a refused CWD only returns false and shows
      // nothing, while a lost connection throws and is shown.
      client().checkDirectory((String) remoteModel.getCurrentDirectory());
    }
    catch (FtpException e) {
      showError(e.getMessage());
    }
  }

  private void closeConnectingDialog() {
    // Calling it twice does nothing more, since the field is nulled after dispose.
    if (pendingDialog != null)
      pendingDialog.dispose();
    pendingDialog = null;
  }

  @Override
  public void showSettings() {
    options.showDialog();
    // Runs after the dialog returns so the tables pick up changes such as the date format, which
    // the settings test checks through a listed date.
    refreshTables();
  }

  @Override
  public void onLocalActivated(ActionEvent e) {
    int row = localTable.getSelectedRow();
    try {
      // getSelectedRow is -1 when nothing is selected; a file row does nothing here.
      if (row != -1 && localModel.isDirectoryAt(row)) {
        localModel.setCurrentDirectory(localModel.getEntry(row));
        refreshLocal();
        // The path field is updated only after the reread succeeds, since an exception skips this
        // line.
        updateLocalPath();
      }
    }
    catch (Exception x) {
      showError(x.getMessage());
    }
  }

  @Override
  public void onRemoteActivated(ActionEvent e) {
    int row = remoteTable.getSelectedRow();
    try {
      if (row != -1 && remoteModel.isDirectoryAt(row)) {
        // CWD goes by the row's name relative to the server's current folder; a refusal shows the
        // server's text but the listing is still reread.
        if (!client().checkDirectory(remoteModel.getNameAt(row)))
          showError(client().replyText);
        reloadRemote();
      }
    }
    catch (Exception x) {
      showError(x.getMessage());
    }
  }

  /** Deletes the selected rows, asking first where Settings says so. */
  public void delete(boolean local) {
    FileTableModel2 model = local ? localModel : remoteModel;
    int[] rows = (local ? localTable : remoteTable).getSelectedRows();
    try {
      for (int i = 0; i < rows.length; i++) {
        String name = model.getNameAt(rows[i]);
        boolean directory = model.isDirectoryAt(rows[i]);
        // The .. row is never deleted; a file asks when prompt-delete is set, a folder when
        // prompt-rmdir is, and any answer but Yes skips only that row.
        if (name.equals(FtpConstants.parentDirName)
            || ((directory ? options.isPromptRmdir() : options.isPromptDelete())
                && JOptionPane.showConfirmDialog(this, translate("mess.delete") + " " + name + "?",
                    translate("confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
          continue;
        if (local) {
          // Only with delete-not-empty is a local folder emptied first; a false deleteRow result
          // is shown with the name.
          if (directory && options.isDeleteNotEmpty())
            deleteContents((File) model.getEntry(rows[i]));
          if (!((FileTableModel) localModel).deleteRow(rows[i]))
            showError(translate("err.noDel") + " " + name);
        }
        else if (directory)
          client().removeDirectory(name, options.isDeleteNotEmpty());
        else
          client().delete(name);
      }
    }
    catch (Exception e) {
      // An exception ends the loop and leaves later rows untouched, yet the reload below still
      // runs.
      showError(e.getMessage());
    }
    model.reload();
  }

  private static void deleteContents(File directory) {
    File[] files = directory.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      // A symbolic link to a folder is not followed, so only the link goes; listFiles gives null
      // for a folder it cannot read and the loop then stops, and failed deletes are ignored here.
      if (files[i].isDirectory() && !Files.isSymbolicLink(files[i].toPath()))
        deleteContents(files[i]);
      files[i].delete();
    }
  }

  /** Asks a name and makes that folder in the current folder of one side. */
  public void makeDirectory(boolean local) {
    String name = JOptionPane.showInputDialog(this, translate("mess.mkdir"));
    // Cancel gives null; an empty answer is ignored as well.
    if (name == null || name.equals(""))
      return;
    try {
      // A false mkdir, for example when the name already exists, is shown as an error.
      if (local && !resolveFile(name).mkdir())
        showError(translate("err.noMkdir") + " " + name);
      else if (!local)
        client().makeDirectory(name);
    }
    catch (FtpException e) {
      showError(e.getMessage());
    }
    // Only the changed side is reread, even after an error.
    if (local)
      refreshLocal();
    else
      reloadRemote();
  }

  /**
   * Where a transfer starts when existing bytes of the file are there already (-1 when none):
   * 0 overwrites, existing resumes, -1 skips the file.
   */
  public long startOffset(String name, long existing) {
    // No existing bytes: start at 0 without asking.
    if (existing < 0)
      return 0;
    int choice = options.isPromptOverwrite() ? confirmOverwrite(name) : (options.isResume() ? 1 : 0);
    // Example: 500 bytes exist, the prompt is off and resume is on, so choice 1 returns 500 and
    // the transfer continues from byte 500; any choice past 1 gives -1 and the file is skipped.
    return (choice == 0) ? 0 : (choice == 1) ? existing : -1;
  }

  private long remoteSize(String name) {
    // Takes the size from the listing already shown instead of asking the server; the first row
    // whose name matches wins, and -1 means no such row.
    for (int i = 0; i < remoteModel.getEntryCount(); i++) {
      if (remoteModel.getNameAt(i).equals(name))
        return ((FileEntry) remoteModel.getEntry(i)).getInfo().size;
    }
    return -1;
  }

  /** Uploads the selected local files, or downloads the selected remote ones, off the event thread. */
  public void transfer(final boolean upload) {
    // Rows are read on the event thread before the worker starts and serve as model indexes for
    // the whole run.
    final int[] rows = (upload ? localTable : remoteTable).getSelectedRows();
    final TransferDialog dialog = new TransferDialog();
    new Thread() {
      public void run() {
        dialog.setShown(true);
        try {
          for (int i = 0; i < rows.length; i++) {
            // Folder rows are skipped; only files are transferred.
            if ((upload ? localModel : remoteModel).isDirectoryAt(rows[i]))
              continue;
            File file;
            String name;
            long existing;
            if (upload) {
              file = (File) localModel.getEntry(rows[i]);
              name = file.getName();
              // For an upload the existing size comes from the remote listing, so a name not
              // listed there starts at 0 without a question.
              existing = remoteSize(name);
              dialog.setTotalBytes(file.length());
            }
            else {
              FileEntry entry = (FileEntry) remoteModel.getEntry(rows[i]);
              name = entry.getName();
              file = resolveFile(name);
              // For a download a missing local file gives -1, so it starts at 0 without a
              // question.
              existing = file.exists() ? file.length() : -1;
              dialog.setTotalBytes(entry.getInfo().size);
            }
            long offset = startOffset(name, existing);
            if (offset < 0)
              continue;
            // 2 marks an upload and 1 a download for the dialog.
            dialog.startTransfer(upload ? 2 : 1, name);
            // seek sets the offset that RemoteEntry reads back through getOffset, to append to the
            // local file or to send REST.
            dialog.seek(offset);
            // A false result means the dialog cancelled, which stops the remaining files.
            if (!(upload ? client().upload(file, name, dialog) : client().download(name, file, dialog)))
              break;
          }
        }
        catch (Exception e) {
          showError(e.getMessage());
        }
        // stopTransfer runs after success, cancel or error; then the receiving side is reread.
        dialog.stopTransfer();
        if (upload)
          reloadRemote();
        else
          refreshLocal();
      }
    }.start();
  }
}
