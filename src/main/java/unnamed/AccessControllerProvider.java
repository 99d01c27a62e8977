package unnamed;

/**
 * The ClassLoaderProvider used where java.security.AccessController exists: it hands out the
 * thread's context class loader, read under the access controller.
 */
public class AccessControllerProvider extends ClassLoaderProvider
{
  public ClassLoader getClassLoader()
  {
    return PrivilegedActions.getInstance().getContextClassLoader();
  }
}
