/*
 * Uses the default renderer for every column except column 0. There the value must be an
 * ImageIcon, and it is shown as a fresh icon-only label that takes the table's selection
 * background when its row is selected.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class IconCellRenderer
extends DefaultTableCellRenderer

{

@Override
public final Component getTableCellRendererComponent(
JTable table, Object value, boolean selected,
boolean focused, int row, int column)
{
   Component cell = super.getTableCellRendererComponent(
                       table, value, selected, focused, row, column);
   if (column == 0)        // column 0 is the icon
   {
      ImageIcon ico = (ImageIcon) value;
      JLabel selCell = new JLabel(ico);
      // The new label is transparent unless the row is selected, so only selected rows paint a
      // background behind the icon.
      if (selected) {
         selCell.setOpaque(true);
         selCell.setBackground(table.getSelectionBackground());
         selCell.setPreferredSize(new Dimension(16, 16));
      }
      return (selCell);
   }
   else
      return (cell);
}

/**
 * Reports a fixed height of 25 pixels, whatever the component's actual bounds.
 */
@Override
public final int getHeight()
{
   return (25);
}
}
