/*
 * Holds one remote entry's attributes and turns a Unix ls permission string into type flags and a
 * numeric mode.
 */
package unnamed;

import java.util.Date;

public final class FileAttributes
{
  public long size;
  public int linkCount;
  public int ownerId;
  public int groupId;
  public int permissions;
  public long lastModified;
  public boolean isDirectory;
  public boolean isReadable;
  public boolean isLink;
  public boolean isParent;

  public boolean parsePermissions(String permissions)
  {
    // Non-Unix listings skip parsing, leaving the flags false and permissions 0, yet still return
    // true.
    if (!FileEntry.isNonUnixListing())
    {
      // Expects at least 10 characters, like "drwxr-x---". Each triplet is ORed as 4/2/1 and then
      // shifted left 3, so that example gives octal 750 (488 decimal).
      isDirectory = (permissions.charAt(0) == 'd');

      isLink = (permissions.charAt(0) == 'l');

      //owner
      this.permissions |= (permissions.charAt(1) == 'r') ?
          4 : 0;
      this.permissions |= (permissions.charAt(2) == 'w') ?
          2 : 0;
      this.permissions |= (permissions.charAt(3) == 'x') ?
          1 : 0;

      this.permissions = this.permissions << 3;
      //group
      this.permissions |= (permissions.charAt(4) == 'r') ?
          4 : 0;
      this.permissions |= (permissions.charAt(5) == 'w') ?
          2 : 0;
      this.permissions |= (permissions.charAt(6) == 'x') ?
          1 : 0;

      this.permissions = this.permissions << 3;
      //other
      this.permissions |= (permissions.charAt(7) == 'r') ?
          4 : 0;
      this.permissions |= (permissions.charAt(8) == 'w') ?
          2 : 0;
      this.permissions |= (permissions.charAt(9) == 'x') ?
          1 : 0;

    }

    return true;
  }

  public String getLastModifiedString()
  {
    // Date.toString uses the JVM default time zone.
    return new Date(this.lastModified).toString();

  }

  public static int getDefaultValue()
  {
    return 0;
  }

  public FileAttributes()
  {
  }
}
