/*
 * Checked error from session operations; the reply-code constructor keeps only the reply text.
 */
package unnamed;

public final class FtpException extends java.lang.Exception
{

  public FtpException()
  {
  }

  public FtpException(String message)
  {
    super (message);
  }

  public FtpException(int replyCode, String replyText)
  {
    super (replyText);
  }
}
