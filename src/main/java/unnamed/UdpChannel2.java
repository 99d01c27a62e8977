package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

// receive & send UDP data (blocking)
public class UdpChannel2 extends UdpChannel
    {

    ////////////
    ////////////  V A R I A B L E S
    ////////////

    private volatile DatagramSocket socket;
    private byte[] buffer;
    private DatagramPacket packet;
    private volatile boolean closed;
    private final boolean multicast;
    private final boolean sendEnabled;

    ////////////
    ////////////  C O N S T R U C T O R
    ////////////

    // construct UDP port
    public UdpChannel2(int port, int packetSize) throws BindException, IOException
        {
        super(port, packetSize);
        DatagramSocket socket = null;
        socket = new DatagramSocket(port);
        multicast = false;
        sendEnabled = true;
        setSocket(socket);
        }

    // construct UDP multicast port
    public UdpChannel2(int port, int packetSize, InetAddress multicastAddress, boolean sendAllowed) throws IOException
        {
        super(port, packetSize);
        MulticastSocket socket = null;
        socket = new MulticastSocket(port);
        try
            {
            socket.joinGroup(multicastAddress);
            }
            catch (IOException e)
            {
            socket.close();
            throw e;
            }
        multicast = true;
        sendEnabled = sendAllowed;
        setSocket(socket);
        }


    ////////////
    ////////////  C O N F I G U R A T I O N   F U N C T I O N S
    ////////////

    public void close()
        {
        closed = true;
        if (socket == null)
            return;
        socket.close();
        socket = null;
        }

    private void setSocket(DatagramSocket socket)
        {
        this.socket = socket;
        buffer = new byte[bufferSize];
        packet = new DatagramPacket(buffer, bufferSize);
        closed = false;
        try
            {
            this.socket.setSoTimeout(100);
            }
            catch (SocketException e)
            {
            }
        // buffer size calls may be unsupported, so ignore any failure
        try
            {
            int receiveBufferSize = this.socket.getReceiveBufferSize();
            if (receiveBufferSize < bufferSize)
                {
                this.socket.setReceiveBufferSize(bufferSize * 8);
                }
            }
            catch(Throwable t)
            {
            }
        }


    ////////////
    ////////////  R E C E I V E   F U N C T I O N S
    ////////////

    public byte[] receive() throws IOException
        {
        DatagramSocket socket = this.socket;
        if (socket == null)
            return(null);

        int retries = 0;
        while (closed == false)
            {
            try
                {
                packet.setLength(bufferSize);
                socket.receive(packet);
                }
                catch(InterruptedIOException iioe)
                {
                // socket.receive() timeout - continue and try again
                if (closed == true)
                    {
                    return(null);
                    }
                continue;
                }
                catch(SocketException se)
                {
                if (closed != false)
                    {
                    return(null);
                    }
                // give up after repeated socket errors
                if (++retries > 3)
                    {
                    throw se;
                    }
                continue;
                }

            // skip empty packets
            int length = packet.getLength();
            if (length == 0)
                {
                if (closed == true)
                    break;
                continue;
                }
            // skip packets that fill the whole buffer
            if (length == bufferSize)
                {
                if (closed == true)
                    break;
                continue;
                }
            // silently ignore packets from unexpected source
            if (multicast == false)
                {
                if ((packet.getPort() != remotePort) || !packet.getAddress().equals(remoteAddress))
                    {
                    if (closed == true)
                        break;
                    continue;
                    }
                }

            byte[] copy = new byte[length];
            System.arraycopy(packet.getData(), 0, copy, 0, length);
            return(copy);
            }

        // returns null if the channel is closed
        return(null);
        }


    ////////////
    ////////////  S E N D   S U P P O R T   F U N C T I O N S
    ////////////

    public void send(byte[] data, int offset, int length) throws IOException
    {
        if (sendEnabled == false)
            return;
        DatagramSocket socket = this.socket;
        if (socket == null)
            return;

        DatagramPacket packet = new DatagramPacket(data, offset, length, remoteAddress, remotePort);
        socket.send(packet);
    }

    }
