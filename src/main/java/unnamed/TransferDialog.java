/*
 * Shows the progress of file transfers in a frame of its own, with the direction and file name, a
 * status line, elapsed and remaining time, a progress bar and a Cancel button. setShown(true)
 * records the start time and starts a one-second Swing timer, setTotalBytes and startTransfer
 * prepare each file, and setBytesDone or seek report progress while returning running. Cancel only
 * clears running; the next timer tick sees it false and calls stopTransfer, which stops the timer
 * and hides the frame. running is volatile, so a change made by Cancel on the event thread is seen
 * by whichever thread calls setBytesDone or seek.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Transfer status dialog,
 * shown while the download is in progress
 */

public final class TransferDialog
extends TransferBase
{
   /**
    * Monitor that stopTransfer holds, so stop calls that overlap run one after another.
    */
   public Object lock = new Object();

   public TransferDialog() {
      frame = new JFrame("Rad FTP");
      // The window's close box does nothing; the dialog is hidden only through setShown(false),
      // stopTransfer or an Exit action.
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      // Replaced by the size that initComponents sets at its end.
      frame.setSize(390, 153);
      frame.setResizable(false);
      initComponents();
   }

   private void initComponents() {
      contentPanel.setLayout(layout);
      // Equal minimum, maximum and preferred sizes pin the content panel at 340x150.
      Dimension dim = new Dimension(340,150);
      contentPanel.setMaximumSize(dim);
      contentPanel.setMinimumSize(dim);
      contentPanel.setPreferredSize(dim);
      directionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      directionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      fileLabel.setHorizontalAlignment(SwingConstants.LEFT);
      fileLabel.setText("Gathering data...");
      progressLabel.setToolTipText("");
      progressLabel.setHorizontalAlignment(SwingConstants.LEFT);
      progressLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      progressBar.setMaximumSize(new Dimension(200, 25));
      progressBar.setMinimumSize(new Dimension(200, 25));
      progressBar.setPreferredSize(new Dimension(200, 25));
      progressBar.setStringPainted(true);
      // A range of 0 to 1000 lets the timer show progress in tenths of a percent.
      progressBar.setMaximum(1000);
      cancelButton.setText(Messages.get("cancel"));
      cancelButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            onCancel(evt);
         }
      });
      elapsedKeyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      elapsedKeyLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      elapsedKeyLabel.setText("Time Elapsed:");
      remainingKeyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      remainingKeyLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      remainingKeyLabel.setText("Time Left:");

      elapsedLabel.setHorizontalAlignment(SwingConstants.LEFT);
      elapsedLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      remainingLabel.setHorizontalAlignment(SwingConstants.LEFT);
      remainingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      statusKeyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      statusKeyLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      statusKeyLabel.setText("Status:");
      // Column 0 holds the captions (direction, status, elapsed, remaining) and column 1 their
      // values in rows 0 to 3; row 5 spans both columns with the progress bar and Cancel button in
      // buttonPanel.
      contentPanel.add(fileLabel,
                       new GridBagConstraints(1,
                                              0,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(4, 4, 0, 0),
                                              0,
                                              0));
      contentPanel.add(directionLabel,
                       new GridBagConstraints(0,
                                              0,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,
                                              new Insets(4, 4, 0, 4),
                                              0,
                                              0));
      frame.getContentPane().add(contentPanel);
      contentPanel.add(progressLabel,
                       new GridBagConstraints(1,
                                              1,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(4, 4, 0, 0),
                                              0,
                                              0));
      contentPanel.add(buttonPanel,
                       new GridBagConstraints(0,
                                              5,
                                              2,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 0, 0, 0),
                                              0,
                                              0));
      buttonPanel.add(progressBar, null);
      buttonPanel.add(cancelButton, null);
      contentPanel.add(elapsedKeyLabel,
                       new GridBagConstraints(0,
                                              2,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.EAST,
                                              GridBagConstraints.NONE,
                                              new Insets(4, 0, 0, 4),
                                              0,
                                              0));
      contentPanel.add(remainingKeyLabel,
                       new GridBagConstraints(0,
                                              3,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.EAST,
                                              GridBagConstraints.NONE,
                                              new Insets(4, 0, 0, 4),
                                              0,
                                              0));
      contentPanel.add(elapsedLabel,
                       new GridBagConstraints(1,
                                              2,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 4, 0, 0),
                                              0,
                                              0));
      contentPanel.add(remainingLabel,
                       new GridBagConstraints(1,
                                              3,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 4, 0, 0),
                                              0,
                                              0));
      contentPanel.add(statusKeyLabel,
                       new GridBagConstraints(0,
                                              1,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.EAST,
                                              GridBagConstraints.BOTH,
                                              new Insets(4, 0, 0, 4),
                                              0,
                                              0));
      // This final size replaces the 390x153 set in the constructor.
      frame.setSize(375, 161);
   }

