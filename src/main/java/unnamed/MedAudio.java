/*
 * Builds the scene node for an audio element: a Sound2D, registered under its DEF name, whose
 * source child is an AudioSource pointing at an object descriptor. configure must run first to
 * bind the element; the AudioSource url comes from the same getSourceIdentifier call on the same
 * element that MedExternalElement.createInsertMapping writes as objectDescriptorID.
 */
package unnamed;

import java.util.Hashtable;

// Maps an audio element to a <Sound2D> node with an <AudioSource>.
public class MedAudio extends MedExternalElement {

  private static boolean verbose = false;

  private ExternalVariantElement treeAudio = null;

  
  public MedAudio() {
    super();
  }

  
  
  /**
   * The superclass chain checks that the element is an ExternalElement; this adds the
   * ExternalVariantElement check and throws an Exception with an empty message otherwise.
   */
  public void configure(AlroFenConverter semExt, ElementNode mapObject)throws Exception {
    super.configure(semExt,mapObject);
      
    if( !(mapObject instanceof ExternalVariantElement) ) {
      if( verbose ) log(1,0,"MedAudio.init() - element="+mapObject+
                                      " is not an instance of alrofen.tree.audio");
      throw new Exception("");
    }
    
    treeAudio = (ExternalVariantElement) mapObject;
    if( verbose ) log(1,0,"MedAudio.init() - treeAudio_="+treeAudio);
  }




  public boolean createMediaMapping(SceneNode sceneGroup, ElasId pplSrcRef) {
      DomDocument xmta = this.element.resourceLoader;
      Hashtable hashTable = this.element.nameTable;

      // Create a Sound2D
      SceneNode audio2D = xmta.createElement("Sound2D");
      // DEF names go into nameTable so later steps can look the nodes up by name; a repeated id
      // replaces the earlier entry.
      String audioId = this.treeAudio.getFallbackIdentifier(pplSrcRef);
      audio2D.setAttribute("DEF", audioId);
      hashTable.put(audioId, audio2D);
      
      // Append audio2D to the MediaParent
      sceneGroup.appendChild(audio2D);
      // The Sound2D's source field is a child element that holds the AudioSource node.
      DomNode list = audio2D.appendChild(xmta.createElement("source"));
      
      // Create an AudioSource
      SceneNode audioSource = xmta.createElement("AudioSource");
      String sourceId = this.treeAudio.getSourceIdentifier(pplSrcRef);
      
      // Set the URL attribute
      audioSource.setAttribute("url", "od://" + sourceId);                       
      
      // Set the DEF attribute
      String identifer = treeAudio.getIdentifier(pplSrcRef);    
      audioSource.setAttribute("DEF", identifer);
      hashTable.put(identifer, audioSource);
      
      // Append the AudioSource to the "source" tag
      list.appendChild(audioSource);
      return true;
  }




  public String toString() {
      return "<MedAudio>"+super.toString()+"</MedAudio>";
  }

}
