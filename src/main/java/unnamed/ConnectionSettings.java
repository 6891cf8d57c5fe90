/*
 * Table model for a remote directory listing held in the inherited entries array. refresh
 * reconnects through the handler if needed, lists the session's working directory and adds a ".."
 * row when the server sent none and the directory is not the root. It then restores the selection
 * and fires the insert. getValueAt maps each row to icon, name, date and size columns, while
 * renameRow and getPath act on the same rows. The handler field must be set before refresh can
 * reconnect.
 */
package unnamed;

import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public final class ConnectionSettings extends FtpConstants implements FileTableModel2
{
  public ConnectionHandler handler;

  public ConnectionSettings()
  {
    // On Windows, column 3 stays blank for directories.
    windows = FileEntry.isWindows();
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    Object val = null;
    try
    {
      FileEntry entry = (FileEntry) entries[row];
      FileAttributes attributes = entry.getInfo();

      switch(col)
      {
      case 0:
        if(attributes.isDirectory)
        {
          // The ".." row always gets the folder icon, and other directories the user cannot read
          // get the locked label. The name is fetched by calling column 1 recursively.
          if(getValueAt(row, 1).equals("..")
             || attributes.isReadable)
          {
            val = directoryIcon;
          }
          else
          {
            val = lockedDirLabel;
          }
        }
        else
        {
          val = fileIcon;
        }
        break;
      case 1:
        val = entry.getName();
        break;
      case 2:
        // lastModified is epoch milliseconds, formatted with the dateFormat rebuilt in each
        // refresh.
        val = dateFormat.format(new Date(attributes.lastModified));
        break;
      case 3:
        // Files always show a size, and directories show one unless windows is set; for example,
        // 204800 bytes shows as 200KB.
        if(!attributes.isDirectory || !windows)
        {
          val = formatSize(attributes.size);
        }
        else
        {
          val = "";
        }
      }
    }
    catch(Exception e)
    {
      System.err.println("Null pointer Exception for " + row + " , " + col);
    }

    return val;
  }

  @Override
  public boolean renameRow(int row, String newName)
  {
    // Out-of-range rows are ignored. The server rename runs first, so the local name and the
    // repaint change only if it succeeded.
    if(row < entries.length)
    {
      FileEntry file = (FileEntry) entries[row];

      try
      {
        session.rename(file.getName(), newName);
        file.setName(newName);

        fireTableRowsUpdated(row, row);
        return true;
      }
      catch(FtpException e)
      {
        // the server's reason; the caller then says which file was not renamed
        JOptionPane.showMessageDialog(ConnectionHandler.parentComponent, e.getMessage());
      }
    }

    return false;
  }

  public boolean isRowEditable(int row)
  {
    return false;
  }

  @Override
  public String getPath(int row)
  {
    FileEntry entry = (FileEntry) entries[row];

    String path = currentDir.toString();

    // Avoids a doubled or missing slash: "/pub/" + "a.txt" is kept as is, while "/pub" + "a.txt"
    // becomes "/pub/a.txt".
    if(path.endsWith("/") || entry.getName().startsWith("/"))
    {
      return path + entry.getName();
    }
    else
    {
      return path + "/" + entry.getName();
    }
  }

  @Override
  public void clearRows()
  {
    entries = null;
    fireTableStructureChanged();
  }

  @Override
  public boolean refresh()
  {
    // The date format is rebuilt on each refresh before any cells are drawn.
    dateFormat = createDateFormat();

    List files = null;

    // Set this flag unless the parent folder has been received
    boolean addEntry = true;

    FileEntry entry;

    try
    {
      // Locking the model keeps two refreshes on it from interleaving the session calls with the
      // swap of entries.
      synchronized(this)
      {
        if(entries != null)
        {
          fireTableRowsDeleted(0, entries.length);
        }

        if(!session.isConnected())
        {
          handler.reconnect();
        }

        ((RemoteEntry) session).showHidden = options.isShowHidden();
        files = session.listFiles("");

        // A null listing leaves entries as they were and reports failure.
        if(files == null)
        {
          return false;
        }

        entries = files.toArray();
      }

      // Does the list contain the parent directory?
      for(int i = 0; i < entries.length; i++)
      {
        entry = (FileEntry) entries[i];

        if(entry.getInfo().isDirectory
           && entry.getName().equals(".."))
        {
          addEntry = false;
          break;
        }
      }

      currentDir = session.getWorkingDirectory();

      // The root has no parent, so no ".." row is added there. The list is converted again so the
      // added row reaches the table.
      if(addEntry && !currentDir.equals("/"))
      {
        files.add(FileEntry.createParentEntry());
        // Copy the elements back into the arraylist
        entries = files.toArray();
      }

      // The current selection is saved before tableState changes it and is then handed to
      // restoreSelection.
      int savedValue = tableState.selected;
      tableState.select(100);

      restoreSelection(savedValue);
      fireTableRowsInserted(0, entries.length);

      return true;
    }
    catch(FtpException e)
    {
      // A listing failure resets Messages and returns false.
      Messages.reset();
    }

    return false;
  }
}
