package unnamed;

/**
 * What the o2a stage (XmtoConverter) calls on the XMT-O to XMT-A converter that it loads by name.
 */
public interface AlroFenBridge
{
  public void addListener(AlroFenListener l);

  public void cancel();

  public void convert(DomDocument source, DomDocument target) throws Exception;

  public int getProgress();

  public void setSettings(MappingTarget settings);

  public void setState(SystemRequirementChecker state);

  public void setFileName(String name);

  public void setTitle(String title);
}
