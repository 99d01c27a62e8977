package unnamed;

import java.util.EventListener;

// The name of this interface is looked up by name in ConversionEventSource.
public interface gs extends EventListener {
  
  public void onChange(ConversionEvent e);

  public void onInsert(ConversionEvent e);
  
  public void onStart(ConversionEvent e);

  public void onStop(ConversionEvent e);
  
  public void onOther(ConversionEvent e);
}
