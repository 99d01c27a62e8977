/*
 * Previews the file selected in a JFileChooser by listening to the chooser's selection changes and
 * resizes. A selected ".jpg" path is loaded into a label and scaled to fit maxSize, which is a
 * quarter of the chooser's width and half its height. Any other file goes to a lazily built panel
 * holding a media player and, when one is available, a control panel. In track mode, mp4 and avi
 * files without a "#" reference are probed for numbered tracks named prefix(1), prefix(2) and so
 * on. These fill a combo box whose selection reopens the player on "path#track". Only one of the
 * two views is a child at a time.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilePreviewer extends JComponent implements ComponentListener, PropertyChangeListener, ItemListener {

   static private boolean debug = false;

   /**
    * Set from the chooser's selection event; getTrackFile and the track methods build "#track"
    * paths from it.
    */
   public File selectedFile = null;
   private JLabel imageLabel = null;

   private JPanel mediaPanel = null;
   private PlayerControl player = null;
   private Dimension maxSize = new Dimension(100, 100);
   /**
    * The unscaled image is kept so that a resize rescales from the original, not from an already
    * shrunk copy.
    */
   public ImageIcon currentImage = null;
   private boolean trackMode;
   private String trackPrefix;
   private JComboBox trackCombo;
   /**
    * Null means the whole file is previewed; it is set only by a combo selection and cleared on
    * each new file.
    */
   private String selectedTrack;

   public FilePreviewer(JFileChooser fc) {
      this(fc, false, null);  
   }

   public FilePreviewer(JFileChooser fc, boolean setTrackMode, String setTrackPrefix) {

      setPreferredSize(new Dimension(100, 50));
      fc.addPropertyChangeListener(this);
      fc.addComponentListener(this);

      // If the chooser has not been sized yet this gives 0x0, and maxSize stays at that until the
      // first componentResized event.
      Dimension fcSize = fc.getSize();

      //a quarter of the width and half of the height as the initial maximum preview size
      maxSize = new Dimension(fcSize.width / 4, fcSize.height / 2);
      setLayout(new BorderLayout());
      getLayout();
      trackMode = setTrackMode;
      if (trackMode) {
         // In track mode a null prefix falls back to "media", so probes look for "#media(1)" and
         // so on.
         if (setTrackPrefix != null) {
            trackPrefix = setTrackPrefix;
         }
         else {
            trackPrefix = "media";
         }
      }
   }

   public void componentHidden(ComponentEvent e) {
   }

   public void componentMoved(ComponentEvent e) {
   }

   public void componentResized(ComponentEvent e) {

      if (debug) System.out.println("Filepreviewer.componentResized() - entered paramString=\"" + e.paramString() + "\"");

      // The event source is the chooser, since this listener is registered only there. Example: an
      // 800x600 chooser gives a 200x300 maximum.
      Dimension fcSize = e.getComponent().getSize();
      Dimension newSize = new Dimension(fcSize.width / 4, fcSize.height / 2);

      maxSize = newSize;
      // Only the image view is rescaled; otherwise the preferred size becomes the new maximum
      // itself.
      if ((imageLabel != null) && containsComponent(imageLabel)) {
         ImageIcon newIcon = scaleIcon(currentImage);
         imageLabel.setIcon(newIcon);
         newSize = new Dimension(newIcon.getIconWidth(), newIcon.getIconHeight());
      }
      if (debug) System.out.println("FilePreviewer.componentResized() - oldSize=" + fcSize + " maxSize=" + maxSize + " newSize=" + newSize);
      setPreferredSize(newSize);
      validate();

      if (debug) System.out.println("Filepreviewer.componentResized() - exiting");
   }

   public void componentShown(ComponentEvent e) {
   }

   /**
    * creates the media panel
    */
   private JPanel createPanel() {

      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      if (trackMode) {
         trackCombo = new JComboBox();
         trackCombo.setLightWeightPopupEnabled(false);
         trackCombo.setEditable(false);
         // The combo stays disabled until loadTrackList finds at least one track.
         trackCombo.setEnabled(false);
         trackCombo.addItemListener(this);
         p.add(trackCombo, BorderLayout.NORTH);
      }

      player = MediaFactory.createDefault();
      player.setVideoVisible(true);
      player.setMode(1);
      player.setAutoResize(false);
      p.add(player.asComponent(),BorderLayout.CENTER);
      
      // The "Mini" control panel is preferred. If the registry returns null for it, the current
      // mode is tried, and if both fail the panel has no controls.
      Panel2 panel = ModeRegistry.create("Mini",player);
      if (panel==null) {
         panel = ModeRegistry.create(ModeRegistry.getCurrentName(),player);
      }
      if (panel!=null) {
         p.add(panel, BorderLayout.SOUTH);
         panel.attach();
      }     
      return p;
   }

   /**
    * scales the icon to fit in the maximum size
    */
   private ImageIcon scaleIcon(ImageIcon icon) {

      if (icon == null) {
         return icon;
      }
      else {
         int width = icon.getIconWidth();
         int height = icon.getIconHeight();
         int maxWidth = maxSize.width;
         int maxHeight = maxSize.height;

         if (debug) System.out.println("FilePreviewer.determineDisplayImage() - imgSize=(" + width + "," + height + ") maxSize=(" + maxWidth + "," + maxHeight + ")");

         ImageIcon scaledIcon = icon;
         // When both sides are too large, the side with the smaller factor is pinned to its
         // maximum, and -1 lets getScaledInstance keep the aspect ratio. Example: 400x200 into
         // 100x100 gives factors 0.25 and 0.5, so width is pinned and the result is 100x50.
         if ((width > maxWidth) && (height > maxHeight)) {
            double widthFactor = ((double) maxWidth / width);
            double heightFactor = ((double) maxHeight / height);

            if (debug) System.out.println("FilePreviewer.determineDisplayImage() - widthFactor=" + widthFactor + " heightFactor=" + heightFactor);

            //maximize one dimension
            if (heightFactor > widthFactor) {
               scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(maxWidth, -1, Image.SCALE_DEFAULT));
            }
            else {
               scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(-1, maxHeight, Image.SCALE_DEFAULT));
            }
         }
         else if (width > maxWidth) {
            scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(maxWidth, -1, Image.SCALE_DEFAULT));
         }
         else if (height > maxHeight) {
            scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(-1, maxHeight, Image.SCALE_DEFAULT));
         }
         if (debug) System.out.println("FilePreviewer.determineDisplayImage() - displayImageSize=(" + scaledIcon.getIconWidth() + "," + scaledIcon.getIconHeight() + ")");
         return scaledIcon;
      }
   }

   private static boolean isVideoFile(String fileRef) {
      if (fileRef == null) return false;
      //TBD:something better than just the extension
      String extension = getExtension(fileRef);
      // Only the extension decides, so "clip.MP4" counts; a path with no dot yields "" and is not
      // video.
      if ((! extension.equalsIgnoreCase("mp4")) && (! extension.equalsIgnoreCase("avi"))) {
         return false;
      }
      else {
         return true;
      }
   }

   private static String getExtension(String fileRef) {
      if (fileRef == null) return null;
      String ext = "";
      // A "#" after the last dot ends the extension, so "clip.mp4#media(2)" gives "mp4". A dot
      // after the "#", as in "a#b.avi", gives "avi", and a name with no dot gives "".
      int poundIndex = fileRef.lastIndexOf("#");
      int dotIndex = fileRef.lastIndexOf(".");

      if (dotIndex >= 0) {
         if (poundIndex > dotIndex) {
            ext = fileRef.substring(dotIndex + 1, poundIndex);
         }
         else {
            ext = fileRef.substring(dotIndex + 1);
         }
      }
      return ext;
   }

   /**
    * returns the current track file (or file if not in track mode or no current track)
    */
   public File getTrackFile() {
      if (selectedTrack == null) {
         return selectedFile;
      }
      else {
         if (selectedFile != null) {
            // A "(1)" suffix is stripped, so track "media(1)" becomes "path#media"; "media(2)" is
            // kept whole.
            String cleanedTrack = (selectedTrack.endsWith(("(1)"))) ? selectedTrack.substring(0, selectedTrack.length() - 3) : selectedTrack;
            return new File(selectedFile.getAbsolutePath() + "#" + cleanedTrack);
         }
         else {
            return null;
         }
      }
   }

   private static boolean hasTrackReference(String fileRef) {
      if (fileRef == null) return false;
      int poundIndex = fileRef.lastIndexOf("#");
      int dotIndex = fileRef.lastIndexOf(".");

      // True only when the "#" follows the last dot, so "clip.mp4#media(2)" has a reference and
      // "a#b.mp4" does not.
      if ((poundIndex >= 0) && (poundIndex > dotIndex)) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Checks direct children only, by identity rather than equals.
    */
   private boolean containsComponent(Component comp) {

      if (comp == null) {
         return false;
      }
      else {
         Component[] comps = getComponents();
         for (int i = 0; i < comps.length; i++) {
            if (comps[i] == comp) {
               return true;
            }
         }
         return false;
      }
   }

   public void itemStateChanged(ItemEvent e) {

      if (e.getSource() == trackCombo) {
         // The combo also reports the deselected item; acting only on SELECTED opens the new track
         // once.
         if (e.getStateChange() == ItemEvent.SELECTED) {
            selectedTrack = (String) trackCombo.getSelectedItem();
            String fileName = selectedFile.getAbsolutePath() + "#" + selectedTrack;
            try{
               if (debug) System.out.println("FilePreviewer.itemStateChanged() - starting file=" + fileName);
               // The player is closed only when getState() is nonzero, the same check used before
               // every open in this class.
               if (player.getState()!=0){
                  player.close();
               }
               player.open(fileName);                  
               player.play();
            }catch(IOException ioe){
            }
         }
      }
   }

   private void loadTrackList() {

      // reset track list to nothing
      trackCombo.setEnabled(false);
      // Clearing the list first keeps tracks from the previous file out of the combo.
      trackCombo.removeAllItems();

      String trackFilePath = selectedFile.getAbsolutePath();

      // see if the file path has a track reference on the end
      if (hasTrackReference(trackFilePath) || (!isVideoFile(trackFilePath))) {
         if (debug) System.out.println("FilePreviewer.loadTrackListComboBox() - has track reference or isn't a container file=" + trackFilePath);
         try{
            if (player.getState()!=0){
               player.close();
            }
            player.open(trackFilePath);                  
            player.play();
         }catch(IOException ioe){
         }
      }
      else {
         if (debug) System.out.println("FilePreviewer.loadTrackListComboBox() - doesn't have track reference");

         Vector numericTracks = new Vector();

         //look for <prefix> tracks starting at one
         int trackNumber = 1;
         boolean hasMoreTracks = true;
         // Probing stops at the first number whose open returns null or throws, and after 255 in
         // any case. Example: if media(1) and media(2) open but media(3) does not, the combo gets
         // those two entries.
         while (hasMoreTracks && trackNumber <= 255) {

            String aTrack = trackPrefix + "(" + trackNumber + ")";
            String fileName = trackFilePath + "#" + aTrack;
            boolean foundTrack = true;
            try {
               Object checkTrack = MediaReader.openFile(fileName);
               if (checkTrack!=null) {
                  numericTracks.add(aTrack);
                  trackNumber++;
               } else {
                  foundTrack = false;
               }
            }
            catch (Exception e) {
               foundTrack = false;
            }
            if (!foundTrack) {
               hasMoreTracks = false;
            }
         }
         if (numericTracks.size() > 0) {
            for (int i = 0; i < numericTracks.size(); i++) {
               trackCombo.addItem(numericTracks.elementAt(i));
            }
            //track source has embedded tracks, display first track
            String fileName = trackFilePath + "#" + numericTracks.elementAt(0);
            try{
               if (debug) System.out.println("FilePreviewer.loadTrackListComboBox() - opening file=" + fileName);
               if (player.getState()!=0){
                  player.close();
               }
               player.open(fileName);                  
               player.play();
            }catch(IOException ioe){
            }
            trackCombo.setEnabled(true);
         }
      }
   }

   public void propertyChange(PropertyChangeEvent e) {

      if (debug) System.out.println("FilePreviewer.propertyChange() - entered e=" + e);
      if (debug) System.out.println("FilePreviewer.propertyChange() - e.getPropertyName()=" + e.getPropertyName());
      // Any event with a null new value is ignored, including a cleared selection, so the previous
      // preview stays.
      if (e.getNewValue() == null) return;

      if (e.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
         selectedFile = (File) e.getNewValue();
         selectedTrack = null;
         JComponent containerPanel = null;

         if (debug) System.out.println("FilePreviewer.propertyChange() - filename=" + selectedFile.getPath());
         // Only a ".jpg" suffix, in any case, counts as an image; ".jpeg" or ".png" go to the
         // media panel.
         boolean isImage = selectedFile.getPath().toUpperCase().endsWith(".JPG");
         if (isImage) {
            if (imageLabel == null) {
               imageLabel = new JLabel();
            }
            containerPanel = imageLabel;
         }
         else {
            if (mediaPanel == null) {
               mediaPanel = createPanel();
            }
            containerPanel = mediaPanel;
         }

         // Children are replaced only when the wanted view is not already shown, so consecutive
         // files of the same kind skip the relayout.
         if (!containsComponent(containerPanel)) {
            this.removeAll();
            add(containerPanel, BorderLayout.CENTER);
            validate();
         }
         if (isImage) {
            // The player exists only once the media panel has been built, so an image selected
            // first skips this.
            if (player != null) {
               try{
                  if (player.getState()!=0){
                     player.close();
                  }
               }catch(Exception ioe){
               }
            }
            currentImage = new ImageIcon(selectedFile.getPath());
            ImageIcon scaledTestImage = scaleIcon(currentImage);
            imageLabel.setIcon(scaledTestImage);
            if (debug) System.out.println("FilePreviewer.propertyChange() - image panel newSize=(" + scaledTestImage.getIconWidth() + "," + scaledTestImage.getIconHeight() + ")");
            setPreferredSize(new Dimension(scaledTestImage.getIconWidth(), scaledTestImage.getIconHeight()));
            validate();
         }
         else {
            // In track mode the player is closed here and loadTrackList decides what to open;
            // otherwise the selected path is opened as it is.
            if (trackMode) {
               try{
                  if (debug) System.out.println("FilePreviewer.propertyChange() - stoping");
                  if (player.getState()!=0){
                     player.close();
                  }
               }catch(Exception ioe){
               }
               loadTrackList();
            }
            else {
               try{
                  if (debug) System.out.println("FilePreviewer.propertyChange() - stoping and starting file=" + selectedFile.getPath());
                  if (player.getState()!=0){
                     player.close();
                  }
                  player.open(selectedFile.getPath());
                  player.play();
               }catch(IOException ioe){
               }
            }
         }
      }
      if (debug) System.out.println("FilePreviewer.propertyChange() - exiting");
   }
   
   /**
    * called to stop the player
    */
   public void stopPlayer() {
      if (debug) System.out.println("FilePreviewer.stopPlayer() - entered");

      // Does nothing when no media panel was ever created, since the player is built only with
      // that panel.
      if (player != null) {
         try{
            if (player.getState()!=0){
               player.close();
            }
         }catch(Exception ioe){
         }
      }
      if (debug) System.out.println("FilePreviewer.stopPlayer() - exiting");
   }
}
