package unnamed;

/**
 * This is a pixel converter to convert YUV color values to packed ARGB.
 */
public class YuvToArgbConverter extends PixelConverter {
	/**
	 * This is the look-up table for red components (indexed by
	 * V plane).
	 */
	private final static int redFromV[] = new int[256];

	/**
	 * This is the look-up table for green components (indexed by
	 * U plane).
	 */
	private final static int greenFromU[] = new int[256];

	/**
	 * This is the look-up table for green components (indexed by
	 * V plane).
	 */
	private final static int greenFromV[] = new int[256];
	
	/**
	 * This is the look-up table for blue components (indexed by
	 * U plane).
	 */
	private final static int blueFromU[] = new int[256];
	
	/*
	 * Initialize data.
	 */
	static {
		/* Lookup initialization */
		for ( int d = -128, i = 0; i < 256; i++, d++ ) {
			/* rVI = 1.402 * (v-128) */
			redFromV[i] = (int)(( 1.402 * (double)d));
			/* gUI = -0.34414 * (u-128) */
			greenFromU[i] = (int)((-0.34414 * (double)d));
			/* gVI = -0.71414 * (v-128) */
			greenFromV[i] = (int)((-0.71414 * (double)d));
			/* bUI = 1.772 * (u-128) */
			blueFromU[i] = (int)((1.772 * (double)d));
		}
	}
	
	/**
	 * Clamp value to the range of 0<=value<=255.
	 * 
	 * @param value	value to clamp
	 * @return		clamped value
	 */
	private final static int clampToByte(int value) {
		/* if value is negative clamp to 0 */
		return (value & ~0xff) !=0 ? (value<0 ? 0 : 0x000000ff) : value;
	}
	
	/**
	 * Clamp value to the range of 0<=value<=255<<16.
	 * 
	 * @param value	value to clamp
	 * @return		clamped value
	 */
	private final static int clampToRedBits(int value) {
		return (value & ~0xff) !=0 ? (value<0 ? 0 : 0x00ff0000) : value<<16;
	}
	
	/**
	 * Clamp value to the range of 0<=value<=255<<8.
	 * 
	 * @param value	value to clamp
	 * @return		clamped value
	 */
	private final static int clampToGreenBits(int value) {
		return (value & ~0xff) !=0 ? (value<0 ? 0 : 0x0000ff00) : value<<8;
	}
	
