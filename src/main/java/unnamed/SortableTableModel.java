/*
 * A table model whose rows can be sorted by a column.
 */
package unnamed;

public interface SortableTableModel {
  public void sortByColumn( int column);
}
