package unnamed;

import java.io.File;
import java.util.Hashtable;

public class MediaFileCache
{
    private static Hashtable cache = new Hashtable();
    
    /** Open a file and add it to the cache.
        If it is already in the cache, it's re-used.
    */
    public static Mp4TrackExtractor openFile(File file) throws Exception
    {
        if (!file.exists()) {
            throw new IllegalArgumentException("file does not exist");

        }
        
        // look in cache
        Mp4TrackExtractor mp4file = (Mp4TrackExtractor) cache.get(file);
        if (mp4file == null) {
            mp4file = new Mp4TrackExtractor(file);
            cache.put(file, mp4file);
        }
        
        return mp4file;
    }
    
    /** Open a file and add it to the cache.
        If it is already in the cache, it's re-used.
    */
    public static Mp4TrackExtractor openByName(String fileName) throws Exception
    {
        if (!Mp4TrackExtractor.isMp4FileName(fileName)) {
            throw new IllegalArgumentException("invalid file name");
        }
        
        fileName = Mp4TrackExtractor.getFileNameWithoutTrack(fileName);
        File file = new File(fileName);
        
        return openFile(file);
    }
}