	/**
	 * Converts YUV 4:2:0 planes into opaque ARGB pixels.
	 * 
	 * @param strideY	line length of the Y plane
	 * @param strideUV	not used, the U and V planes use half of strideY
	 * @param width		width of the image
	 * @param height	height of the image
	 * @param y			Y plane
	 * @param u			U plane
	 * @param v			V plane
	 * @param output	receives width * height ARGB values
	 */
	public void blitBytes( int strideY, int strideUV, int width, int height, 
							byte[] y, byte[] u, byte[] v,
							int output[] ) {
		/* get sufficient pointers */
		final int rVI[] = redFromV;
		final int gUI[] = greenFromU;
		final int gVI[] = greenFromV;
		final int bUI[] = blueFromU;

		/* cache sizes */
		final int yStride = strideY;
		
		/* uvStride is half of strideY for YUV420 */
		final int uvStride = yStride>>1;
		final int yStride2 = yStride<<1;

		/* get safe copy of sizes to local variables.  */
		final int squareWidth = (width>>1)<<1;
		final int squareHeight = (height>>1)<<1;
		final int widthIsOdd = width & 1;
		final int heightIsOdd = height & 1;
		
		/* start of the current Y and UV rows */
		int rowY = 0;
		int rowUV = 0;
		
		/* prepare position of argb colors */
		int pArgb = 0;
		int pArgbSecondLine = width;
		
		/* skips the second output line and the odd last column */
		final int argbStrideDiff = width + widthIsOdd;
		
		/* Converter loop for 2x2 pixel blocks */
		for ( int i=0; i<squareHeight; i+=2 ) {
			int pImageY = rowY;
			int pImage2Y = pImageY + yStride;
			int pImageUV = rowUV;
			for ( int k=0; k<squareWidth; k+=2 ) {
				int y1 = y[pImageY]&0xff;
				int y2 = y[pImageY+1]&0xff;
				int y3 = y[pImage2Y]&0xff;
				int y4 = y[pImage2Y+1]&0xff;
				/* retrieve UV-values */
				int uvI = u[pImageUV]&0xff;
				int u2VI = v[pImageUV++]&0xff;
				/* tmp value for reuse their colors */
				int tmpR = rVI[u2VI];
				int tmpG = gUI[uvI] + gVI[u2VI];
				int tmpB = bUI[uvI];
				/* pixels with the same luma reuse the first color */
				int color;
				output[pArgb] = color = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
				if (y2 == y1) output[pArgb+1] = color; else output[pArgb+1] = 0xff000000 | clampToRedBits(y2+tmpR) | clampToGreenBits(y2+tmpG) | clampToByte(y2+tmpB);
				if (y3 == y1) output[pArgbSecondLine] = color; else output[pArgbSecondLine] = 0xff000000 | clampToRedBits(y3+tmpR) | clampToGreenBits(y3+tmpG) | clampToByte(y3+tmpB);
				if (y4 == y1) output[pArgbSecondLine+1] = color; else output[pArgbSecondLine+1] = 0xff000000 | clampToRedBits(y4+tmpR) | clampToGreenBits(y4+tmpG) | clampToByte(y4+tmpB);
				pImageY += 2;
				pImage2Y += 2;
				pArgb += 2;
				pArgbSecondLine += 2;
			} /* END for k */
			
			/* switch to the next pair of rows */
			rowY += yStride2;
			rowUV += uvStride;
			pArgb += argbStrideDiff;
			pArgbSecondLine += argbStrideDiff;
		} /* END for i */
		
		/* handle last line because of an odd source height */
		if (heightIsOdd != 0) {
			int pImageY = yStride * squareHeight;
			int pLastLine = width * squareHeight;
			int pImageUV = uvStride * squareHeight / 2;
			for ( int k=0; k<squareWidth; k+=2 ) {
				int y1 = y[pImageY]&0xff;
				int y2 = y[pImageY+1]&0xff;
				int uvI = u[pImageUV]&0xff;
				int u2VI = v[pImageUV++]&0xff;
				/* retrieve R, G, B color values */
				int tmpR = rVI[u2VI];
				int tmpG = gUI[uvI] + gVI[u2VI];
				int tmpB = bUI[uvI];
				int color;
				output[pLastLine] = color = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
				if (y2 == y1) output[pLastLine+1] = color; else output[pLastLine+1] = 0xff000000 | clampToRedBits(y2+tmpR) | clampToGreenBits(y2+tmpG) | clampToByte(y2+tmpB);
				pImageY += 2;
				pLastLine += 2;
			} /* END for k */
		} /* END if heightIsOdd */
		
		/* handle last column because of an odd source width */
		if (widthIsOdd != 0) {
			int pImageY = squareWidth;
			int pImage2Y = pImageY + yStride;
			int pColumn = squareWidth;
			int pColumnSecondLine = pColumn + width;
			int pImageUV = squareWidth / 2;
			for ( int i=0; i<squareHeight; i+=2 ) {
				int y1 = y[pImageY]&0xff;
				int y3 = y[pImage2Y]&0xff;
				int uvI = u[pImageUV]&0xff;
				int u2VI = v[pImageUV]&0xff;
				/* get r,g,b color value */
				int tmpR = rVI[u2VI];
				int tmpG = gUI[uvI] + gVI[u2VI];
				int tmpB = bUI[uvI];
				int color;
				output[pColumn] = color = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
				if (y3 == y1) output[pColumnSecondLine] = color; else output[pColumnSecondLine] = 0xff000000 | clampToRedBits(y3+tmpR) | clampToGreenBits(y3+tmpG) | clampToByte(y3+tmpB);
				pImageY += yStride2;
				pImage2Y += yStride2;
				pColumn += width * 2;
				pColumnSecondLine += width * 2;
				pImageUV += uvStride;
			} /* END for i */
		} /* END if widthIsOdd */
		
		/* handle the bottom right pixel */
		if (heightIsOdd != 0 && widthIsOdd != 0) {
			int pImageY = yStride * (height - 1) + squareWidth;
			int pCorner = width * height - 1;
			int pImageUV = uvStride * (height - 1) / 2 + squareWidth / 2;
			int y1 = y[pImageY]&0xff;
			int uvI = u[pImageUV]&0xff;
			int u2VI = v[pImageUV]&0xff;
			int tmpR = rVI[u2VI];
			int tmpG = gUI[uvI] + gVI[u2VI];
			int tmpB = bUI[uvI];
			output[pCorner] = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
		}
	} /* END blit */


