/*
 * A file session as the handler and the remote table model drive it: connect and log in, move
 * between folders, list, rename.
 */
package unnamed;

import java.util.List;

public interface FtpSession {
  public void connect( String host, int port) throws FtpException;
  public void init() throws FtpException;
  public boolean setMode( int mode);
  public boolean login( String password) throws FtpException;
  public boolean isConnected();
  public boolean checkDirectory( String dir) throws FtpException;
  public boolean changeDirectory( String directory) throws FtpException;
  public boolean isDirectory( String directory) throws FtpException;
  public String getCurrentPath();
  public String getWorkingDirectory() throws FtpException;
  public List listFiles( String filter) throws FtpException;
  public void rename( String from, String to) throws FtpException;
  public int getMode();
}
