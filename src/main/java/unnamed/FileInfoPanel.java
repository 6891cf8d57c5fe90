/*
 * Shows the details of one selected entry as a two-column grid of caption and value labels, with
 * the entry's name centered across both columns in the top row. The constructor sets the captions
 * from Messages and lays out every label once. setEntry only changes the texts of the value labels
 * and the name label, so it can be called for each new selection without rebuilding the layout.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class keeps all of the file information components together,
 * also does layout management
 */

public final class FileInfoPanel
    extends JPanel
{
        /**
         * The constructor places every label below into this single GridBagLayout.
         */
        private GridBagLayout layout = new GridBagLayout();
       private JLabel ownerLabel = new JLabel();
       private JLabel ownerValue = new JLabel();
       private JLabel groupLabel = new JLabel();
       private JLabel groupValue = new JLabel();
       private JLabel lastModLabel = new JLabel();
       private JLabel lastModValue = new JLabel();

       private JLabel flagsLabel = new JLabel();

       private JLabel flagsValue = new JLabel();
       private JLabel sizeLabel = new JLabel();
       private JLabel sizeValue = new JLabel();
       /**
        * Occupies row 0 across both columns and shows the entry name rather than a caption.
        */
       private JLabel pathLabel = new JLabel();

public FileInfoPanel ()
{
   super();
   this.setLayout(layout);
   ownerLabel.setText(Messages.get("owner"));
   groupLabel.setText(Messages.get("group"));
   // The two trailing spaces widen the caption column, which is sized by its longest caption,
   // leaving a gap before the values.
   lastModLabel.setText(Messages.get("lastmod") + "  ");
   flagsLabel.setText(Messages.get("flags"));
   sizeLabel.setText(Messages.get("size"));

   // Gives 3 pixels of padding on every side of each cell.
   Insets ins = new Insets (3,3,3,3);

   // Captions go in column 0 and values in column 1, one row per attribute from owner in row 1
   // down to size in row 5; zero weights keep the grid at its preferred size.
   this.add(ownerLabel,      new GridBagConstraints(0,1,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));
   this.add(ownerValue,      new GridBagConstraints(1,1,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));

   this.add(groupLabel,      new GridBagConstraints(0,2,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));
   this.add(groupValue,      new GridBagConstraints(1,2,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));

   this.add(lastModLabel,    new GridBagConstraints(0,3,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));
   this.add(lastModValue,    new GridBagConstraints(1,3,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));

   this.add(flagsLabel,      new GridBagConstraints(0,4,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));
   this.add(flagsValue,      new GridBagConstraints(1,4,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));
   this.add(sizeLabel,       new GridBagConstraints(0,5,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));
   this.add(sizeValue,       new GridBagConstraints(1,5,1,1,0.0,0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, ins, 0,0));
   this.add(pathLabel,       new GridBagConstraints(0,0,2,1,0.0,0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, ins, 0,0));
}

/**
 * Assigns new information to the info panel when a file is selected
 */

public final void setEntry(FileEntry fent)
{
   // fent.info must be non-null, or the first getter call below throws NullPointerException; the
   // parent entry from createParentEntry meets this rule.
   FileAttributes finfo = fent.info;

   lastModValue.setText(finfo.getLastModifiedString());
   // Owner and group are shown as numeric ids, which are 0 when the Unix parser could not read
   // them as numbers.
   groupValue.setText(Integer.toString(finfo.groupId));
   ownerValue.setText(Integer.toString(finfo.ownerId));
   pathLabel.setText(fent.name);
   flagsValue.setText("" + FileAttributes.getDefaultValue());
   sizeValue.setText(Long.toString(finfo.size));
   }
}