	/**
	 * Converts YUV 4:2:0 planes given as int values into opaque ARGB pixels.
	 * 
	 * @param strideY	line length of the Y plane
	 * @param strideU	not used, the U and V planes use half of strideY
	 * @param width		width of the image
	 * @param height	height of the image
	 * @param y			Y plane
	 * @param u			U plane
	 * @param v			V plane
	 * @param output	receives width * height ARGB values
	 */
	public void blitInts( int strideY, int strideU, int width, int height, 
			int[] y, int[] u, int[] v,
			int output[] ){
		/* get sufficient pointers */
		final int rVI[] = redFromV;
		final int gUI[] = greenFromU;
		final int gVI[] = greenFromV;
		final int bUI[] = blueFromU;

		/* cache sizes */
		final int yStride = strideY;

		/* uvStride is half of strideY for YUV420 */
		final int uvStride = yStride>>1;
		final int yStride2 = yStride<<1;

		/* get safe copy of sizes to local variables.  */
		final int squareWidth = (width>>1)<<1;
		final int squareHeight = (height>>1)<<1;
		final int widthIsOdd = width & 1;
		final int heightIsOdd = height & 1;

		/* start of the current Y and UV rows */
		int rowY = 0;
		int rowUV = 0;

		/* prepare position of argb colors */
		int pArgb = 0;
		int pArgbSecondLine = width;

		/* skips the second output line and the odd last column */
		final int argbStrideDiff = width + widthIsOdd;

		/* Converter loop for 2x2 pixel blocks */
		for ( int i=0; i<squareHeight; i+=2 ) {
			int pImageY = rowY;
			int pImage2Y = pImageY + yStride;
			int pImageUV = rowUV;
			for ( int k=0; k<squareWidth; k+=2 ) {
				int y1 = y[pImageY];
				int y2 = y[pImageY+1];
				int y3 = y[pImage2Y];
				int y4 = y[pImage2Y+1];
				/* retrieve UV-values */
				int uvI = u[pImageUV];
				int u2VI = v[pImageUV++];
				/* tmp value for reuse their colors */
				int tmpR = rVI[u2VI];
				int tmpG = gUI[uvI] + gVI[u2VI];
				int tmpB = bUI[uvI];
				/* pixels with the same luma reuse the first color */
				int color;
				output[pArgb] = color = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
				if (y2 == y1) output[pArgb+1] = color; else output[pArgb+1] = 0xff000000 | clampToRedBits(y2+tmpR) | clampToGreenBits(y2+tmpG) | clampToByte(y2+tmpB);
				if (y3 == y1) output[pArgbSecondLine] = color; else output[pArgbSecondLine] = 0xff000000 | clampToRedBits(y3+tmpR) | clampToGreenBits(y3+tmpG) | clampToByte(y3+tmpB);
				if (y4 == y1) output[pArgbSecondLine+1] = color; else output[pArgbSecondLine+1] = 0xff000000 | clampToRedBits(y4+tmpR) | clampToGreenBits(y4+tmpG) | clampToByte(y4+tmpB);
				pImageY += 2;
				pImage2Y += 2;
				pArgb += 2;
				pArgbSecondLine += 2;
			} /* END for k */

			/* switch to the next pair of rows */
			rowY += yStride2;
			rowUV += uvStride;
			pArgb += argbStrideDiff;
			pArgbSecondLine += argbStrideDiff;
		} /* END for i */

		/* handle last line because of an odd source height */
		if (heightIsOdd != 0) {
			int pImageY = yStride * squareHeight;
			int pLastLine = width * squareHeight;
			int pImageUV = uvStride * squareHeight / 2;
			for ( int k=0; k<squareWidth; k+=2 ) {
				int y1 = y[pImageY];
				int y2 = y[pImageY+1];
				int uvI = u[pImageUV];
				int u2VI = v[pImageUV++];
				/* retrieve R, G, B color values */
				int tmpR = rVI[u2VI];
				int tmpG = gUI[uvI] + gVI[u2VI];
				int tmpB = bUI[uvI];
				int color;
				output[pLastLine] = color = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
				if (y2 == y1) output[pLastLine+1] = color; else output[pLastLine+1] = 0xff000000 | clampToRedBits(y2+tmpR) | clampToGreenBits(y2+tmpG) | clampToByte(y2+tmpB);
				pImageY += 2;
				pLastLine += 2;
			} /* END for k */
		} /* END if heightIsOdd */

		/* handle last column because of an odd source width */
		if (widthIsOdd != 0) {
			int pImageY = squareWidth;
			int pImage2Y = pImageY + yStride;
			int pColumn = squareWidth;
			int pColumnSecondLine = pColumn + width;
			int pImageUV = squareWidth / 2;
			for ( int i=0; i<squareHeight; i+=2 ) {
				int y1 = y[pImageY];
				int y3 = y[pImage2Y];
				int uvI = u[pImageUV];
				int u2VI = v[pImageUV];
				/* get r,g,b color value */
				int tmpR = rVI[u2VI];
				int tmpG = gUI[uvI] + gVI[u2VI];
				int tmpB = bUI[uvI];
				int color;
				output[pColumn] = color = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
				if (y3 == y1) output[pColumnSecondLine] = color; else output[pColumnSecondLine] = 0xff000000 | clampToRedBits(y3+tmpR) | clampToGreenBits(y3+tmpG) | clampToByte(y3+tmpB);
				pImageY += yStride2;
				pImage2Y += yStride2;
				pColumn += width * 2;
				pColumnSecondLine += width * 2;
				pImageUV += uvStride;
			} /* END for i */
		} /* END if widthIsOdd */

		/* handle the bottom right pixel */
		if (heightIsOdd != 0 && widthIsOdd != 0) {
			int pImageY = yStride * (height - 1) + squareWidth;
			int pCorner = width * height - 1;
			int pImageUV = uvStride * (height - 1) / 2 + squareWidth / 2;
			int y1 = y[pImageY];
			int uvI = u[pImageUV];
			int u2VI = v[pImageUV];
			int tmpR = rVI[u2VI];
			int tmpG = gUI[uvI] + gVI[u2VI];
			int tmpB = bUI[uvI];
			output[pCorner] = 0xff000000 | clampToRedBits(y1+tmpR) | clampToGreenBits(y1+tmpG) | clampToByte(y1+tmpB);
		}
	} /* END blit */

}
