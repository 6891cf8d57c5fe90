/*
 * Shows Unix-style permission bits as a three-by-three grid of check boxes under a row of header
 * labels. The columns are owner, group and others, and the rows are read, write and execute.
 * setMode loads a numeric mode into the boxes, and getMode reads the boxes back. Neither returns a
 * value: both leave their result in the public mode field as an octal string, so callers read mode
 * after calling them.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PermissionsDialog extends JPanel {

  /**
   * Inner grid holder; it is added to this panel, which keeps its own default layout.
   */
  private JPanel panel = new JPanel();

  private GridBagLayout layout = new GridBagLayout();

  private JCheckBox ownerRead = new JCheckBox();

  private JCheckBox groupRead = new JCheckBox();
  private JCheckBox othersRead = new JCheckBox();
  private JCheckBox ownerWrite = new JCheckBox();
  private JCheckBox groupWrite = new JCheckBox();
  private JCheckBox othersWrite = new JCheckBox();
  private JCheckBox ownerExecute = new JCheckBox();
  private JCheckBox groupExecute = new JCheckBox();
  private JCheckBox othersExecute = new JCheckBox();

  private JLabel ownerLabel = new JLabel();
  private JLabel groupLabel = new JLabel();
  private JLabel othersLabel = new JLabel();

  public String mode;

  //Construct the panel
  public PermissionsDialog() {
    buildLayout();
  }

  /**
   * Every grid cell uses column 0 for owner, 1 for group and 2 for others. Row 0 holds the
   * centered labels, and rows 1, 2 and 3 hold the west-anchored read, write and execute boxes,
   * with no insets or padding.
   */
  private void buildLayout() {
    String read = Messages.get("read");
    String write = Messages.get("write");
    String exec = Messages.get("exec");
    panel.setLayout(layout);
    ownerRead.setText( read );
    groupRead.setText( read );
    othersRead.setText( read );
    ownerWrite.setText( write );
    groupWrite.setText( write );
    othersWrite.setText( write );
    ownerExecute.setText( exec );
    groupExecute.setText( exec );
    othersExecute.setText( exec );
    ownerLabel.setText(  Messages.get("owner"));
    groupLabel.setText(  Messages.get("group"));
    othersLabel.setText( Messages.get("others"));

    Insets zeroInset = new Insets(0, 0, 0, 0);
    add( panel );
    panel.add( ownerRead, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( groupRead, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( othersRead, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );

    panel.add( ownerWrite, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( groupWrite, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( othersWrite, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );

    panel.add( ownerExecute, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( groupExecute, new GridBagConstraints( 1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( othersExecute, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );

    panel.add( ownerLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( groupLabel, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
    panel.add( othersLabel, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        zeroInset, 0, 0 ) );
  }

  /**
   * Each three-bit group is tested against 4, 2 and 1 for read, write and execute, starting with
   * others and shifting right by three twice. For 0755 (493), others 5 gives read and execute,
   * group 5 gives the same, and owner 7 gives all three. mode becomes "755" with no leading zero,
   * and bits above 0777 reach mode but no box.
   */
  public final void setMode(int i ) {
    mode = Integer.toOctalString( i );
    othersRead.setSelected( (i & 4 ) == 4 );
    othersWrite.setSelected( (i & 2 ) == 2 );
    othersExecute.setSelected((i & 1 ) == 1 );

    i >>= 3;
    groupRead.setSelected ((i & 4 ) == 4 );
    groupWrite.setSelected ((i & 2 ) == 2 );
    groupExecute.setSelected( (i & 1 ) == 1 );

    i >>= 3;
    ownerRead.setSelected( (i & 4 ) == 4 );
    ownerWrite.setSelected( (i & 2 ) == 2 );
    ownerExecute.setSelected( (i & 1 ) == 1 );
  }

  /**
   * Builds one octal digit per class by OR-ing 4, 2 and 1 for checked boxes. Owner read and write
   * plus group and others read yields "0644", always four characters with a leading zero.
   */
  public final void getMode() {
    int owner,group,others;
    owner = ownerRead.isSelected()?4:0;
    owner|= ownerWrite.isSelected()?2:0;
    owner|= ownerExecute.isSelected()?1:0;
    group = groupRead.isSelected()?4:0;
    group|= groupWrite.isSelected()?2:0;
    group|= groupExecute.isSelected()?1:0;
    others = othersRead.isSelected()?4:0;
    others|= othersWrite.isSelected()?2:0;
    others|= othersExecute.isSelected()?1:0;
    mode = "0"+owner+group+others;
  }
}
