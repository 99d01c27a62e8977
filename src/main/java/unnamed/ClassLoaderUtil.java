/*
 * Loads and instantiates classes by name, preferring a given or provider-supplied class loader and
 * falling back to the loader of this class. selfClass caches that class the first time it is
 * needed.
 */
package unnamed;

public class ClassLoaderUtil {

  public static Class selfClass;

  /**
   * Creates the instance through the no-argument constructor, and a null loader resolves the name
   * with Class.forName directly.
   */
  public static Object instantiate(ClassLoader loader, String id) 
      throws ClassNotFoundException, IllegalAccessException, 
      InstantiationException {
    Class cls;

    if (loader == null)
      cls = Class.forName(id);
    else
      try {
        cls = loader.loadClass(id);
      } catch (ClassNotFoundException e) {
        /* fall back to this class's loader, or to Class.forName
         * when it has none
         */
        ClassLoader p = (selfClass != null ? selfClass : (selfClass=classFor("unnamed.ClassLoaderUtil"))).getClassLoader();
        if(p != null)
          cls = p.loadClass(id);
        else
          cls = Class.forName(id);
      }
    return cls.newInstance();
  }
  public static ClassLoader getDefaultClassLoader() {
    ClassLoader loader = ClassLoaderProvider.getInstance().getClassLoader();
    if(loader == null) {
      loader = (selfClass != null ? selfClass : (selfClass=classFor("unnamed.ClassLoaderUtil"))).getClassLoader();
    }
    return loader;
  }
  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no handler.
   */
  public static Class classFor(String name) {
    try{
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
