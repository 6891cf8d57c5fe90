/*
 * Event object carrying only its source, with no extra data.
 */
package unnamed;

import java.util.EventObject;

public final class FtpEvent extends EventObject {

  public FtpEvent( Object source )
  {
    super( source);
  }
}