/**
 * Called when a new file is begins to be downloaded or uploaded.
 * Sets the file name and file size.
 */

public final void startTransfer(int direction, String filename)
{
   // Only the first two calls set the title and direction label; later files of a batch keep them.
   if (callCount < 2)
   {
      // direction 1 means download; any other value is shown as upload.
      if (direction == 1) {
         frame.setTitle(Messages.get("mess.download"));
         directionLabel.setText(Messages.get("download") + ":");
      } else {
          frame.setTitle(Messages.get("mess.upload"));
          directionLabel.setText(Messages.get("upload") + ":");
       }
   }
   callCount++;
   fileLabel.setText(abbreviate(filename));
   // running must be true before the first timer tick, one second after setShown(true), or that
   // tick calls stopTransfer and hides the dialog.
   running = true;
}
/*
 * Records the bytes transferred so far; returns whether the transfer is still running
 */

public final boolean setBytesDone ( long soFar )
{
   // Returning running lets the caller notice a cancel at each progress report.
   this.bytesDone = soFar;
   return(running);
}

/**
 * Called by button press
 */

public final void onCancel (ActionEvent evt)
{
   // Clearing running makes the next setBytesDone or seek return false and the next timer tick
   // call stopTransfer.
   running = false;
   String actionName = evt.getActionCommand();
   // A JButton's action command defaults to its text, so this hides the frame at once only when
   // that text is Exit; otherwise hiding is left to the timer tick.
   if (actionName.equals("Exit"))
       setShown(false);
}

/**
 * Called before a new file of a multi-file transfer is begun,
 * or at the beginning of a single file transfer.
 */

public final void setTotalBytes ( long bytes )
{
   this.totalBytes = bytes;
   // Cached with a trailing space so that each tick can build the "done of total" text without
   // formatting the total again.
   totalText = formatSize(bytes) + " ";
}

public final boolean isOpen()
{
   return (frame != null && frame.isVisible());
}

/**
 * Shows or hide the transfer dialog
 */

public final void setShown(boolean vis)
{
   // Hiding stops the timer; showing resets startTime and restarts it, so elapsed time and rate
   // are measured from the latest show.
   if (!vis)
      timer.stop();
   else
   {
      startTime = System.currentTimeMillis();
      timer.start();
   }

   frame.setVisible(vis);
}

/**
 * Switches file names of 31 characters or longer to ABC...XYZ
 */

private static String abbreviate ( String fname )
{
   // Names of up to 30 characters pass unchanged; longer ones keep their first 14 and last 14
   // characters around "...", so a 40-character name becomes 31 characters.
   if (fname.length() < 31)
      return(fname);

   StringBuffer buf = new StringBuffer();
   buf.append(fname.substring(0,14));
   buf.append("...");
   buf.append(fname.substring(fname.length() - 14, fname.length()));
   return(buf.toString());
}

public final void stopTransfer()
{
   // The timer calls this once running is false; callers may also call it to end the display
   // directly.
   synchronized (lock) {
      timer.stop();
      this.setShown(false);
      running = false;
   }
}

