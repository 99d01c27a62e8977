/*
 * Models one media section of a session description: it is either built from a format code for
 * sending and printed by toString, or parsed line by line from an SdpReader. Format, payload type,
 * encoding name and clock rate are looked up through RtpPayloadTypes, while fmtp parameters, key,
 * connection and track id fill the rest. Parsing starts at the m= line and stops at the next m=
 * line, so each instance reads one section. The config fmtp value travels as a hex string,
 * converted by toHex and fromHex.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class MediaDescription {

   /**
    * Key line method, such as clear, base64, uri or prompt; its value stays null for prompt.
    */
   public String keyMethod;

   private String keyValue;

   private String mediaType;
   
   public int port;

   private int payloadType;

   private String encodingName;

   /**
    * -1 means no known format yet; getFormat then derives one from the encoding name.
    */
   private int formatCode = -1;

   public int clockRate;

   public int channelCount = 1;

   public int esid;

   public int trackId;

   public String control;

   /**
    * The parser stores keys in lower case, which is why getFmtpParam lowercases its argument.
    */
   public final Hashtable fmtpParams = new Hashtable();

   /**
    * Second payload type on the m= line; its rtpmap line only supplies fallbackClockRate.
    */
   private boolean hasFallbackPayload;

   private int fallbackPayloadType;

   private int fallbackClockRate;

   /**
    * Extra a= lines added by addAttribute and printed after the fixed lines; parsing does not fill
    * this table.
    */
   private final Hashtable attributes = new Hashtable();

   public InetAddress address;

   /**
    * -1 means no TTL was given.
    */
   private int timeToLive = -1;

   private int addressCount = 1;

   public boolean unicast = true;

   private static final char[] sdpLineOrder = {'m', 'i', 'c', 'b', 'k',
         'a'};

   /**
    * setFormat only takes effect for a format with a known payload type; for other formats,
    * payload type, encoding name and clock rate keep their defaults while formatCode still holds
    * the given value.
    */
   public MediaDescription(int port, int format, int esid, byte[] cfg) {
      this.port = port;
      formatCode = format;
      this.esid = esid;
      this.trackId = esid;
      setFormat(formatCode);
      mediaType = RtpPayloadTypes.getMediaType(formatCode);

      // A null or empty config adds no fmtp entry, so toString then writes no a=fmtp line unless
      // other parameters are added.
      if (cfg != null && cfg.length > 0) {
         fmtpParams.put("config", toHex(cfg));
      }
   }

   /**
    * Overrides the payload type and clock rate chosen by setFormat, as needed for dynamic payload
    * types.
    */
   public MediaDescription(int port, int format, int esid, byte[] cfg,
         int payloadType, int clockRate) {
      this(port, format, esid, cfg);
      this.payloadType = payloadType;
      this.clockRate = clockRate;
      encodingName = RtpPayloadTypes.getEncodingName(formatCode);
   }

   /**
    * Port-0 forms of the constructors above.
    */
   public MediaDescription(int format, int esid, byte[] cfg) {
      this(0, format, esid, cfg);
   }

   public MediaDescription(int format, int esid, byte[] cfg, int pt,
         int rate) {
      this(0, format, esid, cfg, pt, rate);
   }

   /**
    * Throws SdpException when the reader is not at an m= line.
    */
   public MediaDescription(SdpReader sdp, String control)
         throws SdpException {
      this.control = control;
      parse(sdp);
   }

   public void addAttribute(String name, String value) {
      attributes.put(name, value);
   }

   public void addFmtpParam(String name, String value) {
      fmtpParams.put(name, value);
   }

   /**
    * Always writes the track id form, even when a different control string was parsed.
    */
   private void appendControl(StringBuffer b) {
      b.append("a=control:" + "trackID=");
      b.append(trackId);
      b.append("\r\n");
   }

   /**
    * Example: payload type 96, encoding X, rate 44100 and 2 channels give a=rtpmap:96 X/44100/2;
    * with one channel the last part is dropped.
    */
   private void appendRtpmap(StringBuffer b) {
      b.append("a=").append("rtpmap").append(":");
      b.append(payloadType);
      b.append(" ").append(encodingName);
      b.append("/").append(clockRate);
      if (channelCount > 1) {
         b.append("/").append(channelCount);
      }
      b.append("\r\n");
   }

   private void appendEsid(StringBuffer b) {
      b.append("a=").append("mpeg4-esid").append(":");
      b.append(esid);
      b.append("\r\n");
   }

   private void appendFmtp(StringBuffer b) {

      if (fmtpParams.size() == 0) {
         return;
      }

      // Parameters are joined as key=value, separated by ';', in Hashtable enumeration order, with
      // no trailing separator.
      b.append("a=fmtp:");
      b.append(payloadType);
      b.append(" ");
      for (Enumeration e = fmtpParams.keys();;) {
         String key = (String) e.nextElement();
         String value = (String) (fmtpParams.get(key));
         b.append(key);
         b.append("=");
         b.append(value);
         if (!(e.hasMoreElements())) {
            break;
         }
         b.append(";");
      }
      b.append("\r\n");

   }

   private void appendKey(StringBuffer b) {

      if (keyMethod != null) {

         b.append("k=").append(keyMethod);

         // "prompt" carries no key value
         if (!SessionDescription.equalsNullable(keyMethod, "prompt")) {
            // Without a value the line is just k= followed by the method.
            if (keyValue != null) {
               b.append(":").append(keyValue);
            }
         }

         b.append("\r\n");
      }
   }

   private void appendMediaLine(StringBuffer b) {
      b.append("m=");
      b.append(mediaType);
      b.append(" ");
      b.append(port);
      b.append(" RTP/AVP");
      b.append(" ");
      b.append(payloadType);
      b.append("\r\n");
   }

   private void appendAttributes(StringBuffer b) {

      for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         String value = (String) attributes.get(key);
         b.append("a=").append(key);
         // An empty value yields a flag attribute, a=name with no colon.
         if (value.length() > 0) {
            b.append(":").append(value);
         }
         b.append("\r\n");
      }

   }

   /**
    * Two lowercase hex digits per byte, high nibble first; the masks make negative bytes work, so
    * byte -1 gives ff.
    */
   public static String toHex(byte[] data) {

      StringBuffer sb = new StringBuffer(2 * data.length);

      for (int i = 0; i < data.length; i++) {
         sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16));
         sb.append(Character.forDigit(data[i] & 0xF, 16));
      }

      return sb.toString();
   }

   public byte[] getConfig() {

      String config = (String) fmtpParams.get("config");

      if (config == null) {
         return null;
      }

      return fromHex(config);
   }

   /**
    * For enc-generic-mp4 the result comes from the mode fmtp parameter on every call and is not
    * cached; other encoding names are looked up once and cached in formatCode.
    */
   public int getFormat() {

      if (formatCode == -1) {

         if (SessionDescription.equalsNullable(encodingName,
               "enc-generic-mp4")) {
            String smode = getFmtpParam("Mode");
            return Mpeg4GenericParams.payloadTypeFor(smode);
         } else {
            formatCode = RtpPayloadTypes.indexOfEncoding(encodingName);
         }
      }

      return formatCode;
   }

   /**
    * clear returns the value's bytes in the platform default charset and base64 decodes the value;
    * any other method, or a missing value, yields null.
    */
   public byte[] getKeyBytes() {

      if (keyMethod == null || keyValue == null) {
         return null;
      }

      if (SessionDescription.equalsNullable(keyMethod, "clear")) {
         return keyValue.getBytes();
      }

      if (SessionDescription.equalsNullable(keyMethod, "base64")) {
         char[] chars = keyValue.toCharArray();
         return SingleLineBase64.decode(chars.length, chars);
      }

      return null;
   }

   public String getKeyUri() {

      if (keyMethod == null || keyValue == null) {
         return null;
      }

      if (SessionDescription.equalsNullable(keyMethod, "uri")) {
         return keyValue;
      }

      return null;
   }

   /**
    * esid 0 means none was given, so trackId is returned instead.
    */
   public int getEsid() {

      if (esid == 0) {
         return trackId;
      }

      return esid;
   }

   public String getFmtpParam(String name) {
      return (String) fmtpParams.get(name.toLowerCase());
   }

   /**
    * Odd-length input leaves the last digit in the high half of the final byte: abc gives ab, c0.
    */
   public static byte[] fromHex(String s) {

      int len = s.length();
      byte[] data = new byte[(len + 1) / 2];
      int i = 0;

      for (int j = 0; j < len; j++) {

         int val = Character.digit(s.charAt(j), 16);

         if (j % 2 == 0) {
            data[i] = (byte) (val << 4);
         } else {
            data[i++] |= val;
         }
      }

      return data;
   }

   private void parse(SdpReader sdp) throws SdpException {

      String master = sdp.currentLine;

      parseMediaLine(sdp);

      // Loops until the input ends or the next m= line appears, which is left unread for the next
      // section; lines other than c, a and k are skipped.
      while (sdp.hasMoreLines()) {

         sdp.advanceToType(' ');

         switch (sdp.currentType) {
         case 'm':
            return;
         case 'c':
            parseConnection(sdp);
            break;
         case 'a':
            parseAttribute(sdp);
            break;
         case 'k':
            parseKey(sdp);
            break;
         default:
            sdp.skipToType(sdp.currentType);
         }
      }
   }

   private boolean parseAttribute(SdpReader sdp) throws SdpException {

      if (sdp.advanceToType('a') == false) {
         return false;
      }

      String token = sdp.nextField();

      if (SessionDescription.equalsNullable(token, "rtpmap")) {

         // Only rtpmap lines for this section's two payload types are used; others are ignored.
         int pt = Integer.parseInt(sdp.nextField());

         if (pt == payloadType) {

            encodingName = sdp.nextField();

            try {

               String srate = sdp.nextField();
               clockRate = Integer.parseInt(srate);

            } catch (NoSuchElementException e) {

               // A missing rate is allowed only for encoding index 7, which gets 90000; for any
               // other encoding it fails.
               if (RtpPayloadTypes.indexOfEncoding(encodingName) == 7) {
                  clockRate = 90000;
               } else {
                  throw new SdpException(
                        "MediaDescription: rate missing for "
                              + sdp.currentLine);
               }
            }
         }

         else if (pt == fallbackPayloadType) {

            // Skips the encoding name; only the clock rate of the fallback payload type is kept.
            sdp.nextField();
            fallbackClockRate = Integer.parseInt(sdp.nextField());
         }

         return true;

      }

      else if (SessionDescription.equalsNullable(token, "fmtp")) {

         // fmtp lines for another payload type are ignored; keys are lowercased before storing.
         if (Integer.parseInt(sdp.nextField()) == payloadType) {
            while (sdp.hasMoreFields()) {

               String key = sdp.nextField().toLowerCase();
               String value = sdp.nextField();

               fmtpParams.put(key, value);
            }
         }
         return true;
      }

      else if (SessionDescription.equalsNullable(token, "x-mp4-esid")) {

         // Both esid attribute spellings fill the same field.
         esid = Integer.parseInt(sdp.nextField());
         return true;
      }

      else if (SessionDescription.equalsNullable(token, "mpeg4-esid")) {

         esid = Integer.parseInt(sdp.nextField());
         return true;
      }
      
      else if (SessionDescription.equalsNullable(token, "control")) {

         // Example: a control value ending in trackID=3 sets trackId to 3; the match ignores case,
         // but whatever follows the marker must parse as an integer.
         control = sdp.restOfLine();

         int ridx;

         if ((ridx = control.toLowerCase().indexOf("trackID=".toLowerCase())) != -1) {
            String id = control.substring(ridx + "trackID=".length());
            trackId = new Integer(id);
         }
         
         return true;
      }

      // Unknown attributes are accepted and dropped.
      return true;
   }

   private void parseMediaLine(SdpReader sdp) throws SdpException {

      if (!sdp.advanceToType('m')) {
         throw new SdpException(
               "MediaDescription: Expected m= but got " + sdp.currentLine);
      }

      mediaType = sdp.nextField();
      port = Integer.parseInt(sdp.nextField());

      // When the third field is not RTP, one extra field is skipped before the payload type is
      // read.
      String token = sdp.nextField();

      if (!SessionDescription.equalsNullable(token, "RTP")) {
         sdp.nextField();
      }

      sdp.nextField();
      payloadType = Integer.parseInt(sdp.nextField());
      // setFormat only applies when the looked-up format has a payload type; otherwise formatCode
      // keeps -1 and getFormat later resolves it from the rtpmap encoding name.
      setFormat(RtpPayloadTypes.indexOfPayloadType(payloadType));

      if (sdp.hasMoreFields()) {
         // One further field is taken as the fallback payload type; any fields after it are left
         // unread.
         hasFallbackPayload = true;
         fallbackPayloadType = Integer.parseInt(sdp.nextField());
      }
   }

   private boolean parseConnection(SdpReader sdp) throws SdpException {

      if (sdp.advanceToType('c') == false) {
         return false;
      }

      String line = sdp.restOfLine();

      if (line != null) {

         // Splitting on '/' and whitespace turns IN IP4 host/127/3 into network type, address
         // type, host, TTL 127 and address count 3.
         StringTokenizer t = new StringTokenizer(line, "/ \t\n\r");

         // Fewer than two tokens leaves the connection unset.
         if (t.countTokens() < 2) {
            return false;
         }

         String nwType = t.nextToken();
         if (!SessionDescription.equalsNullable(nwType, "IN")) {
            throw new SdpException(
                  "SDP MediaDescription: Network-type must be IN, but is "
                        + nwType);
         }

         String addrType = t.nextToken();
         if (!SessionDescription.equalsNullable(addrType, "IP4")
               && !SessionDescription.equalsNullable(addrType, "IP6")) {
            throw new SdpException(
                  "SDP MediaDescription: Address-type unknown "
                        + addrType);
         }

         String host = t.nextToken();
         try {
            // For a host name rather than a literal address, resolving it may need a name lookup.
            address = InetAddress.getByName(host);
         } catch (UnknownHostException e) {
            throw new SdpException(
                  "SDP MediaDescription: Unknown host " + host);
         }

         // A multicast address clears unicast.
         unicast = !address.isMulticastAddress();

         if (t.hasMoreTokens()) {
            timeToLive = Integer.parseInt(t.nextToken());
            if (timeToLive < 0 || timeToLive > 255) {
               throw new SdpException(
                     "SDP MediaDescription: <ttl> (time-to-live) must lie in range [0,255], but is "
                           + timeToLive);
            }
         }

         if (t.hasMoreTokens()) {
            String sc = t.nextToken();
            // A non-numeric count is ignored, keeping the previous count.
            try {
               addressCount = Integer.parseInt(sc);
            } catch (NumberFormatException e) {

            }
         }

      }

      return true;
   }

   private boolean parseKey(SdpReader sdp) {

      if (sdp.advanceToType('k') == false) {
         return false;
      }

      keyMethod = sdp.nextField();

      if (SessionDescription.equalsNullable(keyMethod, "prompt")) {
         keyValue = null;
      } else if (sdp.hasMoreFields()) {
         keyValue = sdp.restOfLine();
      }

      return true;
   }

   public void resetKey() {
      keyMethod = "prompt";
      keyValue = null;
   }

   /**
    * The first connection is kept, so a c= line already parsed is not replaced by these values.
    */
   public void setConnection(InetAddress address, boolean unicast,
         int ttl, int count) {

      if (this.address == null) {
         this.address = address;
         this.unicast = unicast;
         timeToLive = ttl;
         addressCount = count;
      }
   }

   /**
    * A format code with no payload type (-1) leaves every field untouched.
    */
   private void setFormat(int formatCode) {

      int pt = RtpPayloadTypes.getPayloadType(formatCode);

      if (pt != -1) {
         payloadType = pt;
         this.formatCode = formatCode;
         encodingName = RtpPayloadTypes.getEncodingName(formatCode);
         clockRate = RtpPayloadTypes.getClockRate(formatCode);
      }
   }

   public String toString() {

      StringBuffer b = new StringBuffer();

      // Line order is m, k, rtpmap, fmtp, control, esid, then added attributes, each line ending
      // in CRLF.
      appendMediaLine(b);
      appendKey(b);

      // rtpmap is written only for the dynamic range, 96 and up.
      if (payloadType >= 96) {
         appendRtpmap(b);
      }

      appendFmtp(b);
      appendControl(b);
      appendEsid(b);
      appendAttributes(b);

      return b.toString();
   }
}
