/*
 * Parses one fixed-column line of a Windows-style listing: the date and time come from columns 0
 * to 16, <DIR> from 24 to 28 or a size from 30 to 38, and the name from column 39 to the end. An
 * unparsable size returns before the name is set, leaving it null so that parseLine retries the
 * line with the Unix parser.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WinFileEntry
  extends FileEntry
{

  public WinFileEntry() {
  }

public WinFileEntry (String dirEntry)
{
   info = new FileAttributes();

   // on windows, this is a size

   String numEntry;
   String dirCheck = dirEntry.substring (24,29);

   // Directories carry no size, so only files go through the size parse.
   if (dirCheck.equals("<DIR>"))
     info.isDirectory = true;
   else
   {
      numEntry = dirEntry.substring (30,39);
      if (numEntry == null)
        numEntry = "0";
      
      try {
       info.size = Long.parseLong(numEntry.trim());
      }
      catch (Exception ex) {
        return;
      }
   }

   // Column 9 is skipped so that the date part (0 to 8, ending in a space) and the time with its
   // AM/PM suffix (10 to 16) join as the pattern below expects.
   String dateString = dirEntry.substring (0,9) + dirEntry.substring (10,17);  

   SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd-yy hh:mma", Locale.US);
   // A bad date leaves lastModified untouched, and the entry still counts as parsed.
   try {
       Date when = formatter.parse(dateString);
       info.lastModified = when.getTime();
   } catch (ParseException e) {
       // we failed to parse it, but that's ok..
   }

   name = dirEntry.substring (39, dirEntry.length());
}
}
