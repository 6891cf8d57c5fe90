/*
 * The table model that the local (FileTableModel) and remote (ConnectionSettings) listings share:
 * the listed entries, the current folder, the icons, the date format chosen in the settings, the
 * view type and sorting. Subclasses list (refresh), rename (renameRow) and give a row's path.
 */
package unnamed;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Holds a listing as an array of entries, File objects on the local side and FileEntry objects on
 * the remote, and serves them to a JTable. The column count is the view type: column 0 is an icon,
 * and columns 1 to 3 take their headers from the file, lastmod and size texts. Sorting, clearing
 * and the view switch rewrite entries or viewType and then fire a table event, so the table reads
 * the model again. Subclasses fill entries and answer getValueAt, which getNameAt reads at column
 * 1.
 */
public abstract class FtpConstants extends AbstractTableModel implements SortableTableModel {
  public static String parentDirName = "..";

  public Object[] entries;
  public Object currentDir;
  public boolean windows;
  public FtpSession session;
  public OptionsPanel options;
  public DateFormat dateFormat;
  /**
   * 4 shows icon, name, date and size; 2 keeps only the icon and name columns.
   */
  public int viewType = 4;
  public TableState tableState = new TableState();
  public FileComparator comparator = new FileComparator();

  public ImageIcon directoryIcon = new IconLoader().loadIcon("folder.png");
  public ImageIcon fileIcon = new IconLoader().loadIcon("file.png");
  public ImageIcon parentIcon = new IconLoader().loadIcon("parent.png");
  public ImageIcon lockedDirLabel = new IconLoader().loadIcon("locked.png");

  /** The row that was selected when a listing was read. */
  public static final class TableState {
    public int selected;

    public void select(int n) {
      selected = n;
    }
  }

  public abstract boolean refresh();

  public abstract boolean renameRow(int row, String newName);

  public abstract String getPath(int row);

  public void clearRows() {
    entries = new Object[0];
    fireTableDataChanged();
  }

  public final DateFormat createDateFormat() {
    // With no settings yet the date style is MEDIUM; the time style is SHORT either way.
    return DateFormat.getDateTimeInstance(options == null ? DateFormat.MEDIUM : options.selectedFormat, DateFormat.SHORT);
  }

  public static String formatSize(long bytes) {
    return TransferBase.formatSize(bytes);
  }

  public final void restoreSelection(int selected) {
    tableState.select(selected);
  }

  public final int getRowCount() {
    // Null entries, before any listing, count as zero rows.
    return entries == null ? 0 : entries.length;
  }

  public final int getColumnCount() {
    return viewType;
  }

  @Override
  public final String getColumnName(int col) {
    // Column 1 maps to index 0 of the key array, so column 3 reads "size".
    return col == 0 ? "" : Messages.get(new String[] {"file", "lastmod", "size"}[col - 1]);
  }

  @Override
  public final Class getColumnClass(int col) {
    return col == 0 ? ImageIcon.class : String.class;
  }

  public final void sortByColumn(int column) {
    comparator.setSortColumn(column);
    // Only a local listing hands its folder to the comparator; for a remote one it gets null.
    comparator.currentDirectory = currentDir instanceof File ? (File) currentDir : null;
    if (entries != null)
      Arrays.sort(entries, comparator);
    fireTableDataChanged();
  }

  public final boolean reload() {
    return refresh();
  }

  public final boolean renameEntry(int sel, String newName) {
    return renameRow(sel, newName);
  }

  public final void clear() {
    clearRows();
  }

  public final String getNameAt(int index) {
    // Relies on column 1 of getValueAt holding the name, as getColumnName labels it.
    return String.valueOf(getValueAt(index, 1));
  }

  public final int getEntryCount() {
    return getRowCount();
  }

  public final void setViewType(int type) {
    viewType = type;
    // A structure event, not a data event, so the JTable rebuilds its columns for the new count.
    fireTableStructureChanged();
  }

  public final Object getEntry(int index) {
    return entries[index];
  }

  public final boolean isDirectoryAt(int index) {
    // Any entry that is not a File is cast to FileEntry, so entries may hold only these two kinds.
    return entries[index] instanceof File ? ((File) entries[index]).isDirectory() : ((FileEntry) entries[index]).getInfo().isDirectory;
  }

  public final Object getCurrentDirectory() {
    return currentDir;
  }

  public final void setCurrentDirectory(Object dir) {
    currentDir = dir;
  }

  public final void setSession(FtpSession session) {
    this.session = session;
  }

  public final void setOptions(OptionsPanel options) {
    this.options = options;
  }
}
