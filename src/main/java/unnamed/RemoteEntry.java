/*
 * The FTP client: one control connection, replies read with their codes, and a data connection in
 * passive or active mode for each listing and transfer. A refused command throws FtpException with
 * the server's code and text. changeDirectory, inherited, only keeps a local path; checkDirectory
 * moves on the server. Each exchange holds the client: a command from another thread waits until a
 * running transfer has read its final reply.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RemoteEntry extends AbstractFileClient
{
  public String startDirectory;
  public String userName;
  public boolean showHidden;
  public int replyCode;
  public String replyText = "";

  private int mode;
  private boolean passive;
  private Socket control;
  private BufferedReader reader;
  private Writer writer;

  private static final Pattern HOST_PORT = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)");

  @Override
  public synchronized void connect(String host, int port) throws FtpException
  {
    try
    {
      control = new Socket();
      control.connect(new InetSocketAddress(host, port), 10000);
      control.setSoTimeout(30000);
      reader = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
      writer = new OutputStreamWriter(control.getOutputStream(), "UTF-8");
    }
    catch(IOException e)
    {
      throw new FtpException(e.toString());
    }
    expect(readReply(), 2);
  }

  /** Asks the server's system name, which tells FileEntry how its listings look. */
  @Override
  public synchronized void init() throws FtpException
  {
    if(command("SYST") / 100 == 2)
    {
      FileEntry.setOsName(replyText);
    }
  }

  /** 0 for passive, 1 for active data connections. */
  public boolean setMode(int mode)
  {
    this.mode = mode;
    return mode == 0 || mode == 1;
  }

  @Override
  public int getMode()
  {
    return mode;
  }

  public void enablePassive()
  {
    passive = (mode == 0);
  }

  public synchronized boolean login(String password) throws FtpException
  {
    int code = command("USER " + userName);
    if(code / 100 == 3)
    {
      code = command("PASS " + password);
    }
    return code / 100 == 2;
  }

  /** The transfer type: "I" for binary, "A" for text. */
  public synchronized void setType(String type) throws FtpException
  {
    require("TYPE " + type, 2);
  }

  @Override
  public synchronized boolean checkDirectory(String dir) throws FtpException
  {
    return command("CWD " + dir) / 100 == 2;
  }

  /** Asks the server whether the control connection still answers. */
  public synchronized boolean isConnected()
  {
    try
    {
      return control != null && !control.isClosed() && command("NOOP") / 100 == 2;
    }
    catch(FtpException e)
    {
      return false;
    }
  }

  public synchronized String getWorkingDirectory() throws FtpException
  {
    require("PWD", 2);
    return replyText.substring(replyText.indexOf('"') + 1, replyText.lastIndexOf('"'));
  }

  public synchronized void rename(String from, String to) throws FtpException
  {
    require("RNFR " + from, 3);
    require("RNTO " + to, 2);
  }

  public synchronized void makeDirectory(String name) throws FtpException
  {
    require("MKD " + name, 2);
  }

  public synchronized void delete(String name) throws FtpException
  {
    require("DELE " + name, 2);
  }

  /** Removes a folder; with contents set, everything in it goes first. */
  public synchronized void removeDirectory(String name, boolean contents) throws FtpException
  {
    if(contents)
    {
      boolean shown = showHidden;
      showHidden = true;
      require("CWD " + name, 2);
      try
      {
        for(Iterator i = listFiles("").iterator(); i.hasNext();)
        {
          FileEntry entry = (FileEntry) i.next();
          if(entry.getInfo().isDirectory && !entry.getName().equals(".."))
          {
            removeDirectory(entry.getName(), true);
          }
          else if(!entry.getInfo().isDirectory)
          {
            delete(entry.getName());
          }
        }
      }
      finally
      {
        showHidden = shown;
        command("CDUP");
      }
    }
    require("RMD " + name, 2);
  }

  /** The folder's entries, without "." and, unless showHidden, without dot-files. */
  @Override
  public synchronized List listFiles(String filter) throws FtpException
  {
    List files = new ArrayList();
    Socket data = openData("LIST" + (showHidden ? " -a" : "") + (filter.equals("") ? "" : " " + filter), 0);
    try
    {
      BufferedReader lines = new BufferedReader(new InputStreamReader(data.getInputStream(), "UTF-8"));
      String line;
      while((line = lines.readLine()) != null)
      {
        FileEntry entry = FileEntry.parseLine(line);
        if(entry != null && !entry.getName().equals(".")
           && (showHidden || !entry.getName().startsWith(".") || entry.getName().equals("..")))
        {
          files.add(entry);
        }
      }
      data.close();
    }
    catch(IOException e)
    {
      throw new FtpException(e.toString());
    }
    expect(readReply(), 2);
    return files;
  }

  /** Fetches name into file, from the monitor's offset on; false when the monitor cancelled. */
  public synchronized boolean download(String name, File file, TransferDialog monitor) throws FtpException
  {
    try
    {
      OutputStream out = new FileOutputStream(file, monitor.getOffset() > 0);
      try
      {
        return transfer("RETR " + name, null, out, monitor);
      }
      finally
      {
        out.close();
      }
    }
    catch(IOException e)
    {
      throw new FtpException(e.toString());
    }
  }

  /** Sends file as name, from the monitor's offset on; false when the monitor cancelled. */
  public synchronized boolean upload(File file, String name, TransferDialog monitor) throws FtpException
  {
    try
    {
      InputStream in = new FileInputStream(file);
      try
      {
        in.skip(monitor.getOffset());
        return transfer("STOR " + name, in, null, monitor);
      }
      finally
      {
        in.close();
      }
    }
    catch(IOException e)
    {
      throw new FtpException(e.toString());
    }
  }

  private boolean transfer(String command, InputStream from, OutputStream to, TransferDialog monitor)
      throws FtpException, IOException
  {
    setType(monitor.binary ? "I" : "A");
    long done = monitor.getOffset();
    boolean running = true;
    Socket data = openData(command, done);
    try
    {
      InputStream in = (from == null) ? data.getInputStream() : from;
      OutputStream out = (to == null) ? data.getOutputStream() : to;
      byte[] buffer = new byte[blockSize];
      int n;
      while(running && (n = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, n);
        done += n;
        running = monitor.setBytesDone(done);
      }
    }
    finally
    {
      data.close();
    }
    monitor.reply(readReply(), replyText);
    if(running)
    {
      expect(replyCode, 2);
    }
    return running;
  }

  /**
   * Opens the data connection for command and sends it, after REST where offset is not 0; the
   * server's 1xx reply is read.
   */
  private Socket openData(String command, long offset) throws FtpException
  {
    Socket data = null;
    ServerSocket listener = null;
    try
    {
      if(passive)
      {
        require("PASV", 2);
        Matcher m = HOST_PORT.matcher(replyText);
        if(!m.find())
        {
          throw new FtpException(replyCode, replyText);
        }
        data = new Socket(control.getInetAddress(),
                          Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6)));
      }
      else
      {
        listener = new ServerSocket(0, 1, control.getLocalAddress());
        listener.setSoTimeout(30000);
        byte[] a = control.getLocalAddress().getAddress();
        int port = listener.getLocalPort();
        require("PORT " + (a[0] & 255) + "," + (a[1] & 255) + "," + (a[2] & 255) + "," + (a[3] & 255)
                + "," + (port >> 8) + "," + (port & 255), 2);
      }
      if(offset > 0)
      {
        require("REST " + offset, 3);
      }
      require(command, 1);
      if(listener != null)
      {
        data = listener.accept();
      }
      return data;
    }
    catch(IOException e)
    {
      throw new FtpException(e.toString());
    }
    finally
    {
      try
      {
        if(listener != null)
        {
          listener.close();
        }
        if(data != null && replyCode / 100 != 1)
        {
          data.close();
        }
      }
      catch(IOException e)
      {
      }
    }
  }

  /** Logs out and closes the control connection. */
  public synchronized void quit()
  {
    try
    {
      command("QUIT");
    }
    catch(FtpException e)
    {
    }
    close();
  }

  private void require(String command, int replyClass) throws FtpException
  {
    expect(command(command), replyClass);
  }

  /** Throws the server's refusal unless code is of replyClass (1 to 5). */
  private void expect(int code, int replyClass) throws FtpException
  {
    if(code / 100 != replyClass)
    {
      throw new FtpException(replyCode, replyText);
    }
  }

  private int command(String command) throws FtpException
  {
    try
    {
      writer.write(command + "\r\n");
      writer.flush();
    }
    catch(IOException e)
    {
      close();
      throw new FtpException(e.toString());
    }
    return readReply();
  }

  /** Reads one reply, all its lines; replyText is the text of its last line. */
  private int readReply() throws FtpException
  {
    try
    {
      String line = reader.readLine();
      // a reply of several lines starts with "123-" and ends with "123 "
      String last = (line != null && line.length() > 3 && line.charAt(3) == '-') ? line.substring(0, 3) + " " : "";
      while(line != null && !line.startsWith(last))
      {
        line = reader.readLine();
      }
      if(line == null)
      {
        close();
        throw new FtpException("The server closed the connection");
      }
      replyCode = Integer.parseInt(line.substring(0, 3));
      replyText = line.substring(4);
      return replyCode;
    }
    catch(IOException e)
    {
      close();
      throw new FtpException(e.toString());
    }
  }

  private void close()
  {
    try
    {
      control.close();
    }
    catch(IOException e)
    {
    }
  }
}
