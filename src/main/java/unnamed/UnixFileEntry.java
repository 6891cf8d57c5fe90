/*
 * Parses one line of a Unix-style long listing by splitting it on single spaces and skipping the
 * empty pieces that runs of spaces produce. Each remaining token is handled by its position:
 * permissions, link count, owner, group, size, three date tokens, then the name. A line with fewer
 * than 8 pieces, or one that never reaches the name token, leaves name null, which
 * FileEntry.parseLine treats as a failed parse.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class UnixFileEntry
   extends FileEntry
{

public UnixFileEntry() {
}

public UnixFileEntry(String dirEntry)
{
   // Counts non-empty tokens, while i indexes the raw split pieces.
   int fieldNum = 0;
   String fields[] = dirEntry.split(" ");
   String dateStr = "";
   Calendar now = Calendar.getInstance();
   if (fields.length < 8) {
      name = null;
      return;
   }
   for (int i = 0; i < fields.length; i++)
   {
      if (fields[i].trim().equals(""))
         continue;
      switch (fieldNum)
      {
      case 0:
         // The first token creates info, so every later case relies on it existing.
         info = new FileAttributes();
         info.parsePermissions(fields[i]);
         break;
      case 1:
         try {
            @SuppressWarnings({ "unused" })
			int linkCount = Integer.parseInt(fields[i]);
            }
         catch (NumberFormatException nex) {
         }
         break;
      case 2:
         try {
            info.ownerId = Integer.parseInt(fields[i]);
            }
         catch (NumberFormatException nex) {
            info.ownerId = 0;
         }
         break;
      case 3:
         try {
            info.groupId = Integer.parseInt(fields[i]);
         }
         catch (NumberFormatException nex) {
            info.groupId = 0;
         }
         break;
      case 4:
         // a device lists its major and minor numbers, as "4,  64", where a file's size stands
         if (fields[i].endsWith(",")) {
            while (fields[++i].trim().equals(""))
               ;
         }
         else
            info.size = Long.parseLong(fields[i]);
         break;
      case 5:
         boolean hasYear = fields[i + 2].indexOf(":") == -1;
      case 6:
      case 7:
         // Month, day and the time-or-year token are joined with single spaces into dateStr.
         dateStr += fields[i];
         if (fieldNum < 7)
            dateStr += " ";
         else {
            try {
               SimpleDateFormat formatter;
               Date when;
               // A colon in the last date token means the listing left out the year, so the
               // current year is prefixed; otherwise that token is the year itself.
               if (fields[i].indexOf(":") != -1) {
                  formatter = new SimpleDateFormat("yyyy MMM dd HH:mm", Locale.US);
                  dateStr = now.get(Calendar.YEAR) + " " + dateStr;
                  // If the result falls more than one day (86,400,000 ms) in the future, it is
                  // reparsed with the previous year; dateStr.substring(4) drops the four-digit
                  // year but keeps the space that follows it.
                  when = formatter.parse(dateStr);
                  // a date without its year lies in the last six months: one still to come is of last year
                  if (when.getTime() > now.getTimeInMillis() + 86400000L)
                     when = formatter.parse((now.get(Calendar.YEAR) - 1) + dateStr.substring(4));
               } else {
                  formatter = new SimpleDateFormat("MMM dd yyyy", Locale.US);
                  when = formatter.parse(dateStr);
               }
               info.lastModified = when.getTime();
            } catch (Exception ex) {
               // An unparsable date is only logged; the entry keeps whatever lastModified
               // FileAttributes started with and is still returned.
               System.err.println( "unparsable data for " + dirEntry );
            }
         }
         break;
      case 8:
         // The first name token; case 9 appends any further tokens.
         name = ( fields[i] == null ) ? "" : fields[i];
         break;
      case 9:
         if (i > 8) {
            while (i < fields.length) {
               // For a symbolic link the name stops at "->", so the link target is not included in
               // the name.
               if (info.isLink && fields[i].trim().equals("->")) {
                  i++;
                  break;
               }
               name += " " + fields[i++];
            }
         }
         break;
      }
      fieldNum++;
   }
   if (name != null)
      name = name.trim();
}
}