/**
 * Shows the server's reply to a transfer command in the status line
 */

public final void reply(int reply, String message)
{
   // This text lasts only until the next tick while totalBytes is positive, because the timer then
   // overwrites progressLabel with the byte count.
   progressLabel.setText(reply + " " + message);
}

/**
 * Starts the next transfer at skip_point bytes (resume); false once cancelled
 */

public final boolean seek(long skip_point)
{
   // Setting bytesDone as well makes a resumed transfer start its progress and rate from the
   // skipped bytes rather than from zero.
   offset = skip_point;
   bytesDone = skip_point;
   return(running);
}

public final long getOffset()
{
   return(offset);
}

public final void setBinaryMode(boolean isBinary)
{
   binary = isBinary;
}

/**
 * Incremented by every startTransfer call; only the first two calls relabel the dialog.
 */
public int callCount;
/**
 * Written by startTransfer, onCancel and stopTransfer and read by the timer and the progress
 * calls, which may run on different threads.
 */
public volatile boolean running;
/**
 * Formatted total size followed by a space, set by setTotalBytes.
 */
public String totalText = "";
/**
 * Elapsed time, rate and remaining time are recomputed on every tick while running is true.
 */
public long elapsedMillis;
public long bytesPerSecond;
public long remainingMillis;
/**
 * Resume position recorded by seek and returned by getOffset.
 */
public long offset;
public boolean binary = true;
public JFrame frame;
private JPanel buttonPanel = new JPanel();
private JProgressBar progressBar = new JProgressBar();
private JPanel contentPanel = new JPanel();
private GridBagLayout layout = new GridBagLayout();
public JLabel fileLabel = new JLabel();
public JLabel directionLabel = new JLabel();
public JLabel elapsedLabel = new JLabel();
public JLabel remainingLabel = new JLabel();
public JLabel progressLabel = new JLabel();
private JLabel remainingKeyLabel = new JLabel();
private JLabel statusKeyLabel = new JLabel();
private JLabel elapsedKeyLabel = new JLabel();
private JButton cancelButton = new JButton();

/**
 * Fires every 1000 ms on the Swing event thread. While running it refreshes times, rate and
 * progress; once running is false it ends the transfer display.
 */
public Timer timer = new Timer (1000, new ActionListener()
   {
      public final void actionPerformed(ActionEvent evt)
      {
         if (running)
         {
            long nowMillis = System.currentTimeMillis();
            elapsedMillis = nowMillis - startTime;
            // For example, 2,000,000 bytes after 4,000 ms give 500,000 bytes/s; with a
            // 5,000,000-byte total, the remaining 3,000,000 bytes take 6,000 ms, and a zero rate
            // reports 0 remaining.
            bytesPerSecond = (bytesDone * 1000L) / elapsedMillis;
            remainingMillis = (bytesPerSecond > 0) ? ( ( (totalBytes - bytesDone) * 1000) / bytesPerSecond)
                              : 0;
            elapsedLabel.setText(timeFormat.format(new Date(elapsedMillis)));
            StringBuffer remTimeStr = new StringBuffer();
            remTimeStr.append(timeFormat.format(new Date(remainingMillis)));
            remTimeStr.append(" ( at ");
            remTimeStr.append(formatSize(bytesPerSecond));
            remTimeStr.append("/s )");
            remainingLabel.setText(remTimeStr.toString());
            // Without a known total only the times update; the byte count and the bar need
            // totalBytes above 0.
            if (totalBytes > 0)
            {
               progressLabel.setText(formatSize(bytesDone) + " " + Messages.get("of") + " " + totalText + Messages.get("trans"));
               progressLabel.repaint();
               // On the 0 to 1000 scale, 2,000,000 of 5,000,000 bytes give 400; a result of 0
               // leaves the bar where it was.
               int progress = (int) (1000 * bytesDone / totalBytes);
               if (progress > 0)
                  progressBar.setValue(progress);
            }
         }
         else
            stopTransfer();
      }
   });

}
