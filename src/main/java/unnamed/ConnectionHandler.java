/*
 * Finds or opens an FTP session for the inherited connection settings and tells listeners about
 * it. connect pops cached sessions until a connected one turns up, else logs in afresh when a host
 * is set, then fires an opened or closed event. reconnect reopens the held session with the stored
 * password. Every dialog uses one static parent component shared by all instances.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ConnectionHandler extends ConnectionTaskBase implements Runnable
{
  public static JComponent parentComponent;
  public FtpSession session;

  public void run()
  {
    connect();
  }

  private FtpSession login() throws FtpException
  {
    RemoteEntry client = new RemoteEntry();
    client.startDirectory = directory;
    client.userName = userName;

    client.connect(host, port);
    client.init();

    // Login goes on only when the server accepts the mode. A null password is asked for in a
    // dialog, and cancelling quits the client and returns null.
    if(client.setMode(mode))
    {
      if(password == null && !promptPassword(Messages.get("mess.promptPass")))
      {
        client.quit();
        return null;
      }

      if(client.login(password))
      {
        client.enablePassive();
        // Always connect to the home directory first
        client.changeDirectory(System.getProperty("user.home"));
        // "I" is the FTP image (binary) type.
        client.setType("I");
        if(directory != null)
        {
          client.checkDirectory(directory);
        }

        return client;
      }
      else
      {
        JOptionPane.showMessageDialog(parentComponent,
                                      Messages.get("err.noLogin"),
                                      Messages.get("err.noConnect"),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    // Reached when the mode is refused or the login fails, so the client is quit and nothing is
    // returned.
    client.quit();
    return null;
  }

  public boolean connect()
  {
    try
    {
      session = findConnection();

      if(session != null)
      {
        pushConnection(session);
        fireOpened(new FtpEvent(this));

        return true;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(parentComponent, e.getMessage());
    }

    // Reached when no session was found or an exception was caught, so listeners hear either
    // opened or closed.
    fireClosed(new FtpEvent(this));

    return false;
  }

  private boolean promptPassword(String message)
  {
    JTextField passwordField = new JPasswordField(20);
    Object[] ob = {passwordField};

    int result = JOptionPane.showConfirmDialog(parentComponent, ob, message,
                                               JOptionPane.OK_CANCEL_OPTION);
    if(result == JOptionPane.OK_OPTION)
    {
      password = passwordField.getText();

      return true;
    }

    return false;
  }

  public FtpSession findConnection()
  {
    // Sessions that are no longer connected are popped and dropped, so the store shrinks as it is
    // searched.
    while(!connections.isEmpty())
    {
      FtpSession connection = (FtpSession) connections.pop();

      if(connection.isConnected())
      {
        return connection;
      }
    }

    // Without a host, null is returned at once. A login failure is shown in a dialog and also
    // yields null.
    if(host != null)
    {
      try
      {
        return login();
      }
      catch(Exception e)
      {
        JOptionPane.showMessageDialog(parentComponent, e.getMessage());
      }
    }

    return null;
  }

  public boolean reconnect()
  {
    try
    {
      // A reconnect never prompts; with no stored password it gives up at once.
      if(password == null)
      {
        return false;
      }

      session.connect(host, port);
      session.init();

      if(session.setMode(mode) && session.login(password))
      {
        fireReconnected(new FtpEvent(this));
        return true;
      }
    }
    catch(FtpException e)
    {
      JOptionPane.showMessageDialog(parentComponent, e.getMessage());
    }

    return false;
  }

  public void setParentComponent(JComponent parent)
  {
    // The field is static, so this changes the dialog parent for every handler and for
    // ConnectionSettings.renameRow too.
    ConnectionHandler.parentComponent = parent;
  }

  public void pushConnection(FtpSession session)
  {
    connections.push(session);
  }

  public void reset()
  {
    // Forgets every cached session and tells listeners the connection closed.
    connections.clear();
    fireClosed(new FtpEvent(this));
  }
}
