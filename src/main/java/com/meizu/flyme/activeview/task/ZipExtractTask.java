/*
 * Extracts a zip archive, read from a file path or from the app's assets, into a destination
 * directory and reports start, errors and the outcome to an optional OnZipExtractListener. The
 * constructors pick the source and whether the destination sits under a caller-given path or under
 * FileUtil's active-view caches dir. doInBackground and doUnzipSync both call initOutput before
 * extracting, because unzip writes relative to mOutput. The task result is a long where -1 means
 * failure, and onPostExecute turns it into onExtractFinished with code 1 or 0.
 */
package com.meizu.flyme.activeview.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.meizu.flyme.activeview.listener.OnZipExtractListener;
import com.meizu.flyme.activeview.utils.ActiveUsageStatsUtils;
import com.meizu.flyme.activeview.utils.FileUtil;
import com.meizu.flyme.activeview.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * The Long result is the sum of the copy counts from unzip, 0 for an assets extraction, or -1 on
 * failure or when the Context is gone.
 */
public class ZipExtractTask extends AsyncTask<Void, Integer, Long> {
	private File mOutput;
	private String mFilePath;
	private String mEextractedDir;
	private boolean mFromAssets;
	/**
	 * Stays null when a constructor gets a null Context, and doInBackground then returns -1
	 * without touching any file.
	 */
	private WeakReference<Context> mContext;
	private static final String LOG_TAG = "ZipExtractTask";
	private OnZipExtractListener mListener;

	/**
	 * default un zip to cache dir
	 */
	public ZipExtractTask(String filepath, Context context) {
		this(filepath, context, null);
		LogUtil.i(LOG_TAG, "Extract Destination dir = " + mEextractedDir);
	}

	public ZipExtractTask(String filepath, Context context, OnZipExtractListener listener) {
		this.mListener = listener;
		this.mFilePath = filepath;
		if (context != null) {
			mContext = new WeakReference<>(context);
		}
		mFromAssets = false;
	}

	public ZipExtractTask(Context context, String filepath, boolean isFromAssets, OnZipExtractListener listener) {
		this.mListener = listener;
		if (context != null) {
			mContext = new WeakReference<>(context);
		}
		this.mFromAssets = isFromAssets;
		this.mFilePath = filepath;
	}

	/**
	 * Only the specified-output-path constructor sets this, and that constructor also clears
	 * mFromAssets, so the assets source is never combined with a custom path.
	 */
	private boolean useSpecifiedPath = false;

	private String mSpecifiedOutputPath = null;

	public ZipExtractTask(Context context, String filepath, String specifiedOutputPath,
			OnZipExtractListener listener) {
		this.mListener = listener;
		this.mFilePath = filepath;
		if (context != null) {
			mContext = new WeakReference<>(context);
		}
		mFromAssets = false;
		useSpecifiedPath = true;
		mSpecifiedOutputPath = specifiedOutputPath;
	}

	/**
	 * Sets both mOutput and mEextractedDir. A mkdirs failure is recorded and passed to the
	 * listener but not returned, so callers go on to extract.
	 */
	private void initOutput(String outputParent) {
		mOutput = new File(outputParent);
		mEextractedDir = mOutput.getAbsolutePath();
		LogUtil.i(LOG_TAG, "Extract mOutput file = " + mOutput.toString());

		if (!mOutput.exists()) {
			if (!mOutput.mkdirs()) {
				recordException("Failed to make directories:" + mOutput.getAbsolutePath());
				if (mListener != null) {
					mListener.onExtractError("Failed to make directories:" + mOutput.getAbsolutePath());
				}
			}
		}
	}

