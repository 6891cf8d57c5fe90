/*
 * Holds connection parameters, a stack of sessions and a list of FtpPanel listeners, and notifies every
 * listener for open, close and reconnect; the FtpEvent argument is not passed on.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

public abstract class ConnectionTaskBase
{
  public final void addListener(FtpPanel l) {
    // Copy-on-write: the new listener goes into a clone that then replaces listeners, so the old
    // vector is never changed; a listener already present is not added again.
    Vector v = (listeners == null ? new Vector(2) : (Vector)listeners.clone());
    if(!v.contains(l)){
      v.addElement(l);
      listeners = v;
    }
  }


  public final void fireOpened( FtpEvent evt) {
    if(listeners == null) return;
    final int size = listeners.size();
    for(int i=0; i<size; i++){
      ((FtpPanel)listeners.elementAt(i)).onOpen();
    }
  }

  public final void fireClosed( FtpEvent evt) {
    if(listeners == null) return;
    final int size = listeners.size();
    for(int i=0; i<size; i++){
      ((FtpPanel)listeners.elementAt(i)).resetSession();
    }
  }

  public final void fireReconnected( FtpEvent evt) {
    if(listeners == null) return;
    final int size = listeners.size();
    for(int i=0; i<size; i++){
      ((FtpPanel)listeners.elementAt(i)).restoreRemotePath();
    }
  }


  public Stack connections = new Stack();

  public String host, userName, directory, password;
  public int port, mode;
  public Vector listeners = new Vector();

}
