/*
 * Fills a TrackTable from an MP4 file by walking its box tree through one RandomAccessFile.
 * parseFile checks the first box header and steps through the top-level boxes. box handles mdat,
 * ftyp, moov and udta, and moov children go down through moovChild, track, media,
 * mediaInformation, sampleTable and sampleEntry, each seeking the shared file before it reads.
 * Each walker stops at a child under 8 bytes or one that overruns its parent, and Data caps counts
 * to the bytes present. handlerType, set from a track's hdlr, steers sampleEntry, so hdlr must
 * come before minf inside mdia.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the boxes of an MP4 file into the lightweight atom model (TrackTable and its TimedRecord
 * records) that IsmaValidator dumps. Each record gets its box size and file position through
 * setRange; media data boxes are only located, their bytes stay in the file.
 */
public class Mp4Parser
{
  /**
   * When true, each mdat record keeps the File and the media bytes stay on disk; when false, the
   * body is copied into a byte buffer.
   */
  private final boolean mediaInFile;
  private final boolean verbose;
  /**
   * Opened and closed by parseFile; every helper seeks it to an absolute position before reading,
   * so the helpers may only run inside parseFile.
   */
  private RandomAccessFile in;
  /**
   * Handler type from the current track's mdia hdlr box; track resets it to empty, so a track
   * without an hdlr does not inherit the previous track's type.
   */
  private String handlerType = "";

  /**
   * @param mediaInFile media data stays in the file (TransferState.file) instead of a buffer
   * @param verbose print each box read
   */
  public Mp4Parser(boolean mediaInFile, boolean verbose)
  {
    this.mediaInFile = mediaInFile;
    this.verbose = verbose;
  }

