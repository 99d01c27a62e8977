/*
 * A track reader for 'odsm' tracks that rewrites each sample before returning it. The sample is
 * split into command elements, and every short id value in them is replaced by the record the file
 * reader finds for that id on this track. The run is then serialised again, and format errors
 * during the rewrite are reported as DataIOException.
 */
package unnamed;

import java.io.IOException;

public class ProtectedTrackReader extends FileTrackReader {
    public ProtectedTrackReader(Mp4FileReader file, int trackIndex) throws IOException {
        super(file, trackIndex);
        // handler type 'odsm'
        if (file.getHandlerType(trackIndex) != 1868854125) {
            throw new DataIOException();
        }
    }

    public FileChunk readNextSample() throws IOException, DataIOException {
        try {
            FileChunk chunk = super.readNextSample();
            if (chunk == null) {
                return null;
            } else {
                // The run is parsed from the raw sample bytes; its length can change after
                // remapping, so the new frame uses data.length.
                ChunkRun run = new ChunkRun(chunk.getData(), chunk.size);
                int count = run.getElementCount();

                for(int i = 0; i < count; ++i) {
                    Element element = run.getElement(i);
                    this.remapSampleIds(element);
                }

                byte[] data = run.toBytes();
                int length = data.length;
                // Flags, timing and key-frame state are carried over from the original chunk.
                return new EncodedFrame(data, length, chunk.flags, chunk.startTime, chunk.duration, chunk.isKeyFrame());
            }
        } catch (Mp4FormatException e) {
            throw new DataIOException(e.toString());
        }
    }

    /**
     * List records hold commands whose children are id records, and table records hold id items
     * directly. Each id is turned into a box reference for this track, that box is read, and the
     * result is stored in place of the id. Other element kinds pass through unchanged.
     */
    private void remapSampleIds(Element element) throws IOException, Mp4FormatException {
        int childIndex;
        int id;
        int count;
        if (element instanceof EntryListRecord) {
            EntryListRecord list = (EntryListRecord)element;
            count = list.count;

            for(int i = 0; i < count; ++i) {
                NodeCommand command = list.getEntry(i);
                int childCount = command.getChildCount();

                for(childIndex = 0; childIndex < childCount; ++childIndex) {
                    id = ((ShortValueRecord)command.getChild(childIndex)).value;
                    int ref = super.getFile().findObjectDescriptorRef(super.getTrackIndex(), id);
                    command.setChild(childIndex, super.getFile().readBoxAndApply(ref));
                }
            }

        } else if (element instanceof TableRecord) {
            TableRecord table = (TableRecord)element;
            count = table.count;

            for(childIndex = 0; childIndex < count; ++childIndex) {
                id = ((ShortValueRecord)table.getItem(childIndex)).value;
                int ref = super.getFile().findObjectDescriptorRef(super.getTrackIndex(), id);
                table.setItem(childIndex, super.getFile().readBoxAndApply(ref));
            }
        }
    }

    public void reset() {
        super.reset();
    }
}
