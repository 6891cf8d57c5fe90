package unnamed;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ConnectionHandler extends ConnectionTaskBase implements Runnable
{
  public static JComponent parentComponent;
  public FtpSession connector;

  public void run()
  {
    connect();
  }

  private FtpSession login() throws FtpException
  {
    RemoteEntry connector = new RemoteEntry();
    connector.startDirectory = directory;
    connector.userName = userName;

    connector.connect(host, port);
    connector.init();

    if(connector.setMode(mode))
    {
      if(password == null && !promptPassword(Messages.getString("mess.promptPass")))
      {
        connector.quit();
        return null;
      }

      if(connector.login(password))
      {
        connector.enablePassive();
        // Always connect to the home directory first
        connector.changeDirectory(System.getProperty("user.home"));
        connector.setListOption("I");
        if(directory != null)
        {
          connector.checkDirectory(directory);
        }

        return connector;
      }
      else
      {
        JOptionPane.showMessageDialog(parentComponent,
                                      Messages.getString("err.noLogin"),
                                      Messages.getString("err.noConnect"),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    connector.quit();
    return null;
  }

  public boolean connect()
  {
    try
    {
      connector = findConnection();

      if(connector != null)
      {
        pushConnection(connector);
        fireOpened(new FtpEvent(this));

        return true;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(parentComponent, e.getMessage());
    }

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
    while(!connections.isEmpty())
    {
      FtpSession connection = (FtpSession) connections.pop();

      if(connection.isConnected())
      {
        return connection;
      }
    }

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
      if(password == null)
      {
        return false;
      }

      connector.connect(host, port);
      connector.init();

      if(connector.setMode(mode) && connector.login(password))
      {
        fireAborted(new FtpEvent(this));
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
    ConnectionHandler.parentComponent = parent;
  }

  public void pushConnection(FtpSession session)
  {
    connections.push(session);
  }

  public void reset()
  {
    connections.clear();
    fireClosed(new FtpEvent(this));
  }
}
