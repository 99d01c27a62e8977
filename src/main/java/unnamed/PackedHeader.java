package unnamed;

public class PackedHeader extends PayloadBox {
	public int first;
	public int second;
	public int third;
	public int fourth;
	
	public PackedHeader(int i1, int i2, int i3, int i4) {
		super();
		first = i1;
		second = i2;
		third = i3;
		fourth = i4;
	}
	
	public PackedHeader(BitBuffer bitB) throws Mp4FormatException {
		super(bitB);
	}
	
	public void parsePayload() {
		// Read the first 16 bits as the value for the field named "first"
		first = stream.readBits(16);
		
		// Read the second 16 bits as the value for the field named "second"
		second = stream.readBits(16);
		
		// Read the 16 bits after that as the value for the field named "third"
		third = stream.readBits(16);
		
		// Read 8 bits as the value of the last field "fourth"
		fourth = stream.readBits(8);
		
		return;
	}
	
	public void writeDataBytes() {
		// write the 16 bit unsigned value of the field named "first"
		stream.writeUnsignedBits(first, 16);
		
		// write the 16 bit unsigned value of the field named "second"
		stream.writeUnsignedBits(second, 16);
		
		// write the 16 bit unsigned value of the field named "third"
		stream.writeUnsignedBits(third, 16);
		
		// write the 8 bit unsigned value of the field named "fourth"
		stream.writeUnsignedBits(fourth, 8);
		
		return;
	}
	
	public int getDataLength() {
		return 7;
	}
}
