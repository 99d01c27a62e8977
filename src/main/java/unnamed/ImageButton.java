package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ImageButton extends Component implements MouseListener, Runnable {

    private Image normalImage;  
    private Image rollOverImage;  
    private Image pressedImage;
    private Image disabledImage;

    private int width;
    private int height;
    private int state;

    private boolean mouseInside;
    private boolean mousePressedFlag;

    // flashing
    private boolean animating;
    private boolean showAlternate;
    private Thread animationThread;
    private long delay;

    private ActionListener actionListener;
  
    // create a pictureButton with pictures being Images
    public ImageButton(Image normalImage, Image rollOverImage, Image pressedImage, Image disabledImage) {
	this.normalImage = normalImage;
	this.rollOverImage = rollOverImage;
	this.pressedImage = pressedImage;
	this.disabledImage = disabledImage;

	MediaTracker mt = new MediaTracker(this);
	mt.addImage(normalImage, 0);
	mt.addImage(rollOverImage, 1);
	mt.addImage(pressedImage, 2);
        mt.addImage(disabledImage, 3);

	try {
	    mt.waitForAll();
	} catch (InterruptedException ignore) {}
    
	width = normalImage.getWidth(this);
	height = normalImage.getHeight(this);
    
	setSize(width, height);
	addMouseListener(this);
    }

    // create a PictureButton from four consecutive images starting at offset.
    public ImageButton(Image[] images, int offset) {
	this(images[offset], images[offset+1], images[offset+2], images[offset+3]);
    }

    // adds a listener to the list that's notified each time a mouse
    // click occurs on a PictureButton
    public synchronized void addActionListener(ActionListener a) {
	actionListener = AWTEventMulticaster.add(actionListener, a);
    }

    // returns the maximum size of this component
    public Dimension getMaximumSize() {
	return getPreferredSize();
    }
  
    // returns the minimum size of this component
    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    // returns the preferred size of the PictureButton
    public Dimension getPreferredSize() {
	return new Dimension(width, height);
    }

    // mouse events ...
  
    public void mouseClicked(MouseEvent e) {
    }
  
    public void mouseEntered(MouseEvent e) {
	mouseInside = true;
	if (isEnabled()) {
	    state = 2;
	    repaint();
	}
    }

    public void mouseExited(MouseEvent e) {
	mouseInside = false;
	if (isEnabled()) {
	    state = 0;
	    repaint();
	}
    }

    public void mousePressed(MouseEvent e) {
	mousePressedFlag = true;
	if (isEnabled()) {
	    state = 1;
	    repaint();
	}
    }

    public void mouseReleased(MouseEvent e) {
	mousePressedFlag = false;
	if (isEnabled()) {
	    state = 0;
	    repaint();
	    if (mouseInside) fireAction();
	}
    }

    // paints the image representing the current button state.
    public void paint(Graphics g) {
	Image i = null;
	if (isEnabled()) {
	    if (animating && !mouseInside) {
		i = showAlternate ? normalImage : pressedImage;
	    } else {
		switch (state) {
		    case 0:
			i = normalImage;
			break;
		    case 1:
			i = pressedImage;
			break;
		    case 2:
			i = rollOverImage;
			break;
		    default:
			break;
		}
    	    }
        } else {
            i = disabledImage;
        }

	if (i != null) g.drawImage(i, 0, 0, this);
    }

    // fire an event. this is called by mouseReleased().
    public void fireAction() {
	if (actionListener != null)
	    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "PictureButton Action"));
    }

    // handles animating.
    public void run() {
	while (animating) {
	    try {
		if (Thread.currentThread() == animationThread) {
		    Thread.sleep(Math.max(0L, delay));
		    showAlternate = !showAlternate;
		    repaint();
		}
		else
		    break;  
	    } catch (InterruptedException e) {}
	}
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	repaint();
    }
    
    // starts or stops flashing between the normal image and the
    // pressed image, using the default interval.
    public void setAnimating(boolean b) {
	setAnimating(b, 500);
    }

    // delta is the flashing interval in milliseconds.
    public void setAnimating(boolean b, int delta) {
	if (b) {
	    if (!animating) {
		delay = delta;
		animating = true;
		showAlternate = false;
		animationThread = new Thread(this);
		animationThread.start();
	    }
	} else {
	    animating = false;
	    animationThread = null;
	    repaint();
	}
    }
}
