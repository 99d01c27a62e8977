package unnamed;

import java.util.EventListener;

/**
 * Receives the messages of the XMT-O to XMT-A converter (AlroFenConverter.dispatchMessage),
 * one method per message kind (ErrorEvent.row).
 */
public interface AlroFenListener extends EventListener
{
  public void warningMessage(ErrorEvent e);

  public void infoMessage(ErrorEvent e);

  public void elementPassFailure(ErrorEvent e);

  public void preflightFailure(ErrorEvent e);

  public void otherMessage(ErrorEvent e);
}
