/*
 * Base for transfer progress sources, holding public byte counters and timestamps. It also formats
 * sizes and clock times for display.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class TransferBase implements TransferStatsSource
{
  public long startTime;
  public long endTime;
  public long totalBytes;
  public long bytesRemaining;
  public long bytesDone;
  public String currentName = "";

  public boolean showTime = true;
  public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  public TransferBase()
  {
    // With GMT, a millisecond count formats with no local offset; for example, 3725000 prints
    // 01:02:05.
    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * Megabytes are decimal, so 10500000 gives 10MB, while kilobytes are binary, so 204800 gives
   * 200KB. Amounts up to 102400 stay in bytes.
   */
  public static String formatSize(long bytes)
  {
    // Use megabytes
    if(bytes > 10000000)
    {
      return Long.toString(bytes / 1000000) + "MB";
    }
    // Use kilobytes
    else if(bytes > 102400)
    {
      return Long.toString(bytes / 1024) + "KB";
    }

    else
    {
      return Long.toString(bytes) + " " + Messages.get("bytes");
    }
  }

  public final long getBytesTransferred()
  {
    return bytesDone;
  }

  public long lastBytes;
  public long bytesCurrent;
}
