/*
 * Reports whether external storage is mounted and whether its free space, counted from the storage
 * directory's block size times available blocks, is enough for a given byte count.
 */
package com.quarelix.nativesdk.adpack.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils
{
	private static boolean initialized = false;
	private static String path = "";

	public static boolean isExternalStorageMounted()
    {
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts; read-only or absent storage gives false.
		if ( !state.equals(Environment.MEDIA_MOUNTED) )
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns 0 when storage is unmounted or StatFs throws, which hasEnoughSpace treats as not
	 * enough.
	 */
	private static long getAvailableBytes()
	{
		long ret = 0;

		if ( StorageUtils.isExternalStorageMounted() )
		{
			try
			{
				File dir = Environment.getExternalStorageDirectory();
				StatFs statFs = new StatFs( dir.getPath() );

				long blockSize = statFs.getBlockSize();
				long availableBlocks = statFs.getAvailableBlocks();
				ret = blockSize * availableBlocks;
			}
			catch ( Exception e )
			{
			}
		}
		return ret;
	}

	/**
	 * True only when free external storage exceeds 1 MiB (1,048,576 bytes) and is at least
	 * the requested size; 0 available bytes gives false.
	 */
	public static boolean hasEnoughSpace(long size)
	{
		long bytes = StorageUtils.getAvailableBytes();
        long threshold = 1024 * 1024;

        return bytes > threshold && bytes >= size;
	}

}
