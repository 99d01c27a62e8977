package unnamed;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

public final class ScalableCanvas extends Canvas
	implements ComponentListener, MouseListener, MouseMotionListener, KeyListener {


	/**Screen resolution last read from the toolkit */
	private int dpi = 72;

	private boolean layoutDirty = true;

	/**Visibility */
	private volatile boolean hidden = false;

	private final Vector elements;

	private boolean elementsChanged;

	/**Total content width, used for computing view space and view scale */
	private int contentWidth;
	private int contentHeight;

	private boolean scrolling;
	/**True, if the buffer is kept at content size and scaled on paint */
	private boolean fixedSize;

	/**True, if rendering to backing buffer is not performed
	directly at physical view space level */
	private boolean scaledDisplay;

	private Image buffer;

	/**The scale between backing buffer and physical target */
	private float scaleFactor;

	/**Set, if the layout has to be recomputed */
	public volatile boolean needsRelayout;

	private int bufferWidth;
	private int bufferHeight;

	private boolean spacePressed;
	private boolean vPressed;

	private volatile boolean transformDirty;

	/**The offset for the contents */
	private float offsetX;
	private float offsetY;

	/**Zoom factor applied to the elements */
	private float zoom = 1;

	/**True, if the transformation is fitted to the buffer size */
	private volatile boolean autoFit = true;

	/**Flag to scale the content to the content size */
	private boolean scaleToFit;

	/**Optional overlay, painted before the elements */
	private ImageWidget overlay;

	/**Suppresses painting */
	private volatile boolean paused = false;

	/**True after rendering until the buffer has been painted */
	private volatile boolean busy = false;


	/**Rendering state variables */
	private Rectangle clipBounds;
	// Frame rate statistics
	public long lastFrameTime = System.currentTimeMillis();
	// Frame counting variables
	public int frameCount;
	public float fps;
	// Samples
	public int sampleIndex = 0;
	public int[] frameCounts = new int[10];
	public long[] frameTimes = new long[10];

	// Event processing //////////////////////////////////////////////////////////


	private int state = 0;
	private MouseEvent placeholderEvent = new MouseEvent(
		this, 499, 0L, 0, 0, 0, 0, false);
	private boolean idle = true;
	private Vector eventQueue = new Vector();
	private WidgetView activeElement;
	private Pane activeHandle;

	private Cursor savedCursor;
	private boolean hasHandles;

	// Constructor

	public ScalableCanvas() {
		elements = new Vector(8, 8);

		updateDpi();
		addComponentListener(this);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	// Public methods ///////////////////////////////////////////////////////

	public final void addElement(WidgetView e, int index) {
		// The value of -1 indicates a tail insert
		// Otherwise, the index represents the index to insert at
		if (index == -1) {
			elements.addElement(e);
		} else {
			elements.insertElementAt(e, index);
		}

		e.setPosition(offsetX, offsetY, zoom, scaleToFit && autoFit);
		elementsChanged = true;
	}

	/**Hooks addNotify. Requests a relayout. */
	public void addNotify() {
		super.addNotify();

		needsRelayout = true;
	}

	// Event processing ////////////////////////////////////////////////////////

	private void handlePress(int x, int y) {
		if (hitTest(x, y, activeElement)) {
			activeHandle.start();

			state = 2;
		} else {
			handleDrag(x, y);
		}
	}

	/**Tracks the pointer while hovering an element */
	private void handleDrag(int x, int y) {
		findHover(x, y);

		if (state != 0) {
			if (!hitTest(x, y, activeElement)) {
				if (activeHandle.isActive()) {
					activeHandle.pointerExit();
				}

				activeHandle = null;
				state = 0;
			}
		}
	}

	// ComponentListener Methods ///////////////////////////////////////////////////

	/**Hooks Canvas.componentHidden. Stops rendering while hidden. */
	public void componentHidden(ComponentEvent evt) {
		hidden = true;
	}

	public void componentMoved(ComponentEvent evt) {
	}

	/**Hooks Canvas.componentResized. Sets a relayout event. */
	public void componentResized(ComponentEvent evt) {
		needsRelayout = true; // The scaled composition should be rerendered, in the case of a resize.
	}

	/**Hooks Canvas.componentShown. Resumes rendering. */
	public void componentShown(ComponentEvent evt) {
		if (buffer == null) {
			needsRelayout = true;
		}

		hidden = false;
	}

	/**Recomputes the buffer size and the display scale. */
	private final void recomputeLayout() {
		int physWidth = getSize().width;
		int physHeight = getSize().height;
		int bufWidth;
		int bufHeight;

		if ((fixedSize || scrolling) && (scaleToFit || !autoFit && scrolling) && contentWidth > 0 && contentHeight > 0) {
			// Compute the viewScale
			scaledDisplay = true;

			float dx = (float) physWidth / (float) contentWidth;
			float dy = (float) physHeight / (float) contentHeight;

			if (dx < dy) {
				bufWidth = contentWidth;
				bufHeight = (int) ((float) physHeight / dx);

				scaleFactor = (float) physWidth / (float) contentWidth;
			} else {
				bufWidth = (int) ((float) physWidth / dy);
				bufHeight = contentHeight;

				scaleFactor = (float) physHeight / (float) contentHeight;
			}
		} else {
			scaledDisplay = false;
			bufWidth = physWidth;
			bufHeight = physHeight;
		}

		if (buffer == null || bufferWidth != bufWidth || bufferHeight != bufHeight) {
			bufferWidth = bufWidth;
			bufferHeight = bufHeight;

			if (bufferWidth > 0 && bufferHeight > 0) {
				if (bufferWidth != 0 && bufferHeight != 0) {
					buffer = createImage(bufferWidth, bufferHeight);
					if (overlay != null) {
						overlay.setSize(bufferWidth, bufferHeight);
					}
				}

				updateTransform();
				needsRelayout = false;
			} else {
				buffer = null;
			}
		} else {
			needsRelayout = false;
			updateTransform();
		}
	}

	/**Called on drag after the pointer left the pressed element */
	private void handleHoverIn(int x, int y) {
		activeHandle.setBounds(0, 0, -1, -1);

		if (hitTest(x, y, activeElement)) {
			activeHandle.pointerEnter();

			state = 2;
		}
	}

	/**Called on drag while an element is pressed */
	private void handleHoverOut(int x, int y) {
		activeHandle.setBounds(0, 0, -1, -1);

		if (!hitTest(x, y, activeElement)) {
			activeHandle.pointerExit();

			state = 3;
		}
	}

	/**Returns and clears the space key flag. */
	public final boolean consumeSpacePressed() {
		boolean spacePressed = this.spacePressed;

		this.spacePressed = false;

		return spacePressed;
	}

	/**Returns and clears the 'v' key flag. */
	public final boolean consumeVPressed() {
		boolean vPressed = this.vPressed;

		this.vPressed = false;

		return vPressed;
	}

	/**Updates the scrolling flag; returns true if it changed */
	private final boolean refreshState() {
		// Scrolling only with a single interactive element
		boolean scrolling = false;

		if (getElementCount() == 1) {
			scrolling = getElement(0).isInteractive();
		}

		boolean change = scrolling != this.scrolling;
		this.scrolling = scrolling;

		return change;
	}

	/**Called when the pointer leaves the canvas while hovering */
	private void handleRelease(int x, int y) {
		if (activeHandle.isActive()) {
			activeHandle.pointerExit();
		}

		activeHandle = null;
		state = 0;
	}

	private void queueEvent(MouseEvent evt, int eventMask) {
		if ((eventMask == -1) || ((evt.getModifiers() & eventMask) != 0)) {
			eventQueue.addElement(evt);
		}
	}

	/**Starts a press on the topmost element under the pointer that has a pane */
	private void findPress(int x, int y) {
		for (int i = elements.size() - 1; i >= 0; --i) {
			WidgetView e = getElement(i);
			if (hitTest(x, y, e)) {
				// Drill down to the first pane
				if (e.parent == null) {
					return;
				} else if (e.parent instanceof Pane) {
					Pane pane = (Pane) e.parent;

					activeElement = e;
					activeHandle = pane;

					pane.pointerEnter();

					pane.start();

					state = 2;

					return;
				} else { // Attempt to find embedded pane
					for (Enumeration en = e.parent.getElements().elements(); en.hasMoreElements();) {
						AbstractElement child = ((NodeField) en.nextElement()).getElement();
						if (child instanceof Pane) {
							Pane pane = (Pane) child;

							activeElement = e;
							activeHandle = pane;

							pane.pointerEnter();

							pane.start();

							state = 2;

							return;
						}
					}
				}
			}
		}
	}

	/**Tracks hovering over the topmost element under the pointer that has a pane */
	private void findHover(int x, int y) {
		for (int i = elements.size() - 1; i >= 0; --i) {
			WidgetView e = getElement(i);

			if (hitTest(x, y, e)) {
				// Drill down to the first pane
				if (e.parent == null) {
					if (activeHandle != null) {
						if (activeHandle.isActive()) {
							activeHandle.pointerExit();
						}

						activeHandle = null;
						state = 0;
					}

					return;
				} else if (e.parent instanceof Pane) {
					Pane pane = (Pane) e.parent;

					// If different active pane, disable the prev.
					if (activeHandle != null && activeHandle != pane) {
						if (activeHandle.isActive()) {
							activeHandle.pointerExit();
						}
					}

					if (activeHandle != pane) {
						pane.pointerEnter();
					}

					activeElement = e;
					activeHandle = pane;

					state = 1;

					return;
				} else { // Detect embedded pane
					for (Enumeration en = e.parent.getElements().elements(); en.hasMoreElements();) {
						AbstractElement child = ((NodeField) en.nextElement()).getElement();
						if (child instanceof Pane) {
							Pane pane = (Pane) child;

							// If different active pane, disable the prev.
							if (activeHandle != null && activeHandle != pane) {
								activeHandle.pointerExit();
							}

							if (activeHandle != pane) {
								pane.pointerEnter();
							}

							activeElement = e;
							activeHandle = pane;

							state = 1;

							return;
						}
					}
				}
			}
		}
	}

	/**Clears  state and pending event list. */
	public final void clearEvents() {
		state = 0;

		eventQueue.removeAllElements();
	}

	public final void updateDpi() {
		int dpi = getToolkit().getScreenResolution();

		if (dpi != this.dpi) {
			this.dpi = dpi;

			layoutDirty = true;
		}
	}

	/**Enlarges the dimension to fit all elements; returns false if there are none */
	public final boolean expandToFit(Dimension dims) {
		boolean interactive = false;
		int j = getElementCount();

		// Determine sizes from elements
		for (int i = 0; i < j; ++i) {
			interactive = true;

			WidgetView p = getElement(i);

			float ew = p.scaledWidth;
			float eh = p.scaledHeight;

			if (scaleToFit && autoFit) {
				ew /= zoom;
				eh /= zoom;
			}

			if (ew > dims.width) {
				dims.width = (int) (ew + 0.5f);
			}

			if (eh > dims.height) {
				dims.height = (int) (eh + 0.5f);
			}
		}

		return interactive;
	}

	/**Returns the element at the index */
	public final WidgetView getElement(int index) {
		return (WidgetView) elements.elementAt(index);
	}

	public final int getElementCount() {
		return elements.size();
	}

	// Layout methods ///////////////////////////////////////////////////////////

	/**Asks the widget whether the point hits it */
	private boolean hitTest(int x, int y, WidgetView widget) {
		boolean hit = false;

		Image img = buffer;
		Graphics g = img == null ? null : img.getGraphics();

		if (g != null) {
			hit = widget.hitTest(x, y, g);

			g.dispose();
		}

		return hit;
	}

	public boolean isIdle() {
		return !busy;
	}

	public void keyPressed(KeyEvent evt) {
	}

	public void keyReleased(KeyEvent evt) {
	}

	public void keyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == ' ') {
			spacePressed = true;
		} else if (evt.getKeyChar() == 'v') {
			vPressed = true;
		}

	}

	public void mouseClicked(MouseEvent evt) {
		queueEvent(evt, InputEvent.BUTTON1_MASK);
	}

	public void mouseDragged(MouseEvent evt) {
		queueEvent(evt, -1);
	}

	public void mouseEntered(MouseEvent evt) {
		queueEvent(evt, -1);
	}

	public void mouseExited(MouseEvent evt) {
		queueEvent(evt, -1);
	}

	public void mouseMoved(MouseEvent evt) {
		queueEvent(evt, -1);
	}

	public void mousePressed(MouseEvent evt) {
		queueEvent(evt, InputEvent.BUTTON1_MASK);
	}

	public void mouseReleased(MouseEvent evt) {
		queueEvent(evt, InputEvent.BUTTON1_MASK);
	}

	public boolean needsRedraw() {
		return needsRelayout || transformDirty;
	}

	// Clipping and rendering ////////////////////////////////////////////////////////

	public synchronized void paint(Graphics g) {
		if (paused || buffer == null) {
			return;
		}

		// Recompute layout
		if (needsRelayout) {
			recomputeLayout();
		}

		if (fixedSize || scrolling) {
			g.drawImage(
				buffer,
				0,
				0,
				getSize().width,
				getSize().height,
				this);
		} else {
			clipBounds = g.getClipBounds();

			int xMin = clipBounds.x;
			int yMin = clipBounds.y;
			int xMax = xMin + clipBounds.width;
			int yMax = yMin + clipBounds.height;

			g.drawImage(buffer, xMin, yMin, xMax, yMax, xMin, yMin, xMax, yMax, this);
		}


		busy = false;

		// Frame rate counting
		frameCount++;

		// Compute frames in the last second
		long thisFrameTime = System.currentTimeMillis();

		if (thisFrameTime - lastFrameTime >= 1000) {

			frameCounts[sampleIndex] = frameCount;
			frameTimes[sampleIndex] = thisFrameTime - lastFrameTime;
			sampleIndex++;

			if (sampleIndex >= 10) {
				sampleIndex = 0;
			}

			int totalCnt = 0;
			long totalMs = 0;

			for (int i = 0; i < 10; ++i) {
				totalCnt += frameCounts[i];
				totalMs += frameTimes[i];
			}

			fps = (float) totalCnt / ((float) totalMs / 1000f);
			fps = (int) (10f * fps) / 10f;

			// Start a new sample
			frameCount = 0;
			lastFrameTime = thisFrameTime;
		}
	}

	/**Sets the content size used for scaling */
	public synchronized void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;

		if (scaleToFit) {
			if (fixedSize || scrolling) {
				// Changes physical size of the buffer
				recomputeLayout();
			} else {
				// Changes just the view transformation
				if (autoFit) {
					updateTransform();
				}
			}
		}
	}

	public final void processEvents() {

		// Recompute whether any element has a parent
		if (elementsChanged) {
			hasHandles = false;

			for (int i = 0, j = getElementCount(); i < j && !hasHandles; ++i) {
				hasHandles = getElement(i).parent != null;
			}

			elementsChanged = false;
		}

		if (!hasHandles && state == 0) {
			eventQueue.removeAllElements();
		}

		for (; !eventQueue.isEmpty();) {
			MouseEvent evt;

			synchronized (eventQueue) {
				evt = (MouseEvent) eventQueue.firstElement();
				eventQueue.removeElementAt(0);
			}

			int x = evt.getX();
			int y = evt.getY();

			// Compensate for scale
			if (scaledDisplay) {
				x = (int) ((float) x / scaleFactor);
				y = (int) ((float) y / scaleFactor);
			}

			// Process event based on current state
			switch (state) {
				case 0:
					switch (evt.getID()) {
						case MouseEvent.MOUSE_PRESSED:
							findPress(x, y);
							break;
						case MouseEvent.MOUSE_MOVED:
							findHover(x, y);
							break;
					}
					break;

				case 1: // Hovering an element
					switch (evt.getID()) {
						case MouseEvent.MOUSE_PRESSED:
							handlePress(x, y);
							break;
						case MouseEvent.MOUSE_MOVED:
							handleDrag(x, y);
							break;
						case MouseEvent.MOUSE_EXITED:
							handleRelease(x, y);
							break;
					}
					break;

				case 2: // Inside the element drag
					switch (evt.getID()) {
						case MouseEvent.MOUSE_RELEASED:
							startHandleDrag(x, y);
							break;
						case MouseEvent.MOUSE_DRAGGED:
							handleHoverOut(x, y);
							break;
					}
					break;

				case 3: // Dragged out of the element
					switch (evt.getID()) {
						case MouseEvent.MOUSE_RELEASED:
							endHandleDrag(x, y);
							break;
						case MouseEvent.MOUSE_DRAGGED:
							handleHoverIn(x, y);
							break;
					}
					break;
			}
		}

		// Set cursor
		if (state == 0) { // Idle, restore cursor
			if (savedCursor != null) {
				setCursor(savedCursor);

				savedCursor = null;
			}
		} else { // Set cursor
			if (savedCursor == null) {
				savedCursor = getCursor();

				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}

		idle = true; // Interaction is idle
	}

	public final void resetElements() {
		for (int i = 0, j = getElementCount(); i < j; ++i) {
			getElement(i).refresh();
		}
	}

	/**Removes all elements */
	public final void clearElements() {
		elements.removeAllElements();

		elementsChanged = true;
	}

	/**Renders all elements into the backing store and requests a repaint */
	public final synchronized void render() {
		if (hidden) {
			return;
		}

		// Recompute layout if needed
		if (buffer == null || needsRelayout || refreshState()) {
			recomputeLayout();
		}

		if (buffer == null) {
			return;
		}

		Graphics g = buffer.getGraphics();

		if (g == null) {
			return;
		}

		if (overlay != null) {
			overlay.paint(g);
		}

		for (int i = 0, j = getElementCount(); i < j; ++i) {
			WidgetView e = getElement(i);

			if (transformDirty) {
				e.setPosition(offsetX, offsetY, zoom, scaleToFit && autoFit);
			}

			e.paint(g);
		}

		// Set all updated
		transformDirty = false;

		g.dispose();

		busy = true;

		if (fixedSize || scrolling) {
			repaint();
		} else {
			repaint(
				0,
				0,
				bufferWidth,
				bufferHeight); // Mark which area is dirty too
		}
	}

	// Hint support methods /////////////////////////////////////////////////////

	public final void setOverlay(ImageWidget overlay) {
		this.overlay = overlay;
		// Signal the size change
		overlay.setSize(bufferWidth, bufferHeight);
	}

	public synchronized void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;

		updateTransform();
	}

	public synchronized void setScaleToFit(boolean scaleToFit) {
		if (this.scaleToFit != scaleToFit) {
			this.scaleToFit = scaleToFit;

			if (fixedSize || scrolling) {
				recomputeLayout();
			} else {
				if (autoFit) {
					updateTransform();
				}
			}
		}
	}

	private final void updateTransform() {
		if (buffer != null) {
			if (autoFit) {
				zoom = 1;

				if (!fixedSize && !scrolling && scaleToFit && contentWidth > 0 && contentHeight > 0) {
					zoom = Math.min(
							(float) bufferWidth / (float) contentWidth,
							(float) bufferHeight / (float) contentHeight);
				}
			} else {
				zoom = (float) bufferWidth / (float) 2;
			}

			if (autoFit) {
				offsetX = (float) bufferWidth / ((float) 2 * zoom);
				offsetY = (float) bufferHeight / ((float) 2 * zoom);
			} else {
				offsetX = (float) 1;
				offsetY = (float) bufferHeight / (float) bufferWidth;
			}

			transformDirty = true;
		}
	}

	private void endHandleDrag(int x, int y) {
		activeHandle.stop();
		activeHandle = null;

		state = 0;

		// Simulate cursor movement
		findHover(x, y);
	}

	private void startHandleDrag(int x, int y) {
		activeHandle.stop();
		state = 1;

		// Simulate cursor movement
		findHover(x, y);
	}

	/**Paints directly, without clearing the background */
	public void update(Graphics g) {
		paint(g);
	}

	public synchronized void setFixedSize(boolean fixedSize) {
		if (this.fixedSize != fixedSize) {
			this.fixedSize = fixedSize;

			if (!scrolling) {
				recomputeLayout();
			}
		}
	}

}
