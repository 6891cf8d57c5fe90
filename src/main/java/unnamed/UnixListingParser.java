/*
 * Parses one space-separated listing line into this entry's name and info. Empty pieces from
 * repeated spaces are skipped, and p counts the remaining fields in order: a type flag where "d"
 * marks a directory, permissions, a numeric uid, size, three date fields, then the name. A line
 * that splits into fewer than eight pieces leaves name null.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class UnixListingParser extends FileEntry {

  /*  construct file entry parsing unix style listing  */

  public UnixListingParser(){
  }

  public UnixListingParser( String unixFTPListing){
    // create attributes. Owners will not be set now
    info = new FileAttributes();
    String[] res = unixFTPListing.split(" ");
    StringBuffer dateBuf  = new StringBuffer();
    Calendar c = Calendar.getInstance();
    if( res.length < 8 ){
      name = null;
      return;
    }

    // p counts the non-empty fields seen so far
    int p = 0;
    for( int i=0; i<res.length; i++){
      String data = res[i];
      if(data.trim().equals("")) continue;
      switch(p){
        case 0:{
          info = new FileAttributes();
          if(data.equals("d")) info.isDirectory = true;
          break;
        }
        case 1:
          info.parsePermissions( data);
          break;

        case 2 :
          try {
            info.ownerId = Integer.parseInt(data);
          }catch(NumberFormatException nfe) {
            info.ownerId = 0;
          }

          break;

        case 3 :
          // A non-numeric size throws NumberFormatException out of the constructor.
          info.size = Long.parseLong(data);
          break;

        case 4 :
          res[i+2].indexOf(":");
          // falls through: this field is part of the date
        case 5 :
          dateBuf.append(data).append(" ");
          break;
        case 6 :
          dateBuf.append(data);
          try{
            Date d;
            // When the last date field contains a colon, the current year is prepended and "yyyy
            // MMM dd HH:mm" is used; otherwise that field is read as the year with "MMM dd yyyy".
            // Month names are English, as servers list them, and a parse failure only logs to
            // stderr and leaves lastModified untouched.
            if(data.indexOf(":") != -1){
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm", Locale.US);
              String date = c.get(Calendar.YEAR) + " " + dateBuf.toString();
              d = sdf.parse(date);
              // a date without its year lies in the last six months: one still to come is of last year
              if(d.getTime() > c.getTimeInMillis() + 86400000L)
                d = sdf.parse((c.get(Calendar.YEAR) - 1) + " " + dateBuf.toString());
              info.lastModified = d.getTime();
            }
            else{
              SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
              d = sdf.parse(dateBuf.toString());
              info.lastModified = d.getTime();
            }
          }catch(Exception e){
            System.err.println("unparsable data for " + unixFTPListing);
          }
          break;
        case 7:
          if(data!=null)
            name = data;
          else
            name = "";
          break;

        case 8:
          if( i > 7 ){
            for( int j=i; j<res.length;){
              if(info.isLink && res[j].trim().equals("->"))
                break;
              else
                name += " " + res[j++];
            }
          }
          break;
      }

      p++;
    }
    if(name != null)
      name = name.trim();
  }
}
