/*
 * Keeps a scene's display state in step with events from scene elements. handleEvent builds,
 * removes, schedules and updates an ImageGraphic for each shape and a ToggleControl for each sound
 * panel, and a stack orders the active DataBindings whose top supplies the overlay widget.
 * ElementListener callbacks only raise pending flags; updateLayout later reads those flags to
 * rebuild or update the layout, drives effects, resizes the renderer when needed, renders, and
 * then clears every flag. The renderer field must be set before updateLayout, notifyRedraw or
 * refreshWith with a null node, since each of these calls it.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

public final class ContainerController implements ElementListener, EventSink {
   /**
    * Orders active bindings with the most recently bound at index 0; top falls back to a built-in
    * default binding when the vector is empty.
    */
   private static final class SelectionStack {
      public Vector bindings;
      public DataBinding defaultBinding;
      
      {
         this.bindings = new Vector(4, 4);
         this.defaultBinding = new DataBinding();
         ((LinkedElement)this.defaultBinding).link = new ImageWidget(this.defaultBinding);
      }
      
      public SelectionStack() {
         super();
      }
      
      /**
       * Moves the binding to the front; it removes any earlier copy first so each binding appears
       * once. Example: [A, B] then push(B) gives [B, A], while push(B) on [B, A] changes nothing.
       */
      public void push(final DataBinding dataBinding) {
         if (this.bindings.size() > 0) {
            if (this.bindings.firstElement() != dataBinding) {
               this.bindings.removeElement(dataBinding);
               this.bindings.insertElementAt(dataBinding, 0);
            }
         }
         else {
            this.bindings.insertElementAt(dataBinding, 0);
         }
      }
      
      public void clear() {
         this.bindings.removeAllElements();
      }
      
      public DataBinding top() {
         DataBinding dataBinding = null;
         if (this.bindings.size() > 0) {
            dataBinding = (DataBinding)this.bindings.firstElement();
         }
         else {
            dataBinding = this.defaultBinding;
         }
         return dataBinding;
      }
      
      /**
       * Returns true only when the removed binding was on top, which callers store as
       * bindingChanged; an empty stack or a binding lower down gives false.
       */
      public boolean remove(final DataBinding dataBinding) {
         boolean b = false;
         if (this.bindings.size() > 0) {
            b = (this.bindings.firstElement() == dataBinding);
            this.bindings.removeElement(dataBinding);
            this.bindings.size();
         }
         return b;
      }
   }
   
   /**
    * Each Class field stays null when Class.forName fails, and createChild skips any null pair.
    */
   private static Class kindClassOne;
   private static Class textNode;
   private static Class imageKind;
   private static Class imageNode;
   private static Class tableKind;
   private static Class tableNode;
   private static Class frameKind;
   private static Class frameNode;
   private static Class chartKind;
   private static Class chartNode;
   private static Class mediaKind;
   private static Class mediaNode;
   private static Class formKind;
   private static Class formNode;
   private static Class scriptKind;
   private static Class scriptNode;
   public SceneManager renderer;
   public ScalableCanvas layout;
   /**
    * Whether a binding has been pushed since construction or resetContent; only the first binding
    * added after that is pushed automatically.
    */
   private boolean initialized;
   private boolean pendingRefresh;
   private boolean fixedSize;
   /**
    * Graphics made by createChild; the layout and paint checks in updateLayout poll them.
    */
   private final Vector shapeList;
   private final Vector effectList;
   private final SelectionStack selectionStack;
   private boolean dirty;
   /**
    * Index of the next layout element for mode 3 updates; updateLayout resets it to 0 before
    * sending updates.
    */
   private int pageIndex;
   /**
    * These pending flags are raised by the callbacks and events, read once by updateLayout, and
    * all cleared at its end.
    */
   private boolean pendingUpdate;
   private boolean pendingLayout;
   private boolean pendingStyle;
   private boolean pendingMeasure;
   private boolean forceLayout;
   private boolean pendingPaint;
   private boolean pendingClose;
   private boolean pendingRelayout;
   private boolean bindingChanged;
   private boolean focusGained;
   private boolean focusLost;
   
   // Optional classes loaded in pairs: a node kind and the graphic class created for it
   static {
      // Each lookup is separate, so one missing class leaves only its own field null.
      try {
         ContainerController.kindClassOne = Class.forName("unnamed.ScaleEffect");
      }
      catch (Exception ex) {}
      try {
         ContainerController.textNode = Class.forName("unnamed.ScalableImageLayer");
      }
      catch (Exception ex2) {}
      try {
         ContainerController.imageKind = Class.forName("unnamed.BlurEffect");
      }
      catch (Exception ex3) {}
      try {
         ContainerController.imageNode = Class.forName("unnamed.EllipseShape");
      }
      catch (Exception ex4) {}
      try {
         ContainerController.tableKind = Class.forName("unnamed.SizeNode");
      }
      catch (Exception ex5) {}
      try {
         ContainerController.tableNode = Class.forName("unnamed.RectangleShape");
      }
      catch (Exception ex6) {}
      try {
         ContainerController.frameKind = Class.forName("unnamed.TextNode2");
      }
      catch (Exception ex7) {}
      try {
         ContainerController.frameNode = Class.forName("unnamed.TextShape");
      }
      catch (Exception ex8) {}
      try {
         ContainerController.chartKind = Class.forName("unnamed.IndexedLineSetNode");
      }
      catch (Exception ex9) {}
      try {
         ContainerController.chartNode = Class.forName("unnamed.IndexedLineSetShape");
      }
      catch (Exception ex10) {}
      try {
         ContainerController.mediaKind = Class.forName("unnamed.IndexedFaceSetNode");
      }
      catch (Exception ex11) {}
      try {
         ContainerController.mediaNode = Class.forName("unnamed.IndexedFaceSetShape");
      }
      catch (Exception ex12) {}
      try {
         ContainerController.formKind = Class.forName("unnamed.ColorCoordBlock");
      }
      catch (Exception ex13) {}
      try {
         ContainerController.formNode = Class.forName("unnamed.PointCloud");
      }
      catch (Exception ex14) {}
      try {
         ContainerController.scriptKind = Class.forName("unnamed.PointTool");
      }
      catch (Exception ex15) {}
      try {
         ContainerController.scriptNode = Class.forName("unnamed.PathShape");
      }
      catch (Exception ex16) {}
   }
   
   public ContainerController() {
      super();
      this.shapeList = new Vector();
      this.effectList = new Vector();
      this.selectionStack = new SelectionStack();
      this.layout = new ScalableCanvas();
      // The overlay starts as the default binding's widget, because the stack is empty here.
      this.layout.setOverlay((ImageWidget)((LinkedElement)this.selectionStack.top()).link);
   }
   
   /**
    * Only shapes that already have a graphic from createChild are wrapped and added to the layout,
    * at position -1.
    */
   public void scheduleElement(final Shape sourceNode, final Transforms.Transform transform, final EntryList list) {
      final ImageGraphic link = (ImageGraphic)((LinkedElement)sourceNode).link;
      if (link != null) {
         final WidgetView widget2 = new WidgetView(link, transform, list);
         link.setVisible(true);
         this.layout.addElement(widget2, -1);
      }
   }
   
   @Override
   public void updateBinding(final AbstractElement abstractElement) {
      final DataBinding dataBinding = (DataBinding)abstractElement;
      // A true bind value moves the binding to the top and always marks a change; false removes it
      // and marks a change only if it was the top.
      if (dataBinding.bindProperty.getValue()) {
         this.selectionStack.push(dataBinding);
         this.bindingChanged = true;
      }
      else {
         this.bindingChanged = this.selectionStack.remove(dataBinding);
      }
   }
   
   @Override
   public void markFocused(final AbstractElement abstractElement) {
      // Focus changes count only for the binding currently on top; the others are ignored.
      if ((DataBinding)abstractElement == this.selectionStack.top()) {
         this.focusGained = true;
      }
   }
   
   @Override
   public void markUnfocused(final AbstractElement abstractElement) {
      if ((DataBinding)abstractElement == this.selectionStack.top()) {
         this.focusLost = true;
      }
   }
   
   @Override
   public void markLayoutDirty(final AbstractElement abstractElement) {
      this.pendingLayout = true;
   }
   
   @Override
   public void refreshFor(final DefUseNode defUseNode) {
      this.dirty = true;
      this.refreshWith(defUseNode, 1);
   }
   
   public void flushLayout() {
      this.layout.clearEvents();
   }
   
   // n carries the element kind flags, n2 the mode (0 add, 1 remove, 2 activate, 3 update)
   @Override
   public void handleEvent(final Object o, final int n, final int n2, final Transforms.Transform transform, final boolean b, final EntryList list) {
      switch (n2) {
         case 0: {
            // The shape bit is checked before the panel and binding bits, and each branch breaks,
            // so an object with several bits set is handled only once.
            if ((n & 0x4) != 0x0) {
               this.createChild((Shape)o);
               break;
            }
            if ((n & 0x8) != 0x0) {
               if (o instanceof Sound2D) {
                  this.createPanel((Sound2D)o);
               }
               break;
            }
            if ((n & 0x10) != 0x0 && o instanceof DataBinding) {
               ((LinkedElement)o).link = new ImageWidget((DataBinding)o);
               // Only the first binding added after construction or resetContent goes on the
               // stack; later ones get a widget but wait for a bind event.
               if (!this.initialized) {
                  this.initialized = true;
                  this.selectionStack.push((DataBinding)o);
               }
            }
            break;
         }
         case 1: {
            if ((n & 0x4) != 0x0) {
               // Clearing the link as well as the list entry stops later activate and update
               // events for this shape from reaching a stale graphic.
               final ImageGraphic link = (ImageGraphic)((LinkedElement)(Shape)o).link;
               if (link != null) {
                  ((LinkedElement)(Shape)o).link = null;
                  this.shapeList.removeElement(link);
               }
               break;
            }
            if ((n & 0x8) != 0x0) {
               if (o instanceof Sound2D) {
                  final Effect link2 = (Effect)((LinkedElement)(Sound2D)o).link;
                  if (link2 != null) {
                     ((LinkedElement)(Sound2D)o).link = null;
                     link2.reset();
                     this.effectList.removeElement(link2);
                  }
               }
               break;
            }
            if ((n & 0x10) != 0x0 && o instanceof DataBinding) {
               this.bindingChanged = this.selectionStack.remove((DataBinding)o);
            }
            break;
         }
         case 2: {
            if ((n & 0x4) != 0x0) {
               // Shapes are scheduled only when b is true.
               if (b) {
                  this.scheduleElement((Shape)o, transform, list);
               }
               break;
            }
            if ((n & 0x8) != 0x0 && o instanceof Sound2D && ((LinkedElement)(Sound2D)o).link != null) {
               ((Effect)((LinkedElement)(Sound2D)o).link).refreshTarget(b);
               ((LinkedElement)(Sound2D)o).link.setVisible(b);
            }
            break;
         }
         case 3: {
            // Updates consume layout elements in the order the events arrive, starting from the
            // pageIndex that updateLayout resets.
            if ((n & 0x4) != 0x0 && b && ((LinkedElement)(Shape)o).link != null) {
               this.layout.getElement(this.pageIndex++).update(transform);
            }
            break;
         }
      }
   }
   
   public float getZoom() {
      return this.layout.fps;
   }
   
   /**
    * The non-short-circuit |= calls loadImage on every graphic even after one has returned true;
    * anyNeedsPaint does the same with hasPendingImage.
    */
   public boolean anyNeedsLayout() {
      boolean b = false;
      final Enumeration<ImageGraphic> elements = this.shapeList.elements();
      while (elements.hasMoreElements()) {
         b |= elements.nextElement().loadImage();
      }
      return b;
   }
   
   public boolean anyNeedsPaint() {
      boolean b = false;
      final Enumeration<ImageGraphic> elements = this.shapeList.elements();
      while (elements.hasMoreElements()) {
         b |= elements.nextElement().hasPendingImage();
      }
      return b;
   }
   
   /**
    * A SF2DNodeField drops every shape graphic and sends the event through the renderer instead of
    * traversing the node; measurement is requested unless the node is a NodeRef or SFNodeField.
    */
   public void replaceContent(final DefUseNode defUseNode) {
      this.dirty = true;
      if (defUseNode instanceof SF2DNodeField) {
         this.shapeList.removeAllElements();
         this.refreshWith(null, 0);
      }
      else {
         this.refreshWith(defUseNode, 0);
      }
      if (!(defUseNode instanceof NodeRef)) {
         if (!(defUseNode instanceof SFNodeField)) {
            this.pendingMeasure = true;
         }
      }
   }
   
   public boolean isReady() {
      boolean b = false;
      // Ready only when the layout holds exactly one element and that element is enabled.
      if (this.layout.getElementCount() == 1) {
         b = this.layout.getElement(0).isEnabled();
      }
      return b;
   }
   
   public boolean needsMeasure() {
      return this.layout.isIdle();
   }
   
   public boolean needsArrange() {
      return this.layout.needsRedraw();
   }
   
   public void setSize(final int n, final int n2) {
      this.layout.setContentSize(n, n2);
   }
   
   public void resetLayout() {
      this.layout.processEvents();
   }
   
   public void propagateFlag(final boolean b) {
      final Enumeration<ImageGraphic> elements = this.shapeList.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().refresh(b);
      }
   }
   
   public void clearAllPending() {
      final Enumeration<Effect> elements = this.effectList.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().setVisible(false);
      }
   }
   
   public void commitAll() {
      final Enumeration<Effect> elements = this.effectList.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().clearDirty();
      }
   }
   
   public void requestRelayout() {
      this.pendingRelayout = true;
   }
   
   public void setFixedSize(final boolean fixedSize) {
      // The flag is also forwarded to the layout's setAutoFit, and updateLayout reads it to allow
      // resizing the renderer before isReady holds.
      this.fixedSize = fixedSize;
      this.layout.setAutoFit(fixedSize);
   }
   
   public void setAutoFit(final boolean scaleToFit) {
      this.layout.setScaleToFit(scaleToFit);
   }
   
   public void setPaused(final boolean fixedSize) {
      this.layout.setFixedSize(fixedSize);
   }
   
   /**
    * Chooses a graphic class from the shape's geometry target: the kind classes are tested in a
    * fixed order and the first match wins. Example: a BlurEffect target yields a new EllipseShape
    * bound to this shape.
    */
   public void createChild(final Shape sourceNode) {
      final FilterEffect filter = sourceNode.geometry.target;
      final AppearanceNode2 refs = (AppearanceNode2) sourceNode.appearance.getElement();
      final TextureNodeBase texture = (refs != null) ? (TextureNodeBase) refs.texture.getElement() : null;
      ImageGraphic link = null;
      Class clazz = null;
      if (filter != null) {
         if (ContainerController.kindClassOne != null && ContainerController.kindClassOne.isInstance(filter)) {
            clazz = ContainerController.textNode;
         }
         else if (ContainerController.imageKind != null && ContainerController.imageKind.isInstance(filter)) {
            clazz = ContainerController.imageNode;
         }
         else if (ContainerController.tableKind != null && ContainerController.tableKind.isInstance(filter)) {
            clazz = ContainerController.tableNode;
         }
         else if (ContainerController.frameKind != null && ContainerController.frameKind.isInstance(filter)) {
            clazz = ContainerController.frameNode;
         }
         else if (ContainerController.chartKind != null && ContainerController.chartKind.isInstance(filter)) {
            clazz = ContainerController.chartNode;
         }
         else if (ContainerController.mediaKind != null && ContainerController.mediaKind.isInstance(filter)) {
            clazz = ContainerController.mediaNode;
         }
         else if (ContainerController.formKind != null && ContainerController.formKind.isInstance(filter)) {
            clazz = ContainerController.formNode;
         }
         else if (ContainerController.scriptKind != null && ContainerController.scriptKind.isInstance(filter)) {
            clazz = ContainerController.scriptNode;
         }
         if (clazz != null) {
            // Any failure to create or bind the instance leaves the shape without a graphic, so
            // later events for it are skipped.
            try {
               link = (ImageGraphic)clazz.newInstance();
               link.setSource(sourceNode);
            }
            catch (Exception ex) {}
         }
      }
      if (link != null) {
         ((LinkedElement)sourceNode).link = link;
         this.shapeList.addElement(link);
      }
   }
   
   /**
    * Only AudioSource and AudioClip content gets a ToggleControl; any other source content, or
    * none, leaves the panel without a link.
    */
   public void createPanel(final Sound2D panelNode) {
      final AbstractElement panelContent = panelNode.source.getElement();
      ToggleControl link = null;
      if (panelContent != null) {
         if (panelContent instanceof AudioSource) {
            link = new ToggleControl(panelNode);
         }
         else if (panelContent instanceof AudioClip) {
            link = new ToggleControl(panelNode);
         }
      }
      if (link != null) {
         ((LinkedElement)panelNode).link = link;
         this.effectList.addElement(link);
      }
   }
   
   /**
    * b is passed in by the caller; when true it hides and reapplies the effects and reloads the
    * top widget's image.
    */
   public void updateLayout(boolean b) {
      boolean b2 = false;
      // Key presses on the layout dump the renderer's document or its dump to standard output;
      // each key is consumed once.
      if (this.layout.consumeSpacePressed()) {
         this.renderer.writeDocument(System.out);
      }
      if (this.layout.consumeVPressed()) {
         this.renderer.writeDump(System.out);
      }
      if (b) {
         this.clearAllPending();
         this.finishAll();
      }
      boolean b3 = false;
      // A full rebuild clears the layout and sends mode 2, so the element events refill it with
      // fresh WidgetViews.
      if (this.dirty || this.pendingLayout || this.pendingStyle) {
         this.layout.clearElements();
         this.commitAll();
         this.notifyRedraw(true);
         this.finishAll();
         b2 = true;
      }
      else if (this.pendingUpdate || this.pendingRelayout) {
         this.pageIndex = 0;
         this.notifyRedraw(false);
         if (this.pendingUpdate) {
            b2 = true;
         }
      }
      if (this.pendingMeasure || b || this.anyNeedsPaint() || this.forceLayout) {
         this.propagateFlag(this.forceLayout);
         this.layout.resetElements();
         b2 = true;
         b3 = true;
      }
      // The condition reduces to skipping the layout poll only when the reset branch above ran
      // with forceLayout set.
      if ((!b3 || (b3 && !this.forceLayout)) && this.anyNeedsLayout()) {
         b2 = true;
      }
      // The top binding's widget, or the default one when no binding is active, supplies the
      // overlay.
      final ImageWidget imageWidget = (ImageWidget)((LinkedElement)this.selectionStack.top()).link;
      if (b && imageWidget.loadImage()) {
         b2 = true;
      }
      if (imageWidget.refreshImage()) {
         b2 = true;
      }
      if (this.pendingRefresh || this.bindingChanged) {
         this.layout.setOverlay(imageWidget);
         imageWidget.updateBackground(true);
         b2 = true;
      }
      if (this.focusGained || this.focusLost) {
         imageWidget.updateBackground(this.focusLost);
         b2 = true;
      }
      if (b2 || this.layout.needsRedraw()) {
         // The renderer is resized only while its size is invalid, and only when expandToFit
         // reports a width and height above zero.
         if (!this.renderer.sizeValid && (this.fixedSize || this.isReady())) {
            final Dimension dimension = new Dimension(0, 0);
            if (this.layout.expandToFit(dimension) && dimension.width > 0) {
               if (dimension.height > 0) {
                  this.renderer.setSize(dimension.width, dimension.height);
               }
            }
         }
         this.layout.render();
      }
      // Every flag is cleared here, including any raised while this call ran.
      this.dirty = false;
      this.pendingLayout = false;
      this.pendingUpdate = false;
      this.pendingStyle = false;
      this.pendingMeasure = false;
      this.forceLayout = false;
      this.pendingPaint = false;
      this.pendingClose = false;
      this.pendingRelayout = false;
      this.pendingRefresh = false;
      this.bindingChanged = false;
      this.focusGained = false;
      this.focusLost = false;
   }
   
   public void notifyRedraw(final boolean b) {
      // Sends flags 12 (the shape and panel bits) with mode 2 for a rebuild or 3 for an in-place
      // update.
      this.renderer.sendEvent(this, 12, 67, b ? 2 : 3, 0L);
   }
   
   /**
    * Emptying the stack and clearing initialized lets the first binding added by the traversal
    * become the top again; pendingRefresh makes the next updateLayout reinstall its overlay.
    */
   public void resetContent(final DefUseNode defUseNode) {
      this.initialized = false;
      this.dirty = true;
      this.selectionStack.clear();
      this.pendingRefresh = true;
      this.refreshWith(defUseNode, 0);
   }
   
   public void finishAll() {
      final Enumeration<Effect> elements = this.effectList.elements();
      while (elements.hasMoreElements()) {
         elements.nextElement().apply();
      }
   }
   
   /**
    * The old graphic is dropped before a new one is built, and pendingLayout makes the next
    * updateLayout rebuild the layout with it.
    */
   public void rebuildChild(final Shape sourceNode) {
      final ImageGraphic link = (ImageGraphic)((LinkedElement)sourceNode).link;
      if (link != null) {
         this.shapeList.removeElement(link);
         ((LinkedElement)sourceNode).link = null;
      }
      this.createChild(sourceNode);
      this.pendingLayout = true;
   }
   
   public void markMeasureDirty() {
      this.pendingMeasure = true;
   }
   
   public void markForceLayout() {
      this.forceLayout = true;
   }
   
   public void markStyleDirty(final AbstractElement abstractElement) {
      this.pendingStyle = true;
   }
   
   public void markPendingUpdate(final AbstractElement abstractElement) {
      this.pendingUpdate = true;
   }
   
   /**
    * With no node the event goes out through the renderer; otherwise the node is traversed with an
    * identity transform.
    */
   public void refreshWith(final DefUseNode defUseNode, final int n) {
      // reach source nodes (4), panels (8) and bindings (16)
      final int n2 = 0xC | 0x10;
      if (defUseNode == null) {
         this.renderer.sendEvent(this, n2, 17, n, 0L);
      }
      else {
         defUseNode.traverse(this, n2, 17, n, new Transforms.Transform(), true, null, 0L, null);
      }
   }
}
