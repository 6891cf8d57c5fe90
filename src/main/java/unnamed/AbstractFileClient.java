/*
 * Base session that keeps a current path, set or resolved by changeDirectory. Its other hooks are
 * defaults for subclasses to replace: checkDirectory returns false, listFiles throws, getMode
 * returns zero, and connect and init do nothing. isDirectory simply defers to checkDirectory.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class AbstractFileClient implements FtpSession
{
  public int bufferSize = 1024;
  public int blockSize = 4096;

  public String currentPath;
  public String separator = System.getProperty("file.separator");

  public AbstractFileClient()
  {
  }

  public boolean checkDirectory(String dir) throws FtpException
  {
    return false;
  }

  public void connect(String host, int port) throws FtpException
  {
  }

  public final boolean changeDirectory(String directory) throws FtpException
  {
    // A path starting with the separator, or with a drive letter such as C: (colon at index 1),
    // replaces the current path. Any other path is appended and made canonical, so "docs/../tmp"
    // from /home/u becomes /home/u/tmp.
    if(directory.startsWith(separator) || directory.indexOf(":") == 1)
    {
      currentPath = directory;
    }
    else
    {
      try
      {
        currentPath += separator + directory;
        File dir = new File(currentPath);
        currentPath = dir.getCanonicalPath();
      }
      catch(IOException e)
      {
        throw new FtpException(e.getMessage());
      }
    }

    return true;
  }

  public final String getCurrentPath()
  {
    return currentPath;
  }

  public List listFiles(String filter) throws FtpException
  {
    throw (new UnsupportedOperationException("Method ls() not yet implemented."));
  }

  public final boolean isDirectory(String directory) throws FtpException
  {
    return checkDirectory(directory);
  }

  public int getMode()
  {
    return 0;
  }

  public void init() throws FtpException
  {
  }
}
