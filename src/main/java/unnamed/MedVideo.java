/*
 * Supplies the texture for a video element: a MovieTexture whose url points at the element's
 * object descriptor and whose DEF name is registered in the name table.
 * MedExternalVisualElement.createMediaMapping calls fillInTexture with the texture node of the
 * Appearance it builds.
 */
package unnamed;

import java.util.Hashtable;

// Maps a video element to a <MovieTexture> node. {video -> MovieTextureIdNamer}
public class MedVideo extends MedExternalVisualElement {

  private static boolean verbose = false;

  private MovieTextureIdNamer treeVideo = null;

  
  public MedVideo() {
    super();
  }

  

  public void configure(AlroFenConverter semExt, ElementNode mapObject)throws Exception {
    super.configure(semExt,mapObject);
      
    // After the superclass chain has checked for an ExternalElement, the element must also be a
    // MovieTextureIdNamer, or an empty-message Exception is thrown.
    if( !(mapObject instanceof MovieTextureIdNamer) ) {
      if( verbose ) log(1,0,"MedVideo.init() - element="+mapObject+
                                      " is not an instance of alrofen.tree.video");
      throw new Exception("");
    }
    
    treeVideo = (MovieTextureIdNamer) mapObject;
    if( verbose ) log(1,0,"MedVideo.init() - treeVideo_="+treeVideo);
  }



  public boolean fillInTexture(SceneNode sceneGroup, ElasId pplSrcRef) {
    DomDocument xmta = ((ElementNode)this.treeVideo).resourceLoader;
    Hashtable hashTable = ((ElementNode)this.treeVideo).nameTable;

    SceneNode movie = xmta.createElement("MovieTexture");
    
    // Set the URL attribute, (note we didn't create a <source> element)
    String movieSourceId = this.treeVideo.getSourceIdentifier(pplSrcRef);
    movie.setAttribute("url", "od://" + movieSourceId );            
    
    // Set the DEF attribute
    String movieTextureId = this.treeVideo.getMovieTextureId(pplSrcRef);      
    movie.setAttribute("DEF", movieTextureId);
    hashTable.put(movieTextureId, movie);
    
    // Append movie texture to sceneGroup
    sceneGroup.appendChild(movie);    
    // sceneGroup is the texture node passed in, so the MovieTexture ends up inside the
    // Appearance's texture.
    return true;
  }



  public String toString() {
    return "<MedVideo>"+super.toString()+"</MedVideo>";
  }

}
