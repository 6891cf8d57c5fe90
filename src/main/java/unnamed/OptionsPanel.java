/*
 * Provides the options editor, a tabbed pane with Connections, Dialogs, Display and Transfers
 * tabs, all built in the constructor, which can be shown as a modal dialog. Its getters read the
 * widgets' state each time they are called, so they reflect what the user last picked and keep no
 * separate copy. Button groups keep a single choice each for port, connect mode and duplicate-name
 * handling. The one stored value, selectedFormat, is kept in step with the date-format combo by a
 * listener that calls updateFormat. The port field is enabled or disabled by listeners on the two
 * port radio buttons.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class OptionsPanel extends JTabbedPane {
    private JPanel transfersPanel;
    private JDialog dialog;
    /**
     * 21 serves both as the port field's first text and as the value getPort falls back to.
     */
    private int defaultPort;
    private JPanel connectionsPanel;
    private JRadioButton nonStandardPortButton;
    private JTextField portField;
    private JRadioButton defaultPortButton;
    private JPanel dialogsPanel;
    private JCheckBox promptDeleteCheck;
    private JCheckBox promptRmdirCheck;
    private JRadioButton promptOverwriteButton;
    private JRadioButton overwriteButton;
    private JRadioButton resumeButton;
    private ButtonGroup portGroup;
    private ButtonGroup overwriteGroup;
    private ButtonGroup passiveGroup;
    private JPanel displayPanel;
    private BoxLayout dialogsLayout;
    private BoxLayout transfersLayout;
    private GridBagLayout connectionsLayout;
    private GridBagLayout displayLayout;
    private JLabel dateFormatLabel;
    private JLabel duplicateNameLabel;
    private JComboBox timestampCombo;
    // format values matching the short, medium and long combo entries
    private int[] comboValues;
    /**
     * Holds a DateFormat style constant, not a combo index; it starts at MEDIUM and is changed
     * only by updateFormat.
     */
    public int selectedFormat;
    private JLabel connectModeLabel;
    private JRadioButton passiveButton;
    private JRadioButton activeButton;
    private Border connectionsBorder;
    private Border transfersBorder;
    private Border dialogsBorder;
    private Border displayBorder;
    private JCheckBox showHiddenCheck;
    private JCheckBox deleteNotEmptyCheck;

    public final boolean isPromptRmdir() {
        return this.promptRmdirCheck.isSelected();
    }

    public final boolean isPromptDelete() {
        return this.promptDeleteCheck.isSelected();
    }

    /**
     * The three duplicate-name buttons share overwriteGroup, so at most one of isPromptOverwrite
     * and isResume is true; resume is the initial choice.
     */
    public final boolean isPromptOverwrite() {
        return this.promptOverwriteButton.isSelected();
    }

    public final boolean isResume() {
        return this.resumeButton.isSelected();
    }

    /**
     * When the non-standard button is chosen and the field holds "2121", this returns 2121; when
     * the default button is chosen, the field text is ignored and 21 is returned.
     */
    public final int getPort() {
        try {
            return this.defaultPortButton.isSelected()
            ? this.defaultPort
            : Integer.parseInt(this.portField.getText());
        }
        catch (final NumberFormatException e) {
            // an empty or non-numeric port field gives the default port
            return this.defaultPort;
        }
    }

    /**
     * A new owner Frame is made on each call and the panel becomes the dialog's content; because
     * the dialog is modal, show() blocks until the user closes it. The size is fixed at 331 by 280
     * and cannot be changed by the user.
     */
    public final void showDialog() {
        this.dialog = new JDialog(new Frame(), Messages.get("head.conf"), true);
        this.dialog.getContentPane().add(this);
        this.dialog.setSize(331, 280);
        this.dialog.setResizable(false);
        this.dialog.show();
        // the dialog is modal: once closed, its owner frame and the dialog are released
        this.dialog.getOwner().dispose();
    }

    public OptionsPanel() {
        this.transfersPanel = new JPanel();
        this.dialog = null;
        this.defaultPort = 21;
        this.connectionsPanel = new JPanel();
        this.nonStandardPortButton = new JRadioButton();
        this.portField = new JTextField();
        this.defaultPortButton = new JRadioButton();
        this.dialogsPanel = new JPanel();
        this.promptDeleteCheck = new JCheckBox();
        this.promptRmdirCheck = new JCheckBox();
        this.promptOverwriteButton = new JRadioButton();
        this.overwriteButton = new JRadioButton();
        this.resumeButton = new JRadioButton();
        this.portGroup = new ButtonGroup();
        this.overwriteGroup = new ButtonGroup();
        this.passiveGroup = new ButtonGroup();
        this.displayPanel = new JPanel();
        this.dialogsLayout = new BoxLayout(this.dialogsPanel, BoxLayout.Y_AXIS);
        this.transfersLayout = new BoxLayout(this.transfersPanel, BoxLayout.Y_AXIS);
        this.connectionsLayout = new GridBagLayout();
        this.displayLayout = new GridBagLayout();
        this.dateFormatLabel = new JLabel();
        this.duplicateNameLabel = new JLabel();
        // The order of these entries must match comboValues, since updateFormat maps the selected
        // index straight into that array.
        this.timestampCombo = new JComboBox<>(new Object[] { Messages.get("short"), Messages.get("med"), Messages.get("long") });
        this.comboValues = new int[] { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG };
        this.selectedFormat = DateFormat.MEDIUM;
        this.connectModeLabel = new JLabel();
        this.passiveButton = new JRadioButton();
        this.activeButton = new JRadioButton();
        this.showHiddenCheck = new JCheckBox();
        this.deleteNotEmptyCheck = new JCheckBox();
        // A null background makes the component use its parent's background.
        this.setBackground(null);
        // Grey shadow colour used, with white as the highlight, for the etched edge of all four
        // tab borders.
        final Color color = new Color(148, 145, 140);
        this.connectionsBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, color), " " + Messages.get("connections") + " "), BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // The Transfers title is fixed text, while the other three titles come from Messages.
        this.transfersBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, color), " Transfers "), BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.dialogsBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, color), " " + Messages.get("dialogs") + " "), BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.displayBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, color), " " + Messages.get("display") + " "), BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.nonStandardPortButton.setText(Messages.get("mess.nonStandardPort"));
        this.nonStandardPortButton.addChangeListener(new ChangeListener() {
            public final void stateChanged(final ChangeEvent e) {
                OptionsPanel.this.portField.setEnabled(true);
            }
        });
        // DefaultButtonModel fires a change event when setSelected is called, so the later
        // defaultPortButton.setSelected(true) runs this listener and the port field starts
        // disabled.
        this.defaultPortButton.addChangeListener(new ChangeListener() {
            public final void stateChanged(final ChangeEvent e) {
                OptionsPanel.this.portField.setEnabled(false);
            }
        });
        // Registered before setSelectedIndex(1) so that selecting the medium entry runs
        // updateFormat; selectedFormat then stays MEDIUM.
        this.timestampCombo.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                OptionsPanel.this.updateFormat();
            }
        });
        // the combo shows the format in use, medium
        this.timestampCombo.setSelectedIndex(1);
        this.portField.setMinimumSize(new Dimension(49, 19));
        this.portField.setPreferredSize(new Dimension(50, 19));
        this.portField.setText(Integer.toString(this.defaultPort));
        this.defaultPortButton.setSelected(true);
        this.defaultPortButton.setText(Messages.get("mess.defaultPort"));
        this.connectionsPanel.setBorder(this.connectionsBorder);
        this.transfersPanel.setBorder(this.transfersBorder);
        this.dialogsPanel.setBorder(this.dialogsBorder);
        this.displayPanel.setBorder(this.displayBorder);
        this.connectionsPanel.setLayout(this.connectionsLayout);
        this.displayPanel.setLayout(this.displayLayout);
        this.dialogsPanel.setLayout(this.dialogsLayout);
        this.transfersPanel.setLayout(this.transfersLayout);
        this.promptDeleteCheck.setSelected(true);
        this.promptDeleteCheck.setText(Messages.get("mess.promptDelete"));
        this.promptRmdirCheck.setSelected(true);
        this.promptRmdirCheck.setText(Messages.get("mess.promptRmdir"));
        this.promptOverwriteButton.setText(Messages.get("mess.promptOver"));
        this.overwriteButton.setText(Messages.get("mess.overwrite"));
        this.resumeButton.setText(Messages.get("mess.resume"));
        this.resumeButton.setSelected(true);
        this.dateFormatLabel.setText(Messages.get("mess.dateFormat"));
        this.connectModeLabel.setText(Messages.get("mess.connectMode"));
        this.duplicateNameLabel.setText("<html>When the applet encounters a file with an indentical name during data transfer..</html>");
        this.passiveButton.setSelected(true);
        this.passiveButton.setText(Messages.get("passive"));
        this.activeButton.setText(Messages.get("active"));
        this.showHiddenCheck.setText(Messages.get("mess.showHidden"));
        this.deleteNotEmptyCheck.setText(Messages.get("mess.delNotEmpty"));
        final Insets insets0 = new Insets(0, 0, 0, 0);
        // The String given with each component becomes its tab title, and the tabs appear in the
        // order they are added.
        this.add(this.connectionsPanel, "Connections");
        this.add(this.dialogsPanel, "Dialogs");
        this.add(this.displayPanel, "Display");
        this.add(this.transfersPanel, "Transfers");
        this.transfersPanel.setBackground(null);
        this.transfersPanel.add(this.duplicateNameLabel);
        this.transfersPanel.add(this.overwriteButton);
        this.transfersPanel.add(this.resumeButton);
        this.transfersPanel.add(this.promptOverwriteButton);
        // Connections grid: row 0 holds the default-port button across three columns; row 1 holds
        // the non-standard button across two columns and the port field in column 2. The field's
        // weightx of 1.0 lets it take the spare width. Row 2 holds the mode label with the passive
        // and active buttons.
        this.connectionsPanel.add(this.defaultPortButton, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets0, 0, 0));
        this.connectionsPanel.add(this.nonStandardPortButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets0, 0, 0));
        this.connectionsPanel.add(this.portField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets0, 0, 0));
        this.connectionsPanel.add(this.connectModeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets0, 0, 0));
        this.connectionsPanel.add(this.passiveButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets0, 0, 0));
        this.connectionsPanel.add(this.activeButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets0, 0, 0));
        this.dialogsPanel.add(this.promptDeleteCheck);
        this.dialogsPanel.add(this.deleteNotEmptyCheck);
        this.dialogsPanel.add(this.promptRmdirCheck);
        this.displayPanel.add(this.dateFormatLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets0, 0, 0));
        // The left inset of 10 separates the combo from its label on the same row.
        this.displayPanel.add(this.timestampCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
        // gridy 2 with nothing in row 1 places the checkbox directly under the date-format row,
        // since GridBagLayout gives empty rows no height.
        this.displayPanel.add(this.showHiddenCheck, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets0, 0, 0));
        // Grouping makes each selection clear the others in its group; the buttons selected
        // earlier (default port, resume, passive) become each group's starting choice.
        this.portGroup.add(this.defaultPortButton);
        this.portGroup.add(this.nonStandardPortButton);
        this.overwriteGroup.add(this.overwriteButton);
        this.overwriteGroup.add(this.resumeButton);
        this.overwriteGroup.add(this.promptOverwriteButton);
        this.passiveGroup.add(this.activeButton);
        this.passiveGroup.add(this.passiveButton);
    }

    /**
     * Maps the combo position to a DateFormat style, e.g. index 2 gives DateFormat.LONG, index 0
     * gives DateFormat.SHORT.
     */
    public final void updateFormat() {
        this.selectedFormat = this.comboValues[this.timestampCombo.getSelectedIndex()];
    }

    /**
     * Returns 1 for active mode and 0 for passive, the same coding setConnectMode accepts.
     */
    public final int getConnectMode() {
        return this.activeButton.isSelected() ? 1 : 0;
    }

    public final boolean isDeleteNotEmpty() {
        return this.deleteNotEmptyCheck.isSelected();
    }

    public final boolean isShowHidden() {
        return this.showHiddenCheck.isSelected();
    }

    /**
     * 1 selects active and any other value selects passive. Both buttons share passiveGroup, so
     * selecting one already clears the other and the explicit deselect changes nothing.
     */
    public final void setConnectMode(final int connectMode) {
        final JRadioButton button = (connectMode == 1) ? this.activeButton : this.passiveButton;
        final JRadioButton other = (button == this.activeButton) ? this.passiveButton : this.activeButton;
        button.setSelected(true);
        other.setSelected(false);
    }

    /**
     * Gives callers the field itself, so they can read or set its text and enabled state directly
     * instead of through getPort.
     */
    public static JTextField getPortField(final OptionsPanel optionsPanel) {
        return optionsPanel.portField;
    }
}
