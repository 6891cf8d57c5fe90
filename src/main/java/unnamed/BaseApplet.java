/*
 * Builds the applet window from configuration and joins the panel to the connection
 * engine. init runs the inherited init and loadConfig, then uses config keys to show or hide the
 * menu bar and toolbar, tint the background, and prefill host, user, port and transfer mode.
 * start, which the applet lifecycle calls after init, links panel and engine to each other inside
 * a privileged block.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class BaseApplet extends FtpApplet {
  //Construct the applet
  public BaseApplet() {
  }
  public String version = "Demo FTP Applet Version 1.04";

  //Initialize the applet
  public void init() {
    System.out.println(version);
    System.out.println("Copyright (C) 2006 Example Works (Pvt) Ltd.");
    System.out.println("Copyright (C) 2006 Demo Labs (Pvt) Ltd.");
    OptionsPanel options=null;
    JToolBar t=null;

    options= panel.options;
    super.init();
    loadConfig();
    getContentPane().setLayout( new BorderLayout() );
    if(!config.isSet("hide_menu") && !config.isSet("hide_menubar"))
      setJMenuBar(panel.menuBar);

    // toolBarShown is false with the large-icon layout when the toolbar is hidden, and true when
    // it is built and docked NORTH. t stays null when hidden, so below only the content pane is
    // tinted.
    if(config.isSet("hide_toolbar")) {
      panel.toolBarShown=false;
      panel.setLargeIconLayout();
    }
    else {
      panel.toolBarShown=true;
      t = panel.createToolBar();
      getContentPane().add( t, BorderLayout.NORTH );
    }

    setSize( new Dimension( 710, 415 ) );

    getContentPane().add( panel, BorderLayout.CENTER );
    String bgColor = config.getValue("bgcolor");
    // bgcolor is read as "#RRGGBB", so "#336699" gives red 51, green 102, blue 153; a shorter or
    // non-hex value throws out of init.
    if(bgColor!=null && !bgColor.equals("")) {
      int r = Integer.parseInt(bgColor.substring( 1,3 ), 16);
      int g = Integer.parseInt(bgColor.substring( 3,5 ), 16);
      int b = Integer.parseInt(bgColor.substring( 5,7 ), 16);
      getContentPane().setBackground( new Color(r,g,b));
      if(t!=null)
        t.setBackground(new Color(r,g,b));
    }

    String host=config.getValue("default_host");
    if(host!=null) {
      panel.setHost(host);
    }
    String user=config.getValue("default_user");
    if(user!=null) {
      panel.setUser (user);
    }
    if (this.config.isSet("default_only")) {
      panel.setEditable (true);
    }
    
    String port=config.getValue("default_port");
    // A non-numeric port prints a stack trace and leaves engine.port unchanged.
    if(port!=null) {
      try {
        int p=Integer.parseInt(port);
        this.engine.port=p;
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    String mode=config.getValue("ftp_mode");
    // Only the exact value "active" selects mode 1; any other value selects 0.
    if(mode!=null) {
      options.setConnectMode( mode.equals("active")?1:0);
    }
  }

  //Start the applet
  public void start() {
    // Any exception while linking is shown in a localized error dialog instead of propagating, and
    // run always returns null.
    AccessController.doPrivileged( new PrivilegedAction() {
      public final Object run() {
        try {
          panel.setConnectionHandler( engine);
          engine.addListener( panel );
          engine.setParentComponent( panel );
        }
        catch( Exception e ) {
          JOptionPane.showMessageDialog( panel,
              Messages.get("err.noPerm2"),
              Messages.get("err"),
              JOptionPane.ERROR_MESSAGE
          );
        }
        return null;
      }
    }
    );
  }

}
