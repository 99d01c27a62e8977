/*
 * A binding element whose field actions report bind, focus and unfocus changes to its listener;
 * its url list provides the resource that resolveStyle reads, and it forwards itself to the event
 * sink when the binding bits are set.
 */
package unnamed;

import java.util.Vector;

public final class DataBinding extends LinkedElement implements Bindable, FieldHolder {
   public final BooleanField bindProperty;
   public final ColorField backColorProperty;
   public final ValueListField urlProperty;
   public final BooleanField isBoundProperty;
   
   public DataBinding() {
      super();
      this.bindProperty = new BooleanField(this, -1, 0, -1, "bind");
      this.backColorProperty = new ColorField(this, 0, 1, 0, "backColor");
      this.urlProperty = new ValueListField(this, 1, 2, 1, "url");
      this.isBoundProperty = new BooleanField(this, -1, -1, 2, "isBound");
   }
   
   public boolean onAction(final int n, final RuntimeField field2) {
      // Dispatches on the changed field's inIndex: 0 reports a bind change, 2 first re-resolves
      // the resource from the url list and then reports unfocus, and any other index reports
      // focus.
      switch (field2.inIndex) {
         case 0: {
            if (this.listener != null) {
               this.listener.updateBinding(this);
               break;
            }
            break;
         }
         case 2: {
            this.resolveStyle(true);
            if (this.listener != null) {
               this.listener.markUnfocused(this);
               break;
            }
            break;
         }
         default: {
            if (this.listener != null) {
               this.listener.markFocused(this);
               break;
            }
            break;
         }
      }
      return true;
   }
   
   @Override
   public int getTypeCode() {
      // With getName this reads node table entry 11.
      return 12;
   }
   
   public void setBound(final boolean bound) {
      this.isBoundProperty.value = bound;
      this.isBoundProperty.update();
   }
   
   @Override
   public Vector getElements() {
      // getFirstIndex reads the first url item, so resolveStyle depends on this list.
      return this.urlProperty.getItemVector();
   }
   
   @Override
   public void handleEvent(final EventSink eventSink, final int n, final int n2, final int n3, final Transform transform, final boolean b, final ElementListener elementListener, final long n4, final EntryList list) {
      super.handleEvent(eventSink, n, n2, n3, transform, b, elementListener, n4, list);
      // Bit 0x10 forwards this binding as kind 16, which ContainerController matches with its
      // binding bit.
      if ((n & 0x10) != 0x0) {
         eventSink.handleEvent(this, 16, n3, transform, b, list);
      }
      if ((n & 0x100) != 0x0) {
         eventSink.handleEvent(this, 256, n3, transform, b, list);
      }
   }
}
