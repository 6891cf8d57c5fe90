/*
 * Abstract Swing panel pairing a local and a remote file table with the controls that drive a
 * connection: host, user and password fields, a toolbar, a menu bar and table popups. Shared
 * action listeners route buttons and menu items to connect, connectionHandler.reset,
 * refreshTables, changeView and showSettings. Subclasses supply connect, showSettings and the two double-click
 * handlers. createToolBar and createConnectPanel each build once and reuse the same field objects,
 * and because Swing keeps a component in only one container, whichever builder runs last holds
 * them. Reload methods set the wait cursor while the models reload.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;

public abstract class BasePanel extends JPanel {
  public Messages messages = new Messages();
  public JToolBar toolBar;
  public ConnectionHandler connectionHandler;
  public boolean toolBarShown = false;
  public JDialog pendingDialog;
  /**
   * Each handler is a popup menu that is also a mouse listener; the two final JPopupMenu fields
   * below refer to these same objects.
   */
  public TableMouseHandler headerPopup = new TableMouseHandler();
  public TableMouseHandler rowPopup = new TableMouseHandler();
  public OptionsPanel options = new OptionsPanel();


  public Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

  /**
   * Option labels for confirmOverwrite; it must hold at least one element before that method runs,
   * since its first element is the default choice.
   */
  public Object[] optionChoices;

  public JToolBar secondaryToolBar = new JToolBar();

  public JMenuItem openItem = new JMenuItem();
  public JMenuItem closeItem = new JMenuItem();
  public JMenuItem renameItem = new JMenuItem();
  public JMenuItem deleteItem = new JMenuItem();
  public JMenuItem mkdirItem = new JMenuItem();
  public JMenuItem uploadItem = new JMenuItem();
  public JMenuItem downloadItem = new JMenuItem();

  public JButton connectButton = new JButton();
  public JButton disconnectButton = new JButton();
  public JTextField userField = new JTextField();
  public JTextField hostField = new JTextField();
  public JPasswordField passwordField = new JPasswordField();
  /**
   * Set only by setUser; while it is false, setEditable leaves the user field alone.
   */
  public boolean userFieldLocked;
  public FileTable localTable = new FileTable();
  public FileTable remoteTable = new FileTable();
  /**
   * localModel is a FileTableModel and remoteModel a ConnectionSettings, both used here only
   * through FileTableModel2.
   */
  public FileTableModel2 localModel = new FileTableModel();
  public FileTableModel2 remoteModel = new ConnectionSettings();

  public JMenuBar menuBar = new JMenuBar();
  public JMenu locationMenu = new JMenu();
  public JMenuItem connectMenuItem = new JMenuItem();
  public JMenuItem disconnectMenuItem = new JMenuItem();

  public JMenu viewMenu = new JMenu();
  public JMenuItem listMenuItem = new JMenuItem();


  public JMenuItem detailsMenuItem = new JMenuItem();
  public JMenuItem refreshMenuItem = new JMenuItem();
  public JMenuItem settingsMenuItem = new JMenuItem();
  public JPanel mainPanel = new JPanel();

  public JScrollPane localScrollPane = new JScrollPane();
  public JScrollPane remoteScrollPane = new JScrollPane();
  public Dimension preferredSize = new Dimension(314, 293);
  public PanelSupport panelSupport = new PanelSupport();


  /** string  for separating pathnames */
  public String fileSeparator = System.getProperty("file.separator");

  public final JPopupMenu headerPopupMenu = this.headerPopup;
  public final JPopupMenu rowPopupMenu = this.rowPopup;
  public JTextField commandField = new JTextField();

  public abstract void onLocalActivated(ActionEvent e);

  public abstract void onRemoteActivated(ActionEvent e);

  public JTextField localPathField = new JTextField();
  public ActionListener connectListener =
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          connect();
        }
      };

  public ActionListener disconnectListener =
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          connectionHandler.reset();
        }
      };

  public ActionListener refreshListener =
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          refreshTables();
        }
      };

  public ActionListener viewListener =
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          changeView(e);
        }
      };

  public ActionListener settingsListener =
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          showSettings();
        }
      };


  public abstract void connect();


  /**
   * The argument is inverted: true makes the host field read-only, and the user field too once
   * setUser has run, while false makes them editable.
   */
  public final void setEditable(boolean value) {
    if( userFieldLocked) userField.setEditable( !value);
    hostField.setEditable( !value);
  }

  public final void setHost(String host) {
    hostField.setText( host );
  }

  public final void setUser(String user) {
    userField.setText( user );
    userFieldLocked=true;
  }

  public final void setPassword(String password) {
    passwordField.setText( password );
  }

  public final String translate(String key) {
    return Messages.get(key);
  }

  /**
   * The dialog has no buttons and is non-modal, so it does not block the caller; pendingDialog
   * keeps the handle needed to close it. It is placed over getParent(), so the panel must already
   * sit in a container.
   */
  public final void showConnectingDialog() {
    JOptionPane pane = new JOptionPane();
    Object[] choices = new Object[0];
    pane.setOptions(choices);
    pane.setOptionType(JOptionPane.DEFAULT_OPTION);
    pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
    pane.setMessage(this.translate("mess.connect1") + " " + hostField.getText() + "\n" + this.translate("mess.wait"));
    getParent().getLocation();
    pendingDialog = pane.createDialog(getParent(), this.translate("main.title"));
    pendingDialog.setModal(false);
    pendingDialog.setVisible( true );
  }

  /**
   * Returns the index into optionChoices of the button pressed, or JOptionPane.CLOSED_OPTION (-1)
   * when the dialog is closed without a choice.
   */
  public final int confirmOverwrite( final String filename){
    String msg = this.translate("file") + " " + filename + " " + this.translate("exists");
    int n = JOptionPane.showOptionDialog(mainPanel,
        msg,
        this.translate("confirm"),
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.WARNING_MESSAGE, null, optionChoices, optionChoices[0]);
    return n;
  }

  /**
   * Always shown as an error dialog.
   */
  public final void showMessage(String title,String message){
    JOptionPane.showMessageDialog(this,message,title,JOptionPane.ERROR_MESSAGE);
  }

  public final void showError(String mess ) {
    showMessage( translate("err"), mess);
  }


  /**
   * Only empties the remote model; it does not fetch a new listing.
   */
  public final void refreshRemoteTable() {
    setCursor(waitCursor);
    remoteModel.clear();
    setCursor(null);
  }

  /**
   * The local model's current directory must be a java.io.File, or the cast throws
   * ClassCastException.
   */
  public final void updateLocalPath() {
    this.localPathField.setText(
        ((File) localModel.getCurrentDirectory()).getAbsolutePath());
  }

  public final void refreshLocal() {
    localModel.reload();
  }


  public final void reloadRemote() {
    setCursor(waitCursor);
    try {
      this.remoteModel.reload();
    }
    finally {
      setCursor(null);
    }
  }

  /**
   * A NullPointerException from either model ends the refresh silently; any other exception is
   * handed to Messages.reportError.
   */
  public final void refreshTables() {
    try
    {
      setCursor(this.waitCursor);
      refreshLocal();
      reloadRemote();
    }catch(NullPointerException e) {
      return;
    }
    catch(Exception x){
      Messages.reportError();
    }
    finally {
      setCursor(null);
    }
  }

  /**
   * Only the action command "4" (Details in createMenuBar) selects view type 4 and resets both
   * table views; every other command, including List's "2", selects type 2.
   */
  public final void changeView(ActionEvent e) {
    if(e.getActionCommand().equals("4")) {
      localModel.setViewType(4);
      remoteModel.setViewType(4);
      this.remoteTable.resetView();
      this.localTable.resetView();
    }else{
      localModel.setViewType(2);
      remoteModel.setViewType(2);
      this.remoteTable.setViewMode( 2 );
      this.localTable.setViewMode( 2 );
    }
  }


  /** convenience method, translate a filepath into file object */
  public final File resolveFile(String filename){
    // A name is absolute when it starts with the platform separator or has a colon at index 1, as
    // in a drive letter; otherwise it is resolved against the local current directory. With
    // current directory /home/u, "docs/a.txt" becomes /home/u/docs/a.txt, while "C:\tmp" is used
    // as given. A null name throws NullPointerException.
    if( !filename.startsWith(fileSeparator ) && filename.indexOf(":") != 1)
      return new File((File) this.localModel.getCurrentDirectory(),filename);
    else
      return new File(filename);
  }

  public final void renameFile(JTable table, FileTableModel2 model) {
    final JTextField jTextField = new JTextField(20);
    String msg =translate("mess.mv");
    Object[] obj = new Object[] {jTextField};
    int opt =JOptionPane.YES_OPTION;
    int sel;
    // Nothing happens when no row is selected, since getSelectedRow returns -1.
    if ((sel = table.getSelectedRow())!=-1) {
      String filename = model.getValueAt(  sel, 1).toString();
      opt = JOptionPane.showConfirmDialog(null,obj,msg + " " + filename,JOptionPane.OK_CANCEL_OPTION);
      // YES_OPTION and OK_OPTION are both 0 in JOptionPane, so this matches the OK button; an
      // empty new name is still passed to renameEntry.
      if (opt == JOptionPane.YES_OPTION) {
        String newName = jTextField.getText();
        if(!model.renameEntry( sel, newName) ) {
          // The error message carries the old name; on success the listing reloads.
          showError( translate("err.noMv") + filename);
        }
        else {
          model.reload();
        }
      }
    }
  }


  /**
   * Built once; later calls return the same toolbar, so the listeners are not attached twice.
   */
  public final JToolBar createToolBar() {
    if (this.toolBar != null)
      return toolBar;
    this.toolBar = new JToolBar();
    this.toolBar.setBackground(null);

    JPanel p = new JPanel();

    connectButton.setPreferredSize(new Dimension(85,  25));
    disconnectButton.setPreferredSize(new Dimension(85,  25));

    connectButton.setText(translate("connect"));
    connectButton.addActionListener(connectListener);
    userField.setMinimumSize(new Dimension(30, 25));
    userField.setPreferredSize(new Dimension(85, 25));
    // Pressing Enter in the user field triggers connect just like the button.
    userField.addActionListener(connectListener);

    disconnectButton.setText(translate("disconnect"));
    disconnectButton.addActionListener(disconnectListener);

    hostField.setMinimumSize(new Dimension(30,  25));
    hostField.setPreferredSize(new Dimension(140,  25));
    p.setOpaque(false);

    p.setLayout(new FlowLayout(FlowLayout.LEFT));
    p.add(new JLabel (translate("host")));
    p.add(hostField);
    p.add(new JLabel (translate("user")));
    p.add(userField);
    Locale l = Messages.getLocale();
    // When the locale's country is FR, both buttons get 5-pixel left and right margins and keep
    // the connect button's other margin edges; the same Insets object is applied to both.
    if (l.getCountry().equals("FR")) {
      Insets im=connectButton.getMargin();
      im.left = 5;
      im.right = 5;
      connectButton.setMargin(im);
      disconnectButton.setMargin(im);
    }
    p.add(connectButton);
    p.add(disconnectButton);

    toolBar.add(p);
    toolBar.add(secondaryToolBar);
    return toolBar;
  }

  public JPanel connectPanel = null;

  /**
   * Built once, on first use by the Connect menu item. It reuses hostField, userField and
   * passwordField and resizes them to 70 pixels wide, so after the adds below they sit in
   * connectPanel rather than the toolbar.
   */
  public final void createConnectPanel(){
    if(connectPanel != null)
      return;
    connectPanel = new JPanel();
    userField.setMinimumSize( new Dimension(70,20));
    userField.setPreferredSize(new Dimension(70, 25));
    hostField.setMinimumSize( new Dimension(70,20));
    hostField.setPreferredSize(new Dimension(70, 25));
    passwordField.setMinimumSize( new Dimension(70,20));
    passwordField.setPreferredSize(new Dimension(70, 25));
    connectPanel.setLayout( new GridBagLayout());
    GridBagConstraints ct;
    ct = new GridBagConstraints();
    // Two columns: east-anchored labels in column 0 and fields in column 1, one row each for host,
    // user and password, with two-pixel insets.
    ct.insets = new Insets(2, 2, 2, 2);
    ct.anchor = GridBagConstraints.EAST;
    ct.gridx = 0; ct.gridy = 0;
    connectPanel.add(new JLabel(translate("host")),ct);
    ct.gridx++;
    connectPanel.add(hostField,ct);
    ct.gridx = 0; ct.gridy++;
    JLabel comp = new JLabel(translate("user"));
    connectPanel.add(comp,ct);
    ct.gridx++;
    connectPanel.add(userField,ct);
    ct.gridx = 0; ct.gridy++;
    comp = new JLabel(translate("pass"));
    connectPanel.add(comp,ct);
    ct.gridx++;
    connectPanel.add(passwordField,ct);
  }


  /**
   * Handles clicks on table headers and bodies: a header click sorts, a right click opens this
   * popup, and a double click on a row activates its entry. lastPoint is stored before dispatch so
   * both paths use the click position.
   */
  public final  class TableMouseHandler extends JPopupMenu implements MouseListener{

    private Point lastPoint;
    public final void mouseClicked(MouseEvent e) {
      lastPoint = e.getPoint();
      if(e.getSource() instanceof JTableHeader)
        sortColumn(e);
      else
        handleClick(e);
    }


    /**
     * Sorting applies only when the table model is a SortableTableModel; any other model raises
     * ClassCastException, which is ignored.
     */
    private void sortColumn(MouseEvent e) {
      try {
        JTableHeader header = (JTableHeader)e.getSource();
        SortableTableModel model = (SortableTableModel)header.getTable().getModel();
        model.sortByColumn(header.columnAtPoint(lastPoint));
      }
      catch(ClassCastException e2) {
      }
    }


    private void handleClick(MouseEvent e) {
      int mod=e.getModifiers();
      // A right click (button 3) shows this menu at the click point on the clicked component,
      // unless the menu is already visible.
      if ((mod & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK){
        if( !isVisible()) {
          pack();
          show((Component)e.getSource(), e.getX(),e.getY());
        }
      }
      else {
        try {
          JTable t = (JTable)e.getSource();
          // Clicks below the last row (rowAtPoint -1) are ignored; sources that are not tables
          // fail the cast and are ignored as well.
          if(t.rowAtPoint(lastPoint) ==-1)
            return;
          // A double click on the local table calls onLocalActivated with an empty command. On
          // another table it calls onRemoteActivated with "lcd", unless the cell renderer is a
          // JTree, in which case the event is forwarded to that tree.
          if( e.getClickCount()==2)  {
            if (e.getSource() == localTable) {
              onLocalActivated(new ActionEvent(localTable,1,""));
            }
            else if(!( t.getCellRenderer(t.rowAtPoint(lastPoint),t.columnAtPoint(lastPoint)) instanceof JTree ))
              onRemoteActivated(new ActionEvent(remoteTable,1,"lcd"));
            else{
              ((JTree)t.getCellRenderer(t.rowAtPoint(lastPoint),t.columnAtPoint(lastPoint))).dispatchEvent(e);
            }
          }
        }
        catch (ClassCastException e2) {
        }
      }
    }

    public final void mousePressed(MouseEvent e) {
    }

    public final void mouseReleased(MouseEvent e) {
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }
  }


  public abstract void showSettings();


  /**
   * Menu texts are fixed English strings, not translated; listeners are added on every call, so a
   * second call would register them twice.
   */
  public final void createMenuBar() {
    locationMenu.setText("Location");
    connectMenuItem.setText("Connect");
    disconnectMenuItem.setText("Disconnect");
    viewMenu.setText("View");
    listMenuItem.setText("List");
    detailsMenuItem.setText("Details");
    refreshMenuItem.setText("Refresh");
    settingsMenuItem.setText("Settings");

    menuBar.add(locationMenu);
    menuBar.add(viewMenu);
    locationMenu.add(connectMenuItem);
    locationMenu.add(disconnectMenuItem);
    viewMenu.add(listMenuItem);
    viewMenu.add(detailsMenuItem);
    viewMenu.add(refreshMenuItem);
    viewMenu.addSeparator();
    viewMenu.add(settingsMenuItem);

    listMenuItem.setActionCommand("2");
    detailsMenuItem.setActionCommand("4");

    listMenuItem.addActionListener(this.viewListener);
    detailsMenuItem.addActionListener(this.viewListener);
    disconnectMenuItem.addActionListener(this.disconnectListener);
    refreshMenuItem.addActionListener(this.refreshListener);
    settingsMenuItem.addActionListener(this.settingsListener);

    connectMenuItem.addActionListener(
        new ActionListener() {
          public final void actionPerformed(ActionEvent e) {
              // Without the toolbar, the host, user and password panel is shown first, and anything
              // but OK cancels; with it, connect runs straight away.
              if (!toolBarShown) {
                createConnectPanel();
                int result = JOptionPane.showConfirmDialog(mainPanel, connectPanel, "Connect to:", JOptionPane.OK_CANCEL_OPTION);
                if (result != JOptionPane.OK_OPTION)
                  return;
              }

            connect();
          }
        }
    );
  }


}
