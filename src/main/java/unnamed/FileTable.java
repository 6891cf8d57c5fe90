/*
 * The table of one file listing: column 0 draws the row's icon, and the columns follow the model's
 * view type (4 for Details, 2 for List).
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JTable;

public final class FileTable extends JTable {

  public FileTable() {
    setShowGrid(false);
    setDefaultRenderer(ImageIcon.class, new IconCellRenderer());
  }

  @Override
  public void createDefaultColumnsFromModel() {
    super.createDefaultColumnsFromModel();
    if (getColumnCount() > 0)
      getColumnModel().getColumn(0).setMaxWidth(24);
  }

  public final void resetView() {
    setViewMode(4);
  }

  /** Rebuilds the columns after the model has changed to the given number of them. */
  public final void setViewMode(int columns) {
    createDefaultColumnsFromModel();
  }
}
