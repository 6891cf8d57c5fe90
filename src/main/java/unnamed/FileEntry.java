/*
 * Turns one line of a server directory listing into a FileEntry, picking a parser from the server
 * system name held in the static osName. Windows-style servers try the fixed-column WinFileEntry
 * first and fall back to UnixFileEntry, NetWare servers use UnixListingParser, and all others use
 * UnixFileEntry. A parse counts as failed when the entry's name stays null, and parseLine then
 * returns null. setOsName has to be called before parsing, because the empty default matches
 * neither Windows nor NetWare and so selects the Unix parser.
 */
package unnamed;

/**
 * FileEntry stores all of the information for a given file.
 */

public class FileEntry
{
  /**
   * Attributes filled in by the subclass parsers; null until a parser or setInfo assigns them.
   */
  public FileAttributes info;
  /**
   * Shared by every entry; isWindows and isNetWare test substrings of it.
   */
  private static String osName  = "";

  public FileEntry() {
  }

  public static FileEntry parseLine (String dirEntry)
  {
    FileEntry entry = null;
    if (isWindows()) {
      entry = new WinFileEntry(dirEntry);
      // A null name means the fixed-column parse failed, so the same line is retried as a Unix
      // listing; an exception from that retry makes the method return null.
      if (entry.getName() == null) {
        try {
          entry = new UnixFileEntry(dirEntry);
        } catch (Exception ex) {
          return null;
        }
      }
    } else if (isNetWare()) {
      entry = new UnixListingParser(dirEntry);
    } else if (!dirEntry.startsWith("total")) {
      // Reached only for lines not starting with "total"; such a summary line leaves entry null
      // and is returned as null below.
      entry = new UnixFileEntry(dirEntry);
    }
    if (entry == null || entry.getName() == null)
      return null;
    return entry;
   }

   /**
    * Builds the synthetic ".." row with the entry class that matches the server type, flagged as
    * both a directory and the parent so a listing can offer a way up.
    */
   public static FileEntry createParentEntry() {

      FileEntry parent = null;

      if (isWindows())
         parent = new WinFileEntry();
      else
         parent = new UnixFileEntry();
      
      parent.setName("..");
      FileAttributes parentInfo = new FileAttributes();
      parentInfo.isDirectory = true;
      parentInfo.isParent = true; 
      parent.setInfo(parentInfo);
      return parent;
      
      }

   public final String getName()
   {
      return(this.name);
   }

   public final FileAttributes getInfo()
   {
      return(this.info);
   }

  public static void setOsName (String osName)
  {
      FileEntry.osName = osName;
  }

  /** true where the listing's rights field is not Unix permission bits */
  public static boolean isNonUnixListing() {
      return isNetWare();
  }

  public static boolean isNetWare() {
      return osName.indexOf("NETWARE") != -1;
  }

  public static boolean isWindows()
  {
    // A case-sensitive substring test: any osName containing "MS" or "Windows" counts.
    return osName.indexOf("MS") != -1 || osName.indexOf("Windows") != -1;
   }

   public final void setInfo ( FileAttributes ent )
   {
      this.info = ent;
   }

   public final void setName ( String str )
   {
     this.name = str;
   }

   public String name;
}
