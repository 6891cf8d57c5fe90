/*
 * Orders either local java.io.File objects or remote FileEntry objects for a sortable table.
 * compare picks a key by sortColumn (0 type, 1 name, 2 date, 3 size) and multiplies it by
 * sortOrder. sortOrder starts at -1 and flips when setSortColumn picks the same column again. Both
 * arguments are cast to the first one's type, so a list must not mix the two. currentDirectory is
 * read only for File name sorting.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator
{
  public int sortColumn = 0;
  public int sortOrder = -1;

  public File currentDirectory;

  public FileComparator()
  {
  }

  public int compare(Object arg0, Object arg1)
  {
    int result = 0;

    switch (sortColumn)
    {
      case 0:
        result = compareByType(arg0, arg1);
        break;

      case 1:
        result = compareByName(arg0, arg1);
        break;

      case 2:
        result = compareByDate(arg0, arg1);
        break;

      case 3:
        result = compareBySize(arg0, arg1);
        break;

      default:
        return 0;
    }

    // With sortOrder -1, a directory minus a file gives a positive type difference, which turns
    // negative, so directories sort first.
    return result * sortOrder;
  }


  private static int compareByType(Object arg0, Object arg1)
  {
    if (arg0 instanceof File)
    {
      File file0 = (File) arg0;
      File file1 = (File) arg1;

      // The ±10000000 gap keeps directories and files apart, and the root bonus of 1000 lifts
      // roots within their group. The largest difference, 20001000, fits in an int.
      int fileRank0 = file0.isDirectory() ? 10000000 : -10000000;
      int fileRank1 = file1.isDirectory() ? 10000000 : -10000000;

      if (file0.getParent() == null)
      {
        // a file system root ranks above other folders
        fileRank0 += 1000;
      }

      if (file1.getParent() == null)
      {
        // ditto
        fileRank1 += 1000;
      }

      return fileRank0 - fileRank1;
    }

    FileEntry file0 = (FileEntry) arg0;
    FileEntry file1 = (FileEntry) arg1;

    // FileEntry ranks are 2 for directories and 1 otherwise, with no root bonus.
    int fileRank0 = file0.getInfo().isDirectory ? 2 : 1;
    int fileRank1 = file1.getInfo().isDirectory ? 2 : 1;

    return fileRank0 - fileRank1;
  }

  private int compareByName(Object arg0, Object arg1)
  {
    if (arg0 instanceof File)
    {
      File file0 = (File) arg0;
      File file1 = (File) arg1;

      try
      {
        File parent;
        // The parent-folder case applies only when currentDirectory is set and has a parent.
        if (currentDirectory != null &&
            (parent = currentDirectory.getParentFile()) != null)
        {
          // The entry equal to currentDirectory's parent is compared using
          // FtpConstants.parentDirName instead of its own name.
          if (file0.getAbsolutePath().equals(parent.getAbsolutePath()))
          {
            // always place parent folder (.. or ..\) at top
            return FtpConstants.parentDirName.compareTo(file1.getName());
          }

          else if (file1.getAbsolutePath().equals(parent.getAbsolutePath()))
          {
            // ditto
            return file1.getName().compareTo(FtpConstants.parentDirName);
          }
        }

        return file0.getName().compareTo(file1.getName());
      }
      catch (Exception e)
      {
        return 0;
      }
    }

    else if (arg0 instanceof FileEntry)
    {
      FileEntry f0 = (FileEntry) arg0;
      FileEntry f1 = (FileEntry) arg1;

      return f0.getName().compareTo(f1.getName());
    }
    else
    {
      return 0;
    }

  }

  private static int compareBySize(Object arg0, Object arg1)
  {
    if (arg0 instanceof File)
    {
      File file0 = (File) arg0;
      File file1 = (File) arg1;

      // Lengths of Integer.MAX_VALUE or more go through Long.compare. Below that, the int
      // difference cannot overflow; for example, 500 - 300 gives 200.
      if (file0.length() >= Integer.MAX_VALUE ||
          file1.length() >= Integer.MAX_VALUE)
      {
        return Long.compare(file0.length(), file1.length());
      }
      else
      {
        return (int) file0.length() - (int) file1.length();
      }
    }

    FileEntry file0 = (FileEntry) arg0;
    FileEntry file1 = (FileEntry) arg1;

    return Long.compare(file0.getInfo().size, file1.getInfo().size);
  }

  private static int compareByDate(Object arg0, Object arg1)
  {
    if (arg0 instanceof File)
    {
      File file0 = (File) arg0;
      File file1 = (File) arg1;
      // Dates compare in whole seconds: 1500 ms apart gives 1, while 900 ms gives 0, a tie.
      return (int) ( (file0.lastModified() - file1.lastModified()) / 1000);
    }
    FileEntry file0 = (FileEntry) arg0;
    FileEntry file1 = (FileEntry) arg1;

    return (int) ( (file0.getInfo().lastModified - file1.getInfo().lastModified) /
                  1000);
  }

  public void setSortColumn(int column)
  {
    // Choosing the sorted column again reverses the order, and a new column keeps the current
    // direction.
    if (sortColumn == column)
    {
      sortOrder *= -1;
    }
    sortColumn = column;
  }
}
