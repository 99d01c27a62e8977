/*
 * Defines the link RtspClient depends on: it sends numbered requests, reads replies, interleaves
 * media, and resets or closes the connection.
 */
package unnamed;

import java.io.IOException;

public interface RtspTransport {
    void close();

    boolean isAlive() throws IOException;

    RtspMessage readResponse() throws IOException;

    void reset() throws IOException;

    void sendInterleaved(UdpChannel[] channels, int channel, int length) throws IOException;

    void sendRequest(RtspRequest request, int cseq) throws IOException;
}
