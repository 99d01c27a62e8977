package unnamed;

/**
 * Help settings: the help folder, its main page and the browser.
 */
public interface HelpSettings extends Node {
  public String getHelpDirectory();
  public String getDefaultHelpDirectory();
  public void setHelpDirectory(String helpDirectory);
  public String getHelpFileMain();
  public String getDefaultHelpFileMain();
  public void setHelpFileMain(String helpFileMain);
  public String getHelpBrowser();
  public String getDefaultHelpBrowser();
  public void setHelpBrowser(String helpBrowser);
}
