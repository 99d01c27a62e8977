/*
 * Class loader that checks names in a fixed order: its own defined classes, the parent given at
 * construction, the system loader, and last the bytes registered through addClass. Because of this
 * order, registered bytes cannot replace a class that the parent or the system loader finds.
 */
package unnamed;

import java.util.Hashtable;

public class ByteArrayClassLoader extends ClassLoader {
    public Hashtable classBytes;
    public ClassLoader parent;

    public ByteArrayClassLoader() {
        this.classBytes = new Hashtable();
    }

    public ByteArrayClassLoader(ClassLoader parent) {
        this.parent = parent;
        this.classBytes = new Hashtable();
    }

    public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class clazz = findLoadedClass(name);
        if (clazz != null) {
            if (resolve) {
                resolveClass(clazz);
            }
            return clazz;
        }
        if (this.parent != null) {
            try {
                clazz = this.parent.loadClass(name);
                if (clazz != null) {
                    if (resolve) {
                        resolveClass(clazz);
                    }
                    return clazz;
                }
            } catch (ClassNotFoundException e) {
                // Continue to next method
            }
        }
        try {
            clazz = findSystemClass(name);
            if (clazz != null) {
                if (resolve) {
                    resolveClass(clazz);
                }
                return clazz;
            }
        } catch (ClassNotFoundException e) {
            // Continue to next method
        }
        // Reached only when neither the parent nor the system loader knows the name. An
        // unregistered name then throws ClassNotFoundException.
        clazz = defineFromBytes(name);
        if (clazz == null) {
            throw new ClassNotFoundException(name);
        }
        if (resolve) {
            resolveClass(clazz);
        }
        return clazz;
    }

    /**
     * loadClass checks findLoadedClass first, so defineClass is not asked to define the same name
     * twice.
     */
    public Class defineFromBytes(String name) throws ClassNotFoundException {
        byte[] b = (byte[]) this.classBytes.get(name);
        if (b == null)
            return null;
        return defineClass(name, b, 0, b.length);
    }

    public void addClass(String name, byte[] clazz) {
        this.classBytes.put(name, clazz);
    }
}
