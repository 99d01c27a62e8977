/*
 * Models an "hnti" container box holding at most one SDP box and one SDP media description box.
 * onBoxParsed records a child of either kind and throws on a second of the same kind. The
 * constructors and setters add a given child and re-initialise it with this box as parent.
 */
package unnamed;

/******************************************************************************
** class    HintInformationBox                                                **
**                                                                            **
** DESCRIPTION                                                                **
**      Hint information container box ("hnti") holding an SDP box and/or    **
**      an SDP media description box                                          **
******************************************************************************/
public class HintInformationBox
    extends ContainerBox
{
    /**
     * Both references may stay null: the no-argument constructor sets neither, and a box without
     * such children records none.
     */
    private SdpBox               sdpBox;
    private SdpMediaDescription  rtpBox;

//******************************************************************************
//********************           METHODS        ********************************
//******************************************************************************

    //===========================================================
    //                      Constructors
    //-----------------------------------------------------------
    public HintInformationBox()
    throws DataIOException
    {
        super.init(null, "hnti", null);
    }

    public HintInformationBox( SdpBox sdp )
    throws DataIOException
    {
        this();
        setSdpBox(sdp);
    }

    public HintInformationBox( SdpMediaDescription rtp )
    throws DataIOException
    {
        this();
        setRtpBox(rtp);
    }

    //===========================================================
    //                     ContainerBox methods
    //-----------------------------------------------------------
    public void onBoxParsed(Box m)
    throws DataIOException
    {
        // Child boxes of any other type are neither recorded nor rejected.
        if (m instanceof SdpBox)
        {
            if (sdpBox != null)
                throw new DataIOException();
            sdpBox = (SdpBox) m;
        }
        else if (m instanceof SdpMediaDescription)
        {
            if (rtpBox != null)
                throw new DataIOException();
            rtpBox = (SdpMediaDescription) m;
        }
    }

    /**
     * Sets the SDP Box
     */
    public void setSdpBox( SdpBox sdp )
    throws DataIOException
    {
        // The box is stored and added to the children. Then init is called again with this box as
        // parent, keeping the child's own type and data, so its parent link points here.
        sdpBox = sdp;
        addBox(sdpBox);
        sdpBox.init(this, sdpBox.getType(), sdpBox.getData());
    }

    public void setRtpBox( SdpMediaDescription rtp )
    throws DataIOException
    {
        // Same sequence as setSdpBox, for the media description box.
        rtpBox = rtp;
        addBox(rtpBox);
        rtpBox.init(this, rtpBox.getType(), rtpBox.getData());
    }

    //===========================================================
    //                       Object methods
    //-----------------------------------------------------------
    public String toString()
    {
        return new StringBuffer()
            .append("HintInformation : ")
            .append(super.toString())
            .toString();
    }
}
