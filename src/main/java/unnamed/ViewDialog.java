/*
 * Shows a modal dialog that plays a media file. The constructor puts a player in the centre and,
 * if the registry supplies one for the current mode, a control panel below it. loadFile closes any
 * open media, opens and plays the new file, and shows an error box if opening fails. Hiding the
 * dialog closes the player. A player listener resizes and packs the window once per loaded file,
 * at the first positive video size reported.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ViewDialog extends JDialog {

   static private boolean debug = false;

   private PlayerControl player = null;

   /**
    * Set after the first resize for the current file and cleared by loadFile, so later size
    * reports do not resize the window again.
    */
   private boolean sizeLocked = false;

   private ResourceBundle resources =
     ResourceBundle.getBundle("util.gui.resources.ViewDialogRes", Locale.getDefault());

   
   /**
    * constructor that takes a parent frame
    */
   public ViewDialog(JFrame parent) {
   
      super(parent, "", true);
      // The title text comes from the "a" key of the dialog's resource bundle.
      setTitle(resources.getString("a"));
      getContentPane().setLayout(new BorderLayout());

      player = MediaFactory.createDefault();
      player.setMode(1);

      getContentPane().add(player.asComponent(),BorderLayout.CENTER);

      Panel2 panel = ModeRegistry.create(ModeRegistry.getCurrentName(),player);
      if (panel!=null) {
         getContentPane().add(panel, BorderLayout.SOUTH);
         panel.attach();
      }
      player.addListener(new PlayerAdapter() {
         public void setVideoSize(int width, int height) {
            if (ViewDialog.isDebug()){
               System.out.println("ViewDialog:PAdapter.preferSize() - " + "w=" + width + " h=" + height);
            }
            // Zero or negative sizes are ignored and do not set the lock, so a later valid report
            // can still resize the window.
            if((!ViewDialog.isSizeLocked(ViewDialog.this))&&(width > 0 && height > 0)) {
               ViewDialog.setSizeLocked(ViewDialog.this, true);
               ViewDialog.getPlayer(ViewDialog.this).setSize(width,height);
               ViewDialog.this.validate();
               ViewDialog.this.pack();
            }
         }
      });

      this.pack();
      // This is the starting size until a video size is known; a null relative location centres
      // the dialog on screen.
      this.setSize(400,300);

      setLocationRelativeTo(null);
   }

   public static boolean isDebug() {
      return debug;
   }

   /**
    * These static accessors give the anonymous listener access to the dialog's private state.
    */
   public static boolean isSizeLocked(ViewDialog viewdialog) {
      return viewdialog.sizeLocked;
   }

   public static void setSizeLocked(ViewDialog viewdialog, boolean flag) {
      viewdialog.sizeLocked = flag;
   }

   public static PlayerControl getPlayer(ViewDialog viewdialog) {
      return viewdialog.player;
   }

   /**
    * AWT routes setVisible(false) through hide(), so closing the dialog that way also closes the
    * player.
    */
   public void hide() {      
      if (debug) System.out.println("ViewDialog.hide() - entered");

      super.hide();
            
      if (debug) System.out.println("ViewDialog.hide() - stopping player");
      try{
         if (player.getState()!=0){
            player.close();
         }
      }catch(java.io.IOException e){
      }
            
      if (debug) System.out.println("ViewDialog.hide() - exiting");
   }

   /**
    * starts the playing of the specified file
    */
   public void loadFile(String filename) {      
      
      if (debug) System.out.println("ViewDialog.init() - entered filename=" + filename);

      // Clears the lock so that the new file's first video size can refit the window.
      sizeLocked = false;
      try{
         setTitle(resources.getString("a")+ " - " + (new File(filename)).getName());            
         if (player.getState()!=0){
            player.close();
         }
         player.open(filename);            
         player.play();
      }catch(IOException e){
         // The exception text is shown in a message box titled with the dialog title set above.
         JOptionPane.showMessageDialog(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
      }
      
      if (debug) System.out.println("ViewDialog.init() - exiting");
   }
}
