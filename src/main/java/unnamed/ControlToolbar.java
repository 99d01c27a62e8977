/*
 * AWT toolbar of five image buttons that drives a player through the host inherited from Panel2
 * and mirrors the host's state. Button clicks pass through actionPerformed to host calls (play,
 * pause, resume, stop, setMuted). setState maps the host's numeric state to one of four enable and
 * visibility sets. Pairs of buttons share a position and are swapped by visibility: play and pause
 * at one spot, rewind and forward at another. createItem syncs the buttons with the host and
 * returns a listener that forwards later state and mute changes.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class ControlToolbar extends Panel2 implements ActionListener
{
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    
    public static void applyVisibility(final ControlToolbar controlToolbar, final boolean visible) {
        controlToolbar.setPlayVisible(visible);
    }
    
    public static void applyState(final ControlToolbar controlToolbar, final int state) {
        controlToolbar.setState(state);
    }
    
    /**
     * The buttons are created only here, so every other method needs init to have run first.
     */
    @Override
    public void init(final PlayerControl playerControl, final boolean modal) {
        super.init(playerControl, modal);
        this.buildLayout();
    }
    
    private void buildLayout() {
        // FlowLayout alignment 1 is CENTER, and with zero gaps the fixed-size inner panel sits
        // centred in the toolbar.
        this.setLayout(new FlowLayout(1, 0, 0));
        // Reports a fixed 55 by 20 size as both minimum and preferred, so the flow layout neither
        // shrinks nor stretches it.
        final Container panel = new Panel() {
            public Dimension size = new Dimension(55, 20);
            
            public Dimension getMinimumSize() {
                return this.size;
            }
            
            public Dimension getPreferredSize() {
                return this.size;
            }
        };
        // With a null layout, each button is placed by setLocation at absolute pixel offsets
        // inside the 55 by 20 panel.
        panel.setLayout(null);
        this.add(panel);
        // All buttons share one image array, and each takes its own start index in it, four apart.
        final Image[] loadImages = ImageResources.loadImages(true);
        this.playButton = new ImageButton(loadImages, 0);
        panel.add(this.playButton);
        this.playButton.setLocation(2, 2);
        this.playButton.addActionListener(this);
        this.pauseButton = new ImageButton(loadImages, 4);
        panel.add(this.pauseButton);
        // Same spot as play; the two are swapped by visibility, and pause starts hidden.
        this.pauseButton.setLocation(2, 2);
        this.pauseButton.addActionListener(this);
        this.pauseButton.setVisible(false);
        this.stopButton = new ImageButton(loadImages, 8);
        panel.add(this.stopButton);
        this.stopButton.setLocation(18, 2);
        this.stopButton.addActionListener(this);
        this.rewindButton = new ImageButton(loadImages, 12);
        panel.add(this.rewindButton);
        this.rewindButton.setLocation(37, 2);
        this.rewindButton.addActionListener(this);
        this.forwardButton = new ImageButton(loadImages, 16);
        panel.add(this.forwardButton);
        // Same spot as rewind; setPlayVisible shows exactly one of these two.
        this.forwardButton.setLocation(37, 2);
        this.forwardButton.addActionListener(this);
    }
    
    /**
     * Pulls both the play state and the mute flag from the host; this is also used to rebuild the
     * display after a failed host call.
     */
    public void syncState() {
        this.setState(super.host.getState());
        this.setPlayVisible(super.host.isMuted());
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        if (source == this.playButton) {
            this.onPlayToggle(actionEvent);
            return;
        }
        if (source == this.pauseButton) {
            this.onStop(actionEvent);
            return;
        }
        if (source == this.stopButton) {
            this.onFastForward(actionEvent);
            return;
        }
        if (source == this.rewindButton) {
            this.onForward(actionEvent);
            return;
        }
        if (source == this.forwardButton) {
            this.onRewind(actionEvent);
        }
    }
    
    private void onForward(final ActionEvent actionEvent) {
        super.host.setMuted(true);
    }
    
    private void onRewind(final ActionEvent actionEvent) {
        super.host.setMuted(false);
    }
    
    /**
     * A failed pause is ignored, leaving the buttons as they were.
     */
    private void onStop(final ActionEvent actionEvent) {
        try {
            super.host.pause();
            this.showPlaying();
        }
        catch (IOException ex) {}
    }
    
    /**
     * State 0 plays without changing the buttons, while 1 plays and 3 resumes and both then show
     * the pause button. State 2 or any other value does nothing. On IOException the display is
     * rebuilt from the host.
     */
    private void onPlayToggle(final ActionEvent actionEvent) {
        try {
            final int state = super.host.getState();
            if (state == 0) {
                super.host.play();
            }
            else if (state == 1) {
                super.host.play();
                this.showPaused();
            }
            else if (state == 3) {
                super.host.resume();
                this.showPaused();
            }
        }
        catch (IOException ex) {
            this.syncState();
        }
    }
    
    @Override
    public StateListener createItem() {
        this.syncState();
        return new PlayerAdapter() {
            @Override
            public void setInt(final int state) {
                applyState(ControlToolbar.this, state);
            }
            
            @Override
            public void setMuted(final boolean visible) {
                applyVisibility(ControlToolbar.this, visible);
            }
            
            @Override
            public void setName(final String name) {
                ControlToolbar.this.refresh();
            }
        };
    }
    
    public void refresh() {
    }
    
    /**
     * Same as showForwarding, except that play is enabled only in modal mode.
     */
    private void showStopped() {
        this.stopButton.setEnabled(false);
        this.playButton.setEnabled(super.modal);
        this.pauseButton.setEnabled(false);
        this.playButton.setVisible(true);
        this.pauseButton.setVisible(false);
        this.playButton.setAnimating(false);
    }
    
    /**
     * true shows forward (which unmutes) and hides rewind; false does the reverse.
     */
    private void setPlayVisible(final boolean visible) {
        this.rewindButton.setVisible(!visible);
        this.forwardButton.setVisible(visible);
    }
    
    private void showForwarding() {
        this.stopButton.setEnabled(false);
        this.playButton.setEnabled(true);
        this.pauseButton.setEnabled(false);
        this.playButton.setVisible(true);
        this.pauseButton.setVisible(false);
        this.playButton.setAnimating(false);
    }
    
    private void showPlaying() {
        this.stopButton.setEnabled(true);
        this.playButton.setEnabled(true);
        this.pauseButton.setEnabled(false);
        this.playButton.setVisible(true);
        this.pauseButton.setVisible(false);
        this.playButton.setAnimating(true);
    }
    
    /**
     * Pause is enabled only while the host reports playing; otherwise it keeps whatever enabled
     * state it had before.
     */
    private void showPaused() {
        this.stopButton.setEnabled(true);
        this.playButton.setEnabled(false);
        if (super.host.isPlaying()) {
            this.pauseButton.setEnabled(true);
        }
        this.playButton.setVisible(false);
        this.pauseButton.setVisible(true);
        this.playButton.setAnimating(false);
    }
    
    private void onFastForward(final ActionEvent actionEvent) {
        try {
            super.host.stop();
            this.showForwarding();
        }
        catch (IOException ex) {
            this.syncState();
        }
    }
    
    /**
     * State 1 uses showForwarding, 2 showPaused, 3 showPlaying and 0 showStopped; any other value
     * leaves the buttons unchanged.
     */
    private void setState(final int state) {
        switch (state) {
            case 1: {
                this.showForwarding();
                break;
            }
            case 2: {
                this.showPaused();
                break;
            }
            case 3: {
                this.showPlaying();
                break;
            }
            case 0: {
                this.showStopped();
                break;
            }
        }
    }
}
