/*
 * Gives each ElasId one cached movie texture id, drawn from IdManager's MOVIETEXTURE_ counter and
 * suffixed with "_" and this element's id when that id is non-empty; later calls with the same
 * ElasId return the stored string.
 */
package unnamed;

import java.util.Hashtable;

public class MovieTextureIdNamer extends TransitionElement {
    private Hashtable movieTextureIdCache = new Hashtable (89);

    public MovieTextureIdNamer() {
    }

    public String getMovieTextureId(ElasId elasId) {
       String movieTextureId = (String)movieTextureIdCache.get(elasId);
       if (movieTextureId == null) {
          movieTextureId = IdManager.nextIdOfType(IdManager.MOVIETEXTURE_Id);
          if ((id != null) && (!id.equals(""))) {
              movieTextureId = movieTextureId+"_"+id;
          }
          movieTextureIdCache.put(elasId, movieTextureId);
       }
       return movieTextureId;
    }
}
