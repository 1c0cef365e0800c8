package com.quarelix.nativesdk.adpack.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Parsed form of a bitmap's serialized nine-patch chunk, giving access to
 * its padding and divs.
 */
final class NinePatchChunk {

	public Rect padding = new Rect();

	private int[] xDivs;

	private int[] yDivs;

	private int[] colors;

	/**
	 * Fills the whole array from the buffer's current position, advancing 4 bytes per element.
	 */
	private static void readInts(int[] array, ByteBuffer buffer) {
		int count = array.length;
		for (int i = 0; i < count; i++) {
			array[i] = buffer.getInt();
		}
	}

	private static void checkDivCount(int length) {
		// Divs are start/end pairs, so a count must be non-zero and even; for example, 0 or 3
		// throws.
		if ((length == 0) || ((length & 1) != 0)) {
			throw new RuntimeException("invalid nine-patch: " + length);
		}
	}

	/**
	 * Reads the given buffer and creates a corresponding NinePatchChunk
	 * representation.
	 * 
	 * @param buffer
	 *            Containing the nine-patch chunk to parse.
	 * @return the parsed chunk, or null if the chunk is not serialized
	 */
	public static NinePatchChunk fromChunk(byte[] buffer) {
		// The chunk is serialized in device byte order, hence nativeOrder.
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer).order(
				ByteOrder.nativeOrder());

		if (byteBuffer.get() == 0) {
			return null; // is not serialized
		}

		NinePatchChunk chunk = new NinePatchChunk();
		// Counts are read as signed bytes, so a stored value above 127 comes out negative.
		chunk.xDivs = new int[byteBuffer.get()];
		chunk.yDivs = new int[byteBuffer.get()];
		chunk.colors = new int[byteBuffer.get()];

		checkDivCount(chunk.xDivs.length);
		checkDivCount(chunk.yDivs.length);

		// skip 8 bytes
		byteBuffer.getInt();
		byteBuffer.getInt();

		// Stored order is left, right, top, bottom, which differs from Rect's constructor order.
		chunk.padding.left = byteBuffer.getInt();
		chunk.padding.right = byteBuffer.getInt();
		chunk.padding.top = byteBuffer.getInt();
		chunk.padding.bottom = byteBuffer.getInt();

		// skip 4 bytes
		byteBuffer.getInt();

		// Arrays follow the padding in this order: xDivs, yDivs, colors.
		readInts(chunk.xDivs, byteBuffer);
		readInts(chunk.yDivs, byteBuffer);
		readInts(chunk.colors, byteBuffer);

		return chunk;
	}
}