  /** @throws IllegalArgumentException when the file does not start with an MP4 box or cannot be read */
  public void parseFile(File file, TrackTable movie)
  {
    try
    {
      in = new RandomAccessFile(file, "r");
      try
      {
        long end = in.length();
        // The 32-bit size is masked so it reads as unsigned, so 0x80000000 gives 2147483648 rather
        // than a negative number; a file under 8 bytes skips the read and is rejected below.
        long first = end < 8 ? 0 : in.readInt() & 0xFFFFFFFFL;
        // A first size of 0 (box runs to end of file) or one larger than the file rejects it, as
        // does a type outside four lowercase letters, digits or spaces: ftyp passes, FTYP does
        // not.
        if (end < 8 || first == 0 || first > end || !fourCC(in.readInt()).matches("[a-z0-9 ]{4}"))
        {
          throw new IllegalArgumentException("[" + file + "] is not an MP4 file");
        }
        long pos = 0;
        // Boxes lie back to back; the walk ends once fewer than 8 header bytes remain.
        while (pos + 8 <= end)
        {
          long size = box(pos, end, movie, file);
          // A size field of 1 to 7, or a 64-bit size under 8, would not move pos forward, so the
          // walk stops instead of looping.
          if (size < 8)
          {
            break;
          }
          pos += size;
        }
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      // This also covers the EOFException from readFully when a box claims more bytes than the
      // file holds.
      throw new IllegalArgumentException("Error reading [" + file + "]: " + e.getMessage());
    }
  }

  /** reads the top-level box at pos, returns its size */
  private long box(long pos, long end, TrackTable movie, File file) throws IOException
  {
    in.seek(pos);
    long size = in.readInt() & 0xFFFFFFFFL;
    String type = fourCC(in.readInt());
    int header = 8;
    // Size 1 means a 64-bit size follows the type, which makes the header 16 bytes; size 0 means
    // the box runs to the end of the file.
    if (size == 1)
    {
      size = in.readLong();
      header = 16;
    }
    else if (size == 0)
    {
      size = end - pos;
    }
    if (verbose)
    {
      System.out.println("box [" + type + "] at " + pos + " size " + size);
    }
    if (type.equals("mdat"))
    {
      // k is the next free slot; the slot is filled and chunkCount advanced only when
      // createTransferState returns true.
      int k = movie.chunkCount;
      if (movie.createTransferState(k, (int) size))
      {
        TransferState mdat = movie.transferStates[k];
        // status and offset both get the box's file position, and pending gets its full size,
        // header included.
        mdat.status = (int) pos;
        mdat.offset = pos;
        mdat.pending = (int) size;
        if (mediaInFile)
        {
          mdat.file = file;
        }
        else
        {
          // The stream already sits just past the 8 or 16 header bytes, so readFully copies only
          // the body, e.g. 1008 bytes for a 1016-byte mdat with an 8-byte header.
          mdat.buffer = new byte[(int) size - header];
          in.readFully(mdat.buffer);
        }
        movie.chunkCount++;
      }
    }
    else if (type.equals("ftyp"))
    {
      // The body holds the major brand, the minor version, then compatible brands to the end; a
      // 24-byte ftyp leaves 8 bytes after the first two words, so two brands are stored.
      Data d = read(pos, size, header);
      movie.scale = (int) size;
      movie.setName(fourCC(d.u32()));
      movie.type = d.u32();
      movie.allocateStrings(d.left() / 4);
      for (int i = 0; i < movie.stringCount; i++)
      {
        movie.setString(fourCC(d.u32()), i);
      }
    }
    else if (type.equals("moov"))
    {
      // Children start after moov's own header, and each needs its 8 header bytes inside moov;
      // moovChild returns 0 for a malformed child, which ends the walk.
      for (long p = pos + header; p + 8 <= pos + size; )
      {
        long n = moovChild(p, pos + size, movie);
        if (n < 8)
        {
          break;
        }
        p += n;
      }
    }
    else if (type.equals("udta"))
    {
      // A top-level udta goes to secondaryTable, while one inside moov goes to primaryTable.
      movie.secondaryTable = userData(pos, size, header);
    }
    return size;
  }

  private long moovChild(long pos, long end, TrackTable movie) throws IOException
  {
    in.seek(pos);
    long size = in.readInt() & 0xFFFFFFFFL;
    String type = fourCC(in.readInt());
    // A child under 8 bytes or one running past moov's end returns 0, so the caller stops.
    if (size < 8 || pos + size > end)
    {
      return 0;
    }
    if (type.equals("mvhd"))
    {
      Data d = read(pos, size, 8);
      MovieHeader h = movie.level1Table;
      h.setRange(size, pos);
      // flags holds the version in its top byte and the box flags below it; readTimes picks the
      // width of the times from that byte.
      h.flags = d.u32();
      readTimes(d, h);
      h.preferredRate = d.u32();
      // Volume is 8.8 in 16 bits; the 10 bytes skipped next are reserved, and the matrix follows
      // them.
      h.preferredVolume = d.u16();
      d.skip(10);
      matrix(d, h.counters);
      h.previewTime = d.u32();
      h.previewDuration = d.u32();
      h.posterTime = d.u32();
      h.selectionTime = d.u32();
      h.selectionDuration = d.u32();
      h.currentTime = d.u32();
      h.nextTrackId = d.u32();
    }
    else if (type.equals("iods"))
    {
      Data d = read(pos, size, 8);
      movie.dataRecord.setRange(size, pos);
      // The whole body after the header, version and flags included, is kept in data and then
      // parsed into trackRecord.
      movie.dataRecord.data = d.bytes(d.left());
      initialObjectDescriptor(movie.dataRecord.data, size, pos, movie.trackRecord);
    }
    else if (type.equals("trak"))
    {
      // i is the next track slot; the count is raised before track fills the record that
      // createChunkRecord made.
      int i = movie.entryCount;
      if (movie.createChunkRecord(i, size, pos))
      {
        movie.entryCount++;
        track(pos, size, movie.chunkRecords[i]);
      }
    }
    else if (type.equals("udta"))
    {
      movie.primaryTable = userData(pos, size, 8);
    }
    return size;
  }

  /** the 3x3 matrix, each value split into 16-bit halves (the last one as 2.30) */
  private void matrix(Data d, SampleCounters c)
  {
    // Nine 32-bit values, three per row. The first two columns are 16.16, split into an integer
    // part (start, step) and a fraction (end, total); the arithmetic shift keeps the sign, so
    // 0xFFFF0000 gives start -1 and end 0.
    CounterSet[] rows = {c.primaryCounters, c.secondaryCounters, c.tertiaryCounters};
    for (int i = 0; i < 3; i++)
    {
      int a = d.u32();
      int b = d.u32();
      int e = d.u32();
      rows[i].start = a >> 16;
      rows[i].end = a & 0xFFFF;
      rows[i].step = b >> 16;
      rows[i].total = b & 0xFFFF;
      if (i < 2)
      {
        rows[i].first = e >> 16;
        rows[i].last = e & 0xFFFF;
      }
      else
      {
        // The last value is 2.30: first takes the top two bits unsigned and last takes the next 16
        // bits, so 0x40000000 (1.0) gives first 1 and last 0.
        rows[i].first = e >>> 30;
        rows[i].last = (e >> 14) & 0xFFFF;
      }
    }
  }

  /** the MP4_IOD (tag 0x10) or MP4_OD (0x11) in an iods box, into the object descriptor record */
  private void initialObjectDescriptor(byte[] body, long size, long pos, TrackRecord od)
  {
    Data d = new Data(body);
    // Skips the full-box version and flags word.
    d.u32(); // version and flags
    int tag = d.u8();
    // Only descriptor tags 0x10, 0x11, 1 and 2 are read; any other tag leaves the record
    // untouched.
    if (tag != 0x10 && tag != 0x11 && tag != 1 && tag != 2)
    {
      return;
    }
    // length reads the expandable size, so end is the offset just past this descriptor, capped at
    // the body length; size bytes 0x81 0x10 give 144.
    int end = d.length() + d.pos;
    end = Math.min(end, body.length);
    // Of these 16 bits, the top ten go to trackId, bit 0x20 to hasSamples and bit 0x10 to enabled.
    int bits = d.u16();
    od.setRange(size, pos);
    od.trackId = bits >> 6;
    od.hasSamples = (bits & 0x20) != 0;
    od.enabled = (bits & 0x10) != 0;
    // With hasSamples set, a length byte and that many bytes form the handler string; otherwise,
    // tags 0x10 and 2 carry five single-byte values.
    if (od.hasSamples)
    {
      od.handler = new String(d.bytes(d.u8()));
    }
    else if (tag == 0x10 || tag == 2)
    {
      od.timescale = d.u8();
      od.sampleSize = d.u8();
      od.channelCount = d.u8();
      od.width = d.u8();
      od.height = d.u8();
    }
    TimedEvent[] ids = new TimedEvent[16];
    PacketBuffer[] descriptors = new PacketBuffer[16];
    int idCount = 0;
    int descriptorCount = 0;
    // Each nested descriptor is a tag plus an expandable size. At most 16 of tags 0x0E and 0x0F
    // and 16 of tag 3 are kept; other tags and extras are passed over by jumping to next.
    while (d.pos + 2 <= end)
    {
      int t = d.u8();
      int n = d.length();
      // next is capped at end, so an oversized nested length cannot carry the scan beyond this
      // descriptor.
      int next = Math.min(d.pos + n, end);
      if ((t == 0x0E || t == 0x0F) && idCount < ids.length)
      {
        // Tag 0x0E holds a 32-bit id and 0x0F a 16-bit one, which is stored negated so the two
        // kinds stay apart; each TimedEvent is built from its list index and the id.
        int trackId = t == 0x0E ? d.u32() : -d.u16();
        ids[idCount] = new TimedEvent(idCount, trackId);
        idCount++;
      }
      else if (t == 3 && descriptorCount < descriptors.length)
      {
        PacketBuffer b = new PacketBuffer();
        b.reset(0);
        // The tag 3 body, from just after its size to next, is copied raw.
        b.payload = new byte[next - d.pos];
        System.arraycopy(body, d.pos, b.payload, 0, b.payload.length);
        descriptors[descriptorCount++] = b;
      }
      d.pos = next;
    }
    od.entries = ids;
    od.entryTotal = idCount;
    od.chunks = descriptors;
    od.chunkCount = descriptorCount;
  }

  private void track(long pos, long size, ChunkRecord track) throws IOException
  {
    // Reset per track, so sampleEntry never sees a handler type left over from an earlier track.
    handlerType = "";
    for (long p = pos + 8; p + 8 <= pos + size; )
    {
      in.seek(p);
      long n = in.readInt() & 0xFFFFFFFFL;
      String type = fourCC(in.readInt());
      if (n < 8 || p + n > pos + size)
      {
        break;
      }
      if (type.equals("tkhd"))
      {
        Data d = read(p, n, 8);
        StateRecord h = track.meta;
        h.reset(n, p);
        h.flags = d.u32();
        // Version 1 stores creation, modification and duration as 64 bits. Their high words go to
        // limit, width and depth, while cursor, position, row and column get the same words as in
        // version 0; row is the track ID, and the skipped word is reserved.
        if (h.flags >> 24 == 1)
        {
          h.limit = d.u32();
          h.cursor = d.u32();
          h.width = d.u32();
          h.position = d.u32();
          h.row = d.u32();
          d.u32();
          h.depth = d.u32();
          h.column = d.u32();
        }
        else
        {
          h.cursor = d.u32();
          h.position = d.u32();
          h.row = d.u32();
          d.u32();
          h.column = d.u32();
        }
        // Skips 8 reserved bytes; then layer, alternate group and volume are read as signed 16-bit
        // values, and 2 reserved bytes are skipped before the matrix and the width and height.
        d.skip(8);
        h.mark = (short) d.u16();
        h.next = (short) d.u16();
        h.previous = (short) d.u16();
        d.skip(2);
        matrix(d, h.state);
        h.count = d.u32();
        h.last = d.u32();
      }
      else if (type.equals("mdia"))
      {
        media(p, n, track.index2);
      }
      else if (type.equals("edts"))
      {
        track.table.reset(n, p);
        long q = p + 8;
        in.seek(q);
        long m = in.readInt() & 0xFFFFFFFFL;
        // Only the first child of edts is read, and only if it is an elst of at least 16 bytes
        // that fits inside edts.
        if (m >= 16 && q + m <= p + n && fourCC(in.readInt()).equals("elst"))
        {
          Data d = read(q, m, 8);
          EditListRecord elst = track.table.data;
          elst.setRange(m, q);
          elst.flags = d.u32();
          // The count is capped at the bytes left divided by 12.
          int count = d.count(12);
          elst.setSize(count);
          for (int i = 0; i < count; i++)
          {
            RangeEntry e = elst.entries[i];
            // Version 1 entries split the segment duration into y1 (high) and x1 (low) and the
            // media time into y0 and x0; version 0 fills only x1 and x0. scale then gets the media
            // rate word.
            if (elst.flags >> 24 == 1)
            {
              e.y1 = d.u32();
              e.x1 = d.u32();
              e.y0 = d.u32();
              e.x0 = d.u32();
            }
            else
            {
              e.x1 = d.u32();
              e.x0 = d.u32();
            }
            e.scale = d.u32();
          }
        }
      }
      else if (type.equals("tref"))
      {
        FlagsRecord refs = new FlagsRecord();
        refs.reset(n, p);
        track.reader = refs;
        for (long q = p + 8; q + 8 <= p + n; )
        {
          // Header argument 0 reads just the child's 8-byte header; the body is read separately
          // below.
          Data d = read(q, 8, 0);
          long m = d.u32() & 0xFFFFFFFFL;
          String ref = fourCC(d.u32());
          if (m < 8 || q + m > p + n)
          {
            break;
          }
          BitfieldRecord ids = new BitfieldRecord();
          ids.reset((int) m, q);
          Data v = read(q, m, 8);
          for (int i = 0; i < ids.length; i++)
          {
            ids.values[i] = v.u32();
          }
          // The reference type picks which flag and slot get the ID list; other types are read and
          // dropped, and a repeated type replaces the earlier list.
          if (ref.equals("hint"))
          {
            refs.enabled = true;
            refs.first = ids;
          }
          else if (ref.equals("dpnd"))
          {
            refs.locked = true;
            refs.second = ids;
          }
          else if (ref.equals("mpod"))
          {
            refs.hiddenFlag = true;
            refs.third = ids;
          }
          else if (ref.equals("ipir"))
          {
            refs.readOnly = true;
            refs.fourth = ids;
          }
          else if (ref.equals("sync"))
          {
            refs.dirty = true;
            refs.fifth = ids;
          }
          else if (ref.equals("cdsc"))
          {
            refs.pinned = true;
            refs.sixth = ids;
          }
          q += m;
        }
      }
      else if (type.equals("udta"))
      {
        track.range = userData(p, n, 8);
      }
      p += n;
    }
  }

  private void media(long pos, long size, SetRecord mdia) throws IOException
  {
    mdia.reset(size, pos);
    for (long p = pos + 8; p + 8 <= pos + size; )
    {
      in.seek(p);
      long n = in.readInt() & 0xFFFFFFFFL;
      String type = fourCC(in.readInt());
      if (n < 8 || p + n > pos + size)
      {
        break;
      }
      if (type.equals("mdhd"))
      {
        Data d = read(p, n, 8);
        MediaHeader h = mdia.header;
        h.setRange(n, p);
        h.flags = d.u32();
        readTimes(d, h);
        h.language = d.u16();
        h.quality = d.u16();
      }
      else if (type.equals("hdlr"))
      {
        handler(p, n, mdia.body);
        // second holds the word after pre_defined, the handler type such as vide or soun, which
        // sampleEntry then reads.
        handlerType = new String(mdia.body.second.chars);
      }
      else if (type.equals("minf"))
      {
        mediaInformation(p, n, mdia.footer);
      }
      else if (type.equals("udta"))
      {
        mdia.content = userData(p, n, 8);
      }
      p += n;
    }
  }

  private void handler(long pos, long size, TripleRecord h) throws IOException
  {
    Data d = read(pos, size, 8);
    h.reset((int) size, pos);
    h.flags = d.u32();
    quad(d.u32(), h.first);
    quad(d.u32(), h.second);
    quad(d.u32(), h.third);
    d.skip(8);
    byte[] name = d.bytes(d.left());
    // The name runs to its first zero byte, or to the end of the box if there is none.
    int n = 0;
    while (n < name.length && name[n] != 0)
    {
      n++;
    }
    h.label = new String(name, 0, n);
  }

  private void mediaInformation(long pos, long size, HeaderSet minf) throws IOException
  {
    minf.reset(size, pos);
    for (long p = pos + 8; p + 8 <= pos + size; )
    {
      in.seek(p);
      long n = in.readInt() & 0xFFFFFFFFL;
      String type = fourCC(in.readInt());
      if (n < 8 || p + n > pos + size)
      {
        break;
      }
      // the sample table reads its own boxes
      Data d = type.equals("stbl") ? null : read(p, n, 8);
      if (type.equals("vmhd"))
      {
        MetricsRecord h = new MetricsRecord();
        h.setRange(n, p);
        h.flags = d.u32();
        h.width = d.u16();
        h.height = d.u16();
        h.depth = d.u16();
        h.pitch = d.u16();
        minf.secondary = h;
      }
      else if (type.equals("smhd"))
      {
        CountRecord h = new CountRecord();
        h.setRange(n, p);
        h.flags = d.u32();
        h.count = (short) d.u16();
        minf.primary = h;
      }
      else if (type.equals("hmhd"))
      {
        BoundsRecord h = new BoundsRecord();
        h.setRange(n, p);
        h.flags = d.u32();
        h.minX = d.u16();
        h.minY = d.u16();
        h.maxX = d.u32();
        h.maxY = d.u32();
        h.flags2 = d.u32();
        minf.tertiary = h;
      }
      else if (type.equals("nmhd"))
      {
        EmptyRecord h = new EmptyRecord();
        h.setRange(n, p);
        h.flags = d.u32();
        minf.quaternary = h;
      }
      else if (type.equals("hdlr"))
      {
        handler(p, n, minf.left);
      }
      else if (type.equals("dinf"))
      {
        minf.right.reset(n, p);
        // dinf's body is read whole, and u32(4) peeks at its first child's type without moving
        // pos; only that first child is parsed, and only when it is dref.
        if (n >= 16 && fourCC(d.u32(4)).equals("dref"))
        {
          // Reads the dref box body, using the size peeked at offset 0.
          Data r = read(p + 8, d.u32(0) & 0xFFFFFFFFL, 8);
          ListHolder dref = minf.right.list;
          dref.setRange(d.u32(0), p + 8);
          dref.flags = r.u32();
          int count = r.count(12);
          dref.setSize(count);
          for (int i = 0; i < count; i++)
          {
            int start = r.pos;
            int m = r.u32();
            CharQuad entryType = new CharQuad();
            entryType.init();
            quad(r.u32(), entryType);
            PayloadEntry e = dref.items[i];
            // Each entry's file position is p + 16 + start: 8 bytes of dinf header, 8 of dref
            // header, then the entry's offset inside dref's body.
            e.init(m, entryType, p + 16 + start);
            e.header = entryType;
            e.flags = r.u32();
            // The payload is what follows size, type and flags (12 bytes), capped at the bytes
            // left, so a 12-byte entry gives an empty payload.
            int body = Math.max(0, Math.min(m - 12, r.left()));
            e.payload = r.bytes(body);
          }
        }
      }
      else if (type.equals("stbl"))
      {
        sampleTable(p, n, minf.center);
      }
      p += n;
    }
  }

  private void sampleTable(long pos, long size, SectionSet stbl) throws IOException
  {
    stbl.reset(size, pos);
    for (long p = pos + 8; p + 8 <= pos + size; )
    {
      in.seek(p);
      long n = in.readInt() & 0xFFFFFFFFL;
      String type = fourCC(in.readInt());
      if (n < 8 || p + n > pos + size)
      {
        break;
      }
      // Every child, known or not, is read whole, and its first word is taken as version and
      // flags.
      Data d = read(p, n, 8);
      int flags = d.u32();
      if (type.equals("stsd"))
      {
        GroupList stsd = stbl.sampleDescriptions;
        stsd.setRange(n, p);
        stsd.flags = flags;
        int count = d.count(8);
        stsd.setSize(count);
        for (int i = 0; i < count; i++)
        {
          int start = d.pos;
          int m = d.u32();
          // An entry under 16 bytes or one past the box ends the list, and size is cut to the
          // entries already parsed.
          if (m < 16 || start + m > d.data.length)
          {
            stsd.size = i;
            break;
          }
          // The entry gets a view of the same array from its size field to its end; its file
          // position is p + 8 + start.
          sampleEntry(new Data(d.data, start, start + m), stsd.groups[i], m, p + 8 + start);
          d.pos = start + m;
        }
      }
      else if (type.equals("stts"))
      {
        PairList stts = stbl.timeToSample;
        stts.setRange(n, p);
        stts.flags = flags;
        int count = d.count(8);
        stts.setSize(count);
        for (int i = 0; i < count; i++)
        {
          stts.pairs[i].first = d.u32();
          stts.pairs[i].second = d.u32();
        }
      }
      else if (type.equals("ctts"))
      {
        SlotList ctts = stbl.compositionOffsets;
        ctts.setRange(n, p);
        ctts.flags = flags;
        int count = d.count(8);
        ctts.setSize(count);
        for (int i = 0; i < count; i++)
        {
          ctts.slots[i].first = d.u32();
          ctts.slots[i].second = d.u32();
        }
      }
      else if (type.equals("stss"))
      {
        ValueArray stss = stbl.syncSamples;
        stss.setRange(n, p);
        stss.flags = flags;
        stss.setSize(d.count(4));
        for (int i = 0; i < stss.size; i++)
        {
          stss.values[i] = d.u32();
        }
      }
      else if (type.equals("stsc"))
      {
        RecordList stsc = stbl.sampleToChunk;
        stsc.setRange(n, p);
        stsc.flags = flags;
        stsc.setSize(d.count(12));
        for (int i = 0; i < stsc.size; i++)
        {
          stsc.records[i].start = d.u32();
          stsc.records[i].end = d.u32();
          stsc.records[i].step = d.u32();
        }
      }
      else if (type.equals("stsz"))
      {
        RepeatRecord stsz = stbl.sampleSizes;
        stsz.setRange(n, p);
        stsz.flags = flags;
        int value = d.u32();
        int count = d.u32();
        // A nonzero value means every sample has that size and no table follows, so count is kept
        // as read. For zero, count is capped at the entries present: 1000 claimed with 40 bytes
        // left gives 10.
        stsz.fill(value, value == 0 ? Math.max(0, Math.min(count, d.left() / 4)) : count);
        for (int i = 0; value == 0 && i < stsz.count; i++)
        {
          stsz.values[i] = d.u32();
        }
      }
      else if (type.equals("stco") || type.equals("co64"))
      {
        IndexArray stco = stbl.chunkOffsets;
        stco.setRange(n, p);
        // co64 entries are 8 bytes; only the low word of each is stored, and the high word is read
        // and dropped.
        int width = type.equals("co64") ? 8 : 4;
        stco.init(flags, d.count(width));
        for (int i = 0; i < stco.length; i++)
        {
          if (width == 8)
          {
            d.u32();
          }
          stco.values[i] = d.u32();
        }
      }
      p += n;
    }
  }

  /** one sample entry of an stsd box; d spans the entry from its size field */
  private void sampleEntry(Data d, ObjectRecord e, int size, long pos)
  {
    e.reset(size, pos);
    // Skips the size word; the 6 bytes skipped after the type are reserved, and width then
    // receives the data reference index.
    d.u32();
    e.header = new CharQuad();
    e.header.init();
    quad(d.u32(), e.header);
    String type = new String(e.header.chars);
    d.skip(6);
    e.width = d.u16();
    // An entry counts as visual or audio by its type code, or by the track handler (vide, soun)
    // unless its type is mp4s; when both hold, the visual branch is taken below.
    boolean visual = type.equals("mp4v") || type.equals("avc1") || type.equals("s263")
        || type.equals("jpeg") || (handlerType.equals("vide") && !type.equals("mp4s"));
    boolean audio = type.equals("mp4a") || type.equals("samr") || type.equals("twos")
        || (handlerType.equals("soun") && !type.equals("mp4s"));
    if (type.equals("rtp "))
    {
      // RTP hint entries: hint track version, highest compatible version and maximum packet size.
      e.phase = d.u16();
      e.span = d.u16();
      e.weight = d.u32();
    }
    else if (visual || audio)
    {
      e.height = d.u16();
      e.depth = d.u16();
      e.tail = new CharQuad();
      e.tail.init();
      quad(d.u32(), e.tail);
      if (visual)
      {
        e.mode = d.u32();
        e.flagsA = d.u32();
        e.flagsB = d.u16();
        e.index4 = d.u16();
        e.offset = d.u32();
        e.length = d.u32();
        e.count = d.u32();
        e.limit = d.u16();
        // The compressor name is a 32-byte Pascal string whose first byte is the length, capped at
        // 31, so length byte 5 gives bytes 1 to 5.
        byte[] name = d.bytes(32);
        int n = name.length > 0 ? Math.min(name[0] & 0xFF, name.length - 1) : 0;
        e.label = new String(name, 1, n);
        e.start = d.u16();
        e.stop = (short) d.u16();
      }
      else
      {
        // Audio: channel count into code and sample size into rank; 4 reserved bytes are skipped,
        // then the 16.16 sample rate goes into step.
        e.code = d.u16();
        e.rank = d.u16();
        d.skip(4);
        e.step = d.u32();
      }
    }
    // the boxes inside the entry
    while (d.left() >= 8)
    {
      int start = d.pos;
      int m = d.u32();
      String inner = fourCC(d.u32());
      if (m < 8 || start + m > d.end)
      {
        break;
      }
      if (inner.equals("esds") && m > 12)
      {
        // esds: version and flags go into pivotC, and the m - 12 descriptor bytes after them into
        // bytes.
        e.pivotC = d.u32();
        e.pivotB = m - 12;
        e.bytes = d.bytes(m - 12);
      }
      else if (inner.equals("tims"))
      {
        e.hidden = true;
        e.offsetX = d.u32();
      }
      else if (inner.equals("tsro"))
      {
        e.visible = true;
        e.rotation = d.u32();
      }
      else if (inner.equals("snro"))
      {
        e.locked = true;
        e.lineA = d.u32();
      }
      // Jumps to the next child, however much of this one was read.
      d.pos = start + m;
    }
  }

  private UserDataRecord userData(long pos, long size, int header) throws IOException
  {
    UserDataRecord udta = new UserDataRecord();
    udta.reset(size, pos);
    // items grows by one copied array per cprt box, with kind as its count.
    udta.items = new TextEntry[0];
    Data d = read(pos, size, header);
    while (d.left() >= 8)
    {
      int start = d.pos;
      int m = d.u32();
      String type = fourCC(d.u32());
      if (m < 8 || start + m > d.end)
      {
        break;
      }
      // cprt needs 14 bytes: 8 of header, 4 of version and flags, and 2 of language; the text is
      // the rest, up to its first zero byte.
      if (type.equals("cprt") && m >= 14)
      {
        TextEntry cprt = new TextEntry();
        // The file position is pos + header + start, since start is an offset into the body.
        cprt.setRange(m, pos + header + start);
        cprt.flags = d.u32();
        cprt.flags3 = (short) d.u16();
        byte[] text = d.bytes(m - 14);
        int n = 0;
        while (n < text.length && text[n] != 0)
        {
          n++;
        }
        cprt.text = new String(text, 0, n);
        TextEntry[] items = new TextEntry[udta.kind + 1];
        System.arraycopy(udta.items, 0, items, 0, udta.kind);
        items[udta.kind++] = cprt;
        udta.items = items;
      }
      else if (type.equals("hnti") || type.equals("hinf"))
      {
        // The first hnti or hinf box creates header; later ones reuse it, so their fields
        // overwrite the earlier values.
        if (udta.header == null)
        {
          udta.header = new StyleEntry();
          udta.header.reset(m, pos + header + start);
        }
        while (d.pos + 8 <= start + m)
        {
          int s = d.pos;
          int k = d.u32();
          String t = fourCC(d.u32());
          if (k < 8 || s + k > start + m)
          {
            break;
          }
          if (t.equals("rtp ") || t.equals("sdp "))
          {
            // An rtp box has a 4-byte description format before its text and an sdp box does not;
            // the text runs to the end of the child.
            if (t.equals("rtp "))
            {
              d.u32();
            }
            udta.header.label = new String(d.bytes(s + k - d.pos));
          }
          else if (t.equals("maxr"))
          {
            // maxr carries a period word, then a byte count.
            udta.header.visible = true;
            udta.header.index3 = d.u32();
            udta.header.count = d.u32();
          }
          d.pos = s + k;
        }
      }
      d.pos = start + m;
    }
    return udta;
  }

  /** The times of an mvhd or mdhd box: 64-bit in version 1, 32-bit in version 0. */
  private static void readTimes(Data d, HeaderTimes h)
  {
    if (h.flags >> 24 == 1)
    {
      h.creationTimeHi = d.u32();
      h.creationTime = d.u32();
      h.modifyTimeHi = d.u32();
      h.modifyTime = d.u32();
      h.timeScale = d.u32();
      h.durationHi = d.u32();
      h.duration = d.u32();
    }
    else
    {
      h.creationTime = d.u32();
      h.modifyTime = d.u32();
      h.timeScale = d.u32();
      h.duration = d.u32();
    }
  }

  private Data read(long pos, long size, int header) throws IOException
  {
    // Reads the body after header bytes; a size below the header gives an empty array, and
    // readFully throws EOFException when the file ends first. tref passes header 0 to read the
    // header itself.
    byte[] b = new byte[(int) Math.max(0, size - header)];
    in.seek(pos + header);
    in.readFully(b);
    return new Data(b);
  }

  private static void quad(int v, CharQuad q)
  {
    for (int i = 0; i < 4; i++)
    {
      // Big-endian: the top byte comes first, so 0x41424344 gives A, B, C, D.
      q.chars[i] = (char) ((v >> (24 - 8 * i)) & 0xFF);
    }
  }

  private static String fourCC(int v)
  {
    CharQuad q = new CharQuad();
    q.init();
    quad(v, q);
    return new String(q.chars);
  }

  /** big-endian reads over a box body; reads past the end give zeros */
  private static class Data
  {
    final byte[] data;
    final int end;
    int pos;

    Data(byte[] data)
    {
      this(data, 0, data.length);
    }

    Data(byte[] data, int pos, int end)
    {
      this.data = data;
      this.pos = pos;
      this.end = end;
    }

    int left()
    {
      return Math.max(0, end - pos);
    }

    int u8()
    {
      // Past the end it returns 0 but still advances pos, so later offsets stay where the bytes
      // would have been.
      return pos < end ? data[pos++] & 0xFF : (pos++ & 0);
    }

    int u16()
    {
      return (u8() << 8) | u8();
    }

    int u32()
    {
      return (u16() << 16) | u16();
    }

    /**
     * Peeks at an absolute offset and restores pos.
     */
    int u32(int at)
    {
      int keep = pos;
      pos = at;
      int v = u32();
      pos = keep;
      return v;
    }

    /** an entry count, no more than the entries of width bytes that are left */
    int count(int width)
    {
      // Caps the claimed count at the whole entries left: 1000 claimed with 24 bytes left and
      // width 8 gives 3, and a word with the top bit set reads negative and gives 0.
      return Math.max(0, Math.min(u32(), left() / width));
    }

    void skip(int n)
    {
      // May move pos past end; after that, reads give zeros and left gives 0.
      pos += n;
    }

    byte[] bytes(int n)
    {
      // Caps n at the bytes left, so a negative or oversized request returns fewer bytes, possibly
      // none.
      n = Math.max(0, Math.min(n, left()));
      byte[] b = new byte[n];
      System.arraycopy(data, pos, b, 0, n);
      pos += n;
      return b;
    }

    /** an expandable descriptor size: seven bits a byte, top bit set while more follow */
    int length()
    {
      // Reads at most four bytes, each adding seven bits: 0x81 0x10 gives 144, and a single 0x05
      // gives 5.
      int n = 0;
      for (int i = 0; i < 4; i++)
      {
        int b = u8();
        n = (n << 7) | (b & 0x7F);
        if ((b & 0x80) == 0)
        {
          break;
        }
      }
      return n;
    }
  }
}
