/*
 * A mutable record of per-track values: fields grouped by the box-type prefix in their names, a
 * version number for each of thirteen boxes, and three boolean flags. It holds no logic beyond its
 * constructors and toString, and nothing here checks the values.
 */
package unnamed;

import java.util.Date;

public class TrackInfo {
    public int trackId;
    public int tkhdVersion;
    public Date tkhdCreationTime;
    public Date tkhdModificationTime;
    public long tkhdDuration;
    public short tkhdAlternateGroup;
    public int mdhdVersion;
    public Date mdhdCreationTime;
    public Date mdhdModificationTime;
    public int mdhdTimescale;
    public long mdhdDuration;
    public short mdhdLanguage;
    public int hdlrVersion;
    public int hdlrComponentType;
    public byte[] hdlrName;
    public int hdlrLen;
    public int drefVersion;
    public int sttsVersion;
    public int cttsVersion;
    public boolean hasCtts;
    public int stsdVersion;
    public int stszVersion;
    public int stscVersion;
    public int stcoVersion;
    public int stssVersion;
    public int stdpVersion;
    public boolean hasStdp;
    public int stshVersion;
    public boolean hasStsh;

    /**
     * Leaves every field at its Java default: zero, false, or null for the Date and byte[] fields.
     */
    public TrackInfo() {
    }

    /**
     * Sets all thirteen version fields to one value. Ids, times, durations, names, lengths and the
     * three flags keep their defaults and must be filled separately.
     */
    public TrackInfo(int version) {
        this.tkhdVersion = version;
        this.mdhdVersion = version;
        this.hdlrVersion = version;
        this.drefVersion = version;
        this.sttsVersion = version;
        this.cttsVersion = version;
        this.stsdVersion = version;
        this.stszVersion = version;
        this.stscVersion = version;
        this.stcoVersion = version;
        this.stssVersion = version;
        this.stdpVersion = version;
        this.stshVersion = version;
    }

    public String toString() {
        // Joins every field as name=value; Date fields print through Date.toString, or as null
        // when unset.
        return new StringBuffer(" trackId=").append(this.trackId).append(" tkhdVersion=").append(this.tkhdVersion).append(" tkhdCreationTime=").append(this.tkhdCreationTime).append(" tkhdModificationTime=").append(this.tkhdModificationTime).append(" tkhdDuration=").append(this.tkhdDuration).append(" tkhdAlternateGroup=").append(this.tkhdAlternateGroup).append(" mdhdVersion=").append(this.mdhdVersion).append(" mdhdCreationTime=").append(this.mdhdCreationTime).append(" mdhdModificationTime=").append(this.mdhdModificationTime).append(" mdhdTimescale=").append(this.mdhdTimescale).append(" mdhdDuration=").append(this.mdhdDuration).append(" mdhdLanguage=").append(this.mdhdLanguage).append(" hdlrVersion=").append(this.hdlrVersion).append(" hdlrComponentType=").append(this.hdlrComponentType).append(" hdlrName=").append(this.hdlrName).append(" hdlrLen=").append(this.hdlrLen).append(" drefVersion=").append(this.drefVersion).append(" sttsVersion=").append(this.sttsVersion).append(" cttsVersion=").append(this.cttsVersion).append(" hasCtts=").append(this.hasCtts).append(" stsdVersion=").append(this.stsdVersion).append(" stszVersion=").append(this.stszVersion).append(" stscVersion=").append(this.stscVersion).append(" stcoVersion=").append(this.stcoVersion).append(" stssVersion=").append(this.stssVersion).append(" stdpVersion=").append(this.stdpVersion).append(" hasStdp=").append(this.hasStdp).append(" stshVersion=").append(this.stshVersion).append(" hasStsh=").append(this.hasStsh).toString();
    }
}
