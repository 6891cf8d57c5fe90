/*
 * Transfer hooks: reply callback, seeking and offset, open state, binary mode.
 */
package unnamed;

public interface TransferStatsSource {
  public void reply( int reply, String message);
  public boolean seek( long skip_point);
  public boolean isOpen();
  public void setBinaryMode( boolean isBinary);

  public long getOffset();
}
