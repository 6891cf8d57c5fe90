/*
 * Supplies the rows of a local-file table by listing the current directory with File.listFiles,
 * adding the parent directory and, on Windows, the mounted drive roots. Each cell is answered as
 * an icon, a display name, a formatted date or a formatted size. The constructor finds the drives,
 * starts in the user's home directory and calls refresh. refresh rebuilds the shared entries
 * array, which getValueAt, getPath, renameRow and deleteRow all index by row; currentDir, entries,
 * dateFormat and the icons come from inherited FtpConstants state.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.filechooser.FileSystemView;

/**
 * This class keeps track of the local file slist to present
 * in a table
 */

public final class FileTableModel
extends FtpConstants
implements FileTableModel2
{
  /**
   * Drive roots found at construction; left null on systems other than Windows.
   */
  public Object[] roots;
  public FileSystemView fileSystemView = FileSystemView.getFileSystemView();

   public FileTableModel ()
   {
       windows = System.getProperty("os.name").indexOf("Windows") != -1;
      if (windows) {
         // under windows, we need to locate the installed drives to mount
         char testRoot[] = { 'C', ':', '\\' };
         ArrayList drives = new ArrayList();
         // Probes C: through Z: and keeps only those whose root directory exists, so A: and B: are
         // never listed.
         for (char drive = 'C'; drive <= 'Z'; drive++) {
         testRoot[0] = drive;
           File root = new File ( new String(testRoot) );
         if ( root.exists() )
            drives.add ( root );
         }
         roots = drives.toArray();
      }
      currentDir = new File(System.getProperty("user.home"));
      refresh();
   }

/**
 * Re-reads the directory contents
 */

@Override
public final boolean refresh()
{
   // A null currentDir means the drive list should be shown: the roots become the rows, and
   // currentDir is reset to the home directory for the next refresh.
   if (currentDir == null)
   {
      // show roots
      entries = new File[roots.length];
      System.arraycopy(roots, 0, entries, 0, roots.length);
      currentDir = new File(System.getProperty("user.home"));
      dateFormat = createDateFormat();
      return(true);
   }

   File currDir = (File) currentDir;          // shouldn't be null
   File parent = currDir.getParentFile();

   dateFormat = createDateFormat();

   synchronized (this)
   {
      // listFiles returns null when the path is not a readable directory; the method then reports
      // false.
      entries = currDir.listFiles();

      if (entries == null)
      {
          return(false);
      }

      // Room for the listing plus the drives when roots exist; for example, 3 files and 2 drives
      // give 5.
      int nRoots = ( (roots != null) ?
                   entries.length + roots.length : entries.length);

      // screen all files for a parent directory

      boolean foundParent = false;

      int i = 0;
      while (i < entries.length) {
         File entry = (File) entries[i];
         if ((entry.isDirectory() && entry.getName().equals("..")) ) {
            foundParent = true;
            break;
         }
         i++;
      }

      // With 3 files and 2 drives the new array has 6 slots: the files at 0 to 2, the parent at 3
      // and the drives at 4 and 5. Off Windows it holds the files followed by the parent.
      if ( (!foundParent) && (parent != null))
      {
         File reals[] = new File[nRoots + 1];
            reals[entries.length] = parent;
         System.arraycopy(entries, 0, reals, 0, entries.length);
         if (windows)
            System.arraycopy(roots, 0, reals, entries.length + 1, roots.length);
         entries = reals;
      }
         else if (windows)
         {
         // A top-level directory has no parent, so on Windows the drives follow the files
         // directly.
         File reals[] = new File[nRoots];
         System.arraycopy(roots, 0, reals, entries.length, roots.length);
         System.arraycopy(entries, 0, reals, 0, entries.length);
         entries = reals;
      }
   }

   int selected = tableState.selected;
   tableState.select(100);
   restoreSelection ( selected );

   // Tells listeners that the whole table changed so the view reloads every row.
   fireTableDataChanged();
   return ( true );
}

  @Override
  public final Object getValueAt(int row, int col) {
    // Row indexes refer to the entries array as the last refresh built it.
    File file = (File)entries[row];
    if (file == null)
      return("null ");
    switch (col) {
      case 0:
        // Directories get the parent or folder icon depending on the text that column 1 produces
        // for the same row.
        if (file.isDirectory())
        {
          if ( this.getValueAt(row, 1).equals("..") )
            return ( parentIcon );
          else
            return ( directoryIcon );
        }

        return (fileIcon);
      case 1:
        if (!file.isDirectory()) {
		return (file.getName());
	} else {
            // These need to be compressed if a folder has ...
            String filepath = file.getAbsolutePath();
            // A directory whose path equals the current directory's parent is the row that refresh
            // added, and it is shown as parentDirName.
            File currParent = ((File) currentDir).getParentFile();
            if (currParent != null &&
                    filepath.equals(currParent.getAbsolutePath()))
                return (parentDirName);
            // Drive roots show their letter in brackets, so C:\ becomes [C]; other directories get
            // a trailing slash.
            if (windows && fileSystemView.isDrive(file)) {
                return (new String(new char[] { '[', filepath.charAt(0), ']' }));
            } else {
                return ( file.getName() + "/" );
            }
        }
      case 2:
        return (dateFormat.format(new Date(file.lastModified())));
      case 3:
        // On Windows directories show an empty size; elsewhere whatever File.length() reports is
        // formatted.
        if (windows && file.isDirectory()) {
            return "";
        }
        return (formatSize(file.length()));
      default:
        break;
      }
      return(null);
}


    @Override
    public final String getPath(int rowIndex) {
      File file = (File)entries[rowIndex];
      return (file.getPath());
    }


  /**
   * Create a new name.
   */
  @Override
  public final boolean renameRow(int rowIndex, String newName) {
    // The renamed file goes into the current directory...
    String separator = System.getProperty("file.separator");

    File target = null;
    if (rowIndex < entries.length) {
      // Ensure that we have a full path...
      // (done so that newName could contain an absolute path if the user wanted to change the directory)
      if (newName.startsWith(separator) ||
          newName.indexOf(":") == 1) {
        // A name starting with the separator, or with a colon at index 1 as in D:\x, is taken as a
        // full path, which lets a rename also move the file.
        target = new File(newName);
      }
      else {
        // Otherwise the name is resolved inside the current directory.
        target = new File(currentDir + separator + newName);
      }
    }
    else {
      return(false);
    }

    // synchronized because entries may be not refresh...
    synchronized (entries) {
      // On success the row points at the new File and only that row is repainted; the directory is
      // not listed again.
      File source = (File)this.entries[rowIndex];
      if (source.renameTo(target)) {
        entries[rowIndex] = target;
        fireTableRowsUpdated(rowIndex, rowIndex);
      }
      else {
        return(false);
      }
    } // synchronized

    return(true);
  }  // renameRow

  public final boolean deleteRow(int iRow) throws Exception {
    // Can't delete the parent folder!
    if (this.getValueAt(iRow, 1).equals(parentDirName)) {
      // The parent row can never be deleted.
      return(false);
    }

    File file = (File)this.getEntry(iRow);
    // File.delete returns false for a missing file or a non-empty directory.
    if (!file.delete()) {
      return(false);
    }

    return(true);
  }  // deleteRow

}
