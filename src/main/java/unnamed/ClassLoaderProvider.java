package unnamed;

public class ClassLoaderProvider {
	private static final Object INSTANCE;
	

	
	static {
		ClassLoaderProvider provider = null;
		try {
			Class.forName("java.security.AccessController");
			provider = new AccessControllerProvider();
		} catch (Exception e) {
			//ignore
		} finally {
			if(provider == null) {
				provider = new ClassLoaderProvider();
			}
			INSTANCE = provider;
		}
	}


	public ClassLoaderProvider() {
		super();
	}

	public static ClassLoaderProvider getInstance() {
		return (ClassLoaderProvider)INSTANCE;
	}
	
	/**
	 * Return null in case of failure to obtain a classloader
	 * @return classloader
	 */
	public ClassLoader getClassLoader() {
		return null;
	}
}
