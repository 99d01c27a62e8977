/*
 * Looks up the context, system and parent class loaders, each inside AccessController.doPrivileged
 * so the lookup runs with this class's permissions. A SecurityException during any lookup is
 * swallowed and turns into a null result.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ClassLoaderAccess extends PrivilegedActions {
    @Override // unnamed.PrivilegedActions
    public ClassLoader getContextClassLoader() {
        // doPrivileged runs the action on the calling thread, so this returns that thread's
        // context loader.
        return (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
            @Override // java.security.PrivilegedAction
            public Object run() {
                ClassLoader classLoader = null;
                try {
                    classLoader = Thread.currentThread().getContextClassLoader();
                } catch (SecurityException e) {
                }
                return classLoader;
            }
        });
    }

    @Override // unnamed.PrivilegedActions
    public ClassLoader getSystemClassLoader() {
        return (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
            @Override // java.security.PrivilegedAction
            public Object run() {
                ClassLoader classLoader = null;
                try {
                    classLoader = ClassLoader.getSystemClassLoader();
                } catch (SecurityException e) {
                }
                return classLoader;
            }
        });
    }

    /**
     * The argument must be non-null, because a null target throws NullPointerException inside run
     * and that is not caught. A loader reported as its own parent yields null, so a walk up the
     * chain that stops at null ends instead of repeating.
     */
    @Override // unnamed.PrivilegedActions
    public ClassLoader getParentLoader(ClassLoader classLoader) {
        return (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() {
            private final ClassLoader target = classLoader;

            @Override // java.security.PrivilegedAction
            public Object run() {
                ClassLoader parent = null;
                try {
                    parent = this.target.getParent();
                } catch (SecurityException e) {
                }
                if (parent == this.target) {
                    parent = null;
                }
                return parent;
            }
        });
    }
}
