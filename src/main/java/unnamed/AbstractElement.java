/*
 * Base class for scene elements that own an ordered vector of RuntimeField children. Fields are
 * found by their inIndex or outIndex so routes can be added or removed between two elements, and
 * several writers print the same children as a text block, XML, attributes or route listings. Time
 * values pass through an optional Transform, and a resolver can turn the first resource entry of a
 * subclass's getElements into a cached ComponentPlayable. dispose freezes every field and nulls
 * the vector, after which most methods that walk the children throw.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractElement implements Describable, Transforms {
   /**
    * Receiver for change reports; handleEvent stores the listener it is given only when bit 0x4 of
    * its second flag word is set.
    */
   public ElementListener listener;
   /**
    * Start time in seconds: handleEvent sets it from milliseconds, and applyTransform maps it
    * through the transform at most once.
    */
   public double timeSeconds;
   /**
    * Set by the first applyTransform so that later transforms never map timeSeconds a second time.
    */
   private boolean transformApplied;
   public Transform transform;
   private PlayableRegistry resolver;
   /**
    * Cached result of resolveStyle; it keeps its previous value when resolution fails.
    */
   public ComponentPlayable resolvedValue;
   /**
    * Fields in the order they were added; that order drives applyValues and every writer, and the
    * vector is null after dispose.
    */
   public Vector children;
   public BifsHandler output;
   public LinkListener styleSink;
   public DefUseNode owner;
   public double scale;
   
   public AbstractElement() {
      super();
      this.transformApplied = false;
      this.children = new Vector();
   }
   
   /**
    * Appending fixes the field's position, which applyValues relies on to pair fields with array
    * entries.
    */
   public void addField(final RuntimeField field2) {
      this.children.addElement(field2);
   }
   
   /**
    * Returns 1 whatever the arguments; subclasses may override it.
    */
   public int getFlags(final RuntimeField field2, final RouteSource changeListener2, final Field field3) {
      return 1;
   }
   
   public final void dispatchEvent(final ResourceField resourceField) {
      if (this.styleSink != null) {
         this.styleSink.onLink(resourceField);
      }
   }
   
   /**
    * Like the two writers below, this does nothing when no output handler has been set.
    */
   public final void writeBytes(final byte[] array) {
      if (this.output != null) {
         this.output.decode(array);
      }
   }
   
   public void writeOutput(final int n, final PrintStream printStream, final byte[] array) {
      if (this.output != null) {
         this.output.print(n, printStream, array);
      }
   }
   
   public void writeTagged(final int n, final PrintStream printStream, final byte[] array) {
      if (this.output != null) {
         this.output.printXml(n, printStream, array);
      }
   }
   
   public abstract boolean onAction(final int p0, final RuntimeField p1);
   
   /**
    * Pairs children and array entries by position, so the array needs at least as many entries as
    * there are children or indexing past its end throws.
    */
   public void applyValues(final Field[] array) {
      int n = 0;
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().loadFrom(array[n++]);
      }
   }
   
   /**
    * Matches on inIndex, unlike getFieldByIndex which matches on outIndex; it throws
    * RouteException rather than returning null when disposed or when nothing matches.
    */
   public RuntimeField getFieldByKind(final int n) throws RouteException {
      if (this.children == null) {
         throw new RouteException();
      }
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         final RuntimeField field2 = elements.nextElement();
         if (field2.inIndex == n) {
            return field2;
         }
      }
      throw new RouteException();
   }
   
   public abstract int getTypeCode() throws ElementException;
   
   /**
    * The first entry from getElements must be a non-null ResourceField whose resource has useOd
    * set, otherwise this throws; the base getElements throws, so only subclasses that override it
    * can reach odName.
    */
   public final int getFirstIndex() {
      final ResourceField resourceField = (ResourceField)this.getElements().firstElement();
      if (resourceField == null) {
         throw new ArrayIndexOutOfBoundsException();
      }
      final Resource resource = resourceField.resource;
      if (!resource.useOd) {
         throw new ArrayIndexOutOfBoundsException();
      }
      return resource.odName;
   }
   
   public RuntimeField getFieldByIndex(final int n) throws RouteException {
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         final RuntimeField field2 = elements.nextElement();
         if (field2.outIndex == n) {
            return field2;
         }
      }
      throw new RouteException();
   }
   
   /**
    * Example: with no transform, n = 5.0 and timeSeconds = 2.0 give 3.0.
    */
   public final double getOffset(final double n) {
      return this.transform(n) - this.timeSeconds;
   }
   
   public final double transform(final double n) {
      if (this.transform != null) {
         return this.transform.map(n);
      }
      return n;
   }
   
   /**
    * Subclasses that use getFirstIndex or resolveStyle must override this.
    */
   public Vector getElements() {
      throw new NoSuchMethodError();
   }
   
   public void onEvent(final int n, final int n2, final DefUseNode defUseNode) {
   }
   
   /**
    * Looks up this element's field by outIndex and the other element's field by inIndex; either
    * lookup throws RouteException on a miss.
    */
   public void setFieldFrom(final int n, final AbstractElement abstractElement, final int n2, final boolean b, final int n3) throws RouteException {
      final RuntimeField fieldByIndex = this.getFieldByIndex(n);
      if (fieldByIndex != null) {
         fieldByIndex.addRoute(abstractElement.getFieldByKind(n2), b, n3);
      }
   }
   
   public boolean isDisposed() {
      return this.children == null;
   }
   
   /**
    * Only fields whose checkLinks is true are written; def-id appears only when kind is not -1,
    * and values are indented four columns past n.
    */
   public void writeXml(final int n, final PrintStream printStream) {
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         final RuntimeField field2 = elements.nextElement();
         if (field2.checkLinks()) {
            indent(n + 2, printStream);
            printStream.print("<field name=\"" + field2.name + "\"");
            if (field2.kind != -1) {
               printStream.print(" def-id=\"" + field2.kind + "\"");
            }
            printStream.print(">");
            field2.printValue(n + 4, printStream);
            printStream.println("</field>");
         }
      }
   }
   
   public String getName() {
      try {
         // Type codes are one-based, so a code of 12 reads table entry 11; any exception from
         // either call yields "?".
         return Mpeg4NodeTable.getNodeName(this.getTypeCode() - 1);
      }
      catch (Exception ex) {
         return "?";
      }
   }
   
   /**
    * A second call returns at once, because the vector is already null.
    */
   public void dispose() throws RouteException {
      if (this.children == null) {
         return;
      }
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().freeze();
      }
      this.children = null;
   }
   
   /**
    * Reverse of setFieldFrom: the same two lookups, but the route is removed.
    */
   public void assignField(final int n, final AbstractElement abstractElement, final int n2, final boolean b, final int n3) throws RouteException {
      final RuntimeField fieldByIndex = this.getFieldByIndex(n);
      if (fieldByIndex != null) {
         fieldByIndex.removeRoute(abstractElement.getFieldByKind(n2), b, n3);
      }
      else {
         throw new RouteException();
      }
   }
   
   public void writeFieldValues(final int n, final PrintStream printStream) {
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().printRoutes(n, printStream);
      }
   }
   
   /**
    * Runs only after setResolver; it recomputes when nothing is cached or when b forces it. Any
    * exception from getFirstIndex or getFrame is swallowed, so resolvedValue keeps its earlier
    * value.
    */
   public final void resolveStyle(final boolean b) {
      if (this.resolver != null) {
         if (this.resolvedValue == null || b) {
            try {
               this.resolvedValue = this.resolver.getFrame(this.getFirstIndex());
            }
            catch (Exception ex) {}
         }
      }
   }
   
   /**
    * Passing true makes resolution run at once against the new resolver, even if a value is
    * already cached.
    */
   public final void setResolver(final PlayableRegistry resolver) {
      this.resolver = resolver;
      this.resolveStyle(true);
   }
   
   public void setScale(final double scale) {
      this.scale = scale;
   }
   
   /**
    * The name line is printed without indentation, so the caller positions it; fields go at n + 2
    * and the closing brace at n.
    */
   public void writeBlock(final int n, final PrintStream printStream) {
      printStream.println(String.valueOf(this.getName()) + " {");
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         final RuntimeField field2 = elements.nextElement();
         if (field2.checkLinks()) {
            indent(n + 2, printStream);
            printStream.print(String.valueOf(field2.name) + " ");
            field2.printData(n + 2, printStream);
            printStream.println();
         }
      }
      indent(n, printStream);
      printStream.println("}");
   }
   
   public void writeFields(final int n, final PrintStream printStream) {
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().printRouteDefs(n, printStream);
      }
   }
   
   /**
    * The first transform is stored; later ones are passed to the stored transform's setViewport
    * instead of replacing it.
    */
   public final void applyTransform(final Transform transform) {
      if (this.transform == null) {
         this.transform = transform;
      }
      else {
         this.transform.setViewport(transform);
      }
      if (!this.transformApplied) {
         this.timeSeconds = this.transform.map(this.timeSeconds);
         this.transformApplied = true;
      }
   }
   
   /**
    * Example: with bit 0x8 set in n2 and n4 = 2500, timeSeconds becomes 2.5. Bit 0x2000 of n
    * forwards this element to the sink as kind 8192.
    */
   public void handleEvent(final EventSink eventSink, final int n, final int n2, final int n3, final Transform transform, final boolean b, final ElementListener listener, final long n4, final EntryList list) {
      if ((n2 & 0x4) != 0x0) {
         this.listener = listener;
      }
      if ((n2 & 0x8) != 0x0) {
         this.timeSeconds = n4 / 1000.0;
      }
      if ((n & 0x2000) != 0x0) {
         eventSink.handleEvent(this, 8192, n3, transform, b, list);
      }
   }
   
   /**
    * Prints n spaces; zero or a negative n prints nothing.
    */
   public static void indent(final int n, final PrintStream printStream) {
      for (int i = 0; i < n; ++i) {
         printStream.print(' ');
      }
   }
   
   /**
    * The first pass writes simple fields as name="value" attributes and then closes the start tag
    * with ">"; the second pass writes the fields the first pass skipped (DefUseNode, FieldBase or
    * indexed) as nested elements.
    */
   public void writeAttributes(final int n, final PrintStream printStream) {
      Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         final RuntimeField field2 = elements.nextElement();
         if (field2.checkLinks()) {
            if (!(field2 instanceof DefUseNode)) {
               if (!(field2 instanceof FieldBase) && !field2.isIndexed()) {
                  printStream.println();
                  indent(n + 4, printStream);
                  printStream.print(String.valueOf(field2.name) + "=\"");
                  field2.printCompact(n + 4, printStream);
                  printStream.print("\"");
               }
            }
         }
      }
      printStream.println(">");
      elements = this.children.elements();
      while (elements.hasMoreElements()) {
         final RuntimeField field3 = elements.nextElement();
         if (field3.checkLinks()) {
            if (field3 instanceof DefUseNode || field3 instanceof FieldBase || field3.isIndexed()) {
               indent(n + 2, printStream);
               printStream.print("<" + field3.name + ">");
               field3.printCompact(n + 4, printStream);
               printStream.println("</" + field3.name + ">");
            }
         }
      }
   }
   
   public void writeChildren(final int n, final PrintStream printStream) {
      final Enumeration<RuntimeField> elements = this.children.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().printRouteTags(n, printStream);
      }
   }
}
