/*
 * Table model contract for a file listing: reload and clear, per-row names, directory tests and
 * renames, a current directory typed as Object, and setters for view, session and settings.
 */
package unnamed;

import javax.swing.table.TableModel;

public interface  FileTableModel2 extends TableModel {

  public boolean reload();
  public String getNameAt( int index);
  public int getEntryCount();
  public void setViewType( int type);
  public Object getEntry( int index);
  public boolean isDirectoryAt( int index) throws Exception;
  public boolean renameEntry( int sel, String newName);
  public Object getCurrentDirectory();
  public void setCurrentDirectory( Object dir);

  public void clear();

  public void setSession( FtpSession session);

  void setOptions( OptionsPanel options);

}