	@Override
	protected Long doInBackground(Void... params) {
		long result = -1;
		Context context = mContext != null ? mContext.get() : null;
		if (context != null) {
			if (useSpecifiedPath) {
				// For example, a specified path "/data/out" and a dir name of "pkg" give
				// "/data/out/pkg".
				initOutput(mSpecifiedOutputPath + "/" + FileUtil.getDirNameByFile(mFilePath));
				result = unzip();
			} else {
				initOutput(FileUtil.getActiveViewCachesDir(context) + "/" + FileUtil.getDirNameByFile(mFilePath));
				if (mFromAssets) {
					result = unzipFromAssetsFile();
				} else {
					result = unzip();
				}
			}
		}else {
			 result = -1;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Long result) {
		// A cancelled task releases its listener without calling onExtractFinished.
		if (isCancelled()) {
			mListener = null;
			return;
		}

		if (mListener != null) {
			// Any value other than -1 counts as success, including 0 from an assets extraction.
			if (result != -1) {
				mListener.onExtractFinished(1, mEextractedDir);
				deleteZipFile();
			} else {
				mListener.onExtractFinished(0, "Extract File ERROR. File=" + mFilePath);
			}

			mListener = null;
		}
	}

	/**
	 * delete zip file after extracted
	 */
	private void deleteZipFile() {
		File tempext = new File(mFilePath); // zip to delete
		if (tempext.exists()) {
			if (tempext.delete()) {
				LogUtil.i(LOG_TAG, "Delete file:" + tempext.toString() + " after extracted.");
			} else {
				LogUtil.i(LOG_TAG, "Can't delete file:" + tempext.toString() + " after extracted.");
			}
		}
	}

	/**
	 * unZip sync
	 * 
	 */
	public String doUnzipSync() {
		// Runs on the calling thread and always goes through unzip, never the assets source;
		// returns the extracted directory or null on failure.
		String result = null;
		if (useSpecifiedPath) {
			initOutput(mSpecifiedOutputPath + "/" + FileUtil.getDirNameByFile(mFilePath));
		} else {
			initOutput(FileUtil.getActiveViewCachesDir(mContext.get()) + "/" + FileUtil.getDirNameByFile(mFilePath));
		}
		long ret = unzip();
		if (ret != -1) {
			result = mEextractedDir;
		}

		return result;
	}

	/**
	 * unzip
	 */
	private long unzip() {
		String tempFolderName = null;
		File zipfile = new File(mFilePath);
		if (mListener != null) {
			mListener.onExtractStart(zipfile.getAbsolutePath());
		}
		ZipFile zip = null;
		// Starts at 0 and adds each entry's size. It is set to -1 when extraction fails.
		long zipBytes = 0;
		boolean needToRemove = false;

		long startTime;
		long endTime;

		// currentThreadTimeMillis counts this thread's CPU time, so the logged UseTime is not
		// wall-clock time.
		startTime = SystemClock.currentThreadTimeMillis();

		try {
			zip = new ZipFile(zipfile);
			Enumeration<? extends ZipEntry> en = zip.entries();
			while (en.hasMoreElements()) {
				ZipEntry ze = en.nextElement();
				if (!ze.isDirectory()) {
					String name = ze.getName();
					if (tempFolderName == null && name != null) {
						// Takes the first path segment of the first file entry: "theme/img/a.png"
						// gives "theme", while a root-level "a.png" gives "a.png".
						tempFolderName = name.split("/")[0];
						LogUtil.i(LOG_TAG, "Extract temp directory=" + mOutput + "/" + tempFolderName);
					}
					File dstFile = new File(mOutput, name);
					// reject entries that would be written outside the output directory
					if (!dstFile.getCanonicalPath().startsWith(mOutput.getCanonicalPath() + File.separator)) {
						throw new ZipException("Illegal entry path:" + name);
					}
					// A failed mkdirs is only logged, and the FileOutputStream below then fails
					// with an IOException.
					if (!dstFile.getParentFile().exists()) {
						if (dstFile.getParentFile().mkdirs()) {
							LogUtil.i(LOG_TAG, "Make Destination directory=" + dstFile.getParentFile().getAbsolutePath());
						} else {
							LogUtil.i(LOG_TAG, "Can't make destination directory=" + dstFile.getParentFile().getAbsolutePath());
						}
					}

					FileOutputStream fos = new FileOutputStream(dstFile);
					try {
						int num = FileUtil.copyStream(zip.getInputStream(ze), fos);
						zipBytes += num;
					} finally {
						fos.close();
					}
				}
			}

			// For example, with mOutput "/c/pkg" and a first entry "pkg/a.png", this is
			// "/c/pkg/pkg", which differs from "/c/pkg", so its contents are copied up and the
			// inner folder is removed afterwards.
			String tempFolderPath = mOutput + "/" + tempFolderName;
			boolean equal = mEextractedDir.equals(tempFolderPath);

			if (!equal) {
				FileUtil.copyFolder(tempFolderPath, mEextractedDir);
				needToRemove = true;
			}
		} catch (ZipException ze) {
			zipBytes = -1;
			if (mListener != null) {
				mListener.onExtractError("ZipException :" + ze.toString());
			}

			recordException(ze.toString());
		} catch (IOException e) {
			zipBytes = -1;
			if (mListener != null) {
				mListener.onExtractError("Extracted IOException:" + e.toString());
			}

			recordException(e.toString());
		} finally {
			try {
				if (zip != null) {
					zip.close();
				}
			} catch (IOException e) {
				LogUtil.e(LOG_TAG, "Extracted IOException:" + e.toString());
				if (mListener != null) {
					mListener.onExtractError("Extracted IOException:" + e.toString());
				}
			}
		}

		endTime = SystemClock.currentThreadTimeMillis();
		String msg = "Extract file " + zipfile + ", UseTime =" + String.valueOf((endTime - startTime));
		LogUtil.i(LOG_TAG, msg);

		if (needToRemove) {// 需要把zip解压生成的额外文件夹删除
			FileUtil.deleteDirectory(mOutput + "/" + tempFolderName);
		}

		// The source archive is deleted here only when extraction succeeded, so the later
		// delete in onPostExecute finds nothing.
		if (zipBytes != -1) {
			deleteZipFile();
		}
		return zipBytes;
	}

	/**
	 * unZipFromAssetsFile
	 */
	public long unzipFromAssetsFile() {
		// mFilePath is used here as an asset name; mEextractedDir is replaced by the path FileUtil
		// returns, and no onExtractStart is sent.
		if (mContext != null) {
			Context mContext = this.mContext.get();
			if (mContext != null) {
				try {
					InputStream inputStream = mContext.getAssets().open(mFilePath);
					mEextractedDir = FileUtil.unZipFromInputStream(inputStream, mOutput.toString(), false);
					return 0;
				} catch (IOException e) {
					if (mListener != null) {
						mListener.onExtractError("Extracted IOException:" + e.toString());
					}
					recordException(e.toString());
				}
			}
		}
		return -1;
	}

	/**
	 * Records the message against mFilePath in the usage stats.
	 */
	private void recordException(String msg) {
		ActiveUsageStatsUtils.recordException(mFilePath, msg);
	}
}
