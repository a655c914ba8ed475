package com.dalrodex.gcm.services.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalrodex.gcm.services.IPushMsgReporisotry;
import com.dalrodex.utils.L;
import com.dalrodex.utils.tools.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

/**
 * Push messages repository stored on the local storage.
 * This class make sure only one instance of RepoModifier will be created using the same thread.
 */
public class FileSystemPushMsgRepo implements IPushMsgReporisotry {

	private static final String SHARED_PREFERENCE_NAME = "GCMPrefs";
	private static final String PROPERTY_ACTIVATION_TIME = "activation_time";
	private static final String PROPERTY_LAST_NOTIFICATION_TIME = "last_notification_time";
	private static final String PROPERTY_LAST_REGISTER_GCM_ERROR_TIME = "last_register_gcm_error_time";
	
	private static final int MAX_IDS_COUNT = 50;

	private Context mContext;
	private SharedPreferences mPreferences;
	private volatile Thread mCurrentThread;

	public FileSystemPushMsgRepo(Context context) {
		mContext = context;
		mPreferences = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME,Context.MODE_PRIVATE);
	}

	/**
	 * Sets last displayed message date
	 */
	public void setLastDisplayedMsgDate(long lastDisplayedMsgDate){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(PROPERTY_LAST_NOTIFICATION_TIME, lastDisplayedMsgDate);
		editor.commit();
	}
	
	/**
	 * Get the last displayed message date
	 */
	public long getLastDisplayedMsgDate(){
		return mPreferences.getLong(PROPERTY_LAST_NOTIFICATION_TIME, Long.MIN_VALUE);
	}	

	/**
	 * Gets time of the activation
	 */
	public long getActivationTime(){
		return mPreferences.getLong(PROPERTY_ACTIVATION_TIME, Long.MAX_VALUE);
	}

	/**
	 * Sets time of the activation
	 */
	public void setActivationTime(long lastActivatedMsgDate){
		long activationTime = getActivationTime();
		long currentTime = System.currentTimeMillis();
		if (currentTime < activationTime){
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putLong(PROPERTY_ACTIVATION_TIME, currentTime);
			editor.commit();
		}
	}
	
	/**
	 * Get the time of the last register google client error
	 */
	public long getLastRegisterGCMErrorTime() {
		return mPreferences.getLong(PROPERTY_LAST_REGISTER_GCM_ERROR_TIME, 0);
	}

	/**
	 * Sets the time of the last register google client error
	 */
	public void setLastRegisterGCMErrorTime(long lastRegisterGCMErrorTime) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(PROPERTY_LAST_REGISTER_GCM_ERROR_TIME, lastRegisterGCMErrorTime);
		editor.commit();
	}
	
	/**
	 * This method make sure only one instance of RepoModifier will be created using the same thread
	 */
	@Override
	public synchronized IHistoryModifier open() throws IOException{
		while (mCurrentThread != null && mCurrentThread != Thread.currentThread());

		// set the current thread
		mCurrentThread = Thread.currentThread();

		// open the file
		File file = getStorageFile(mContext);
		IOException exception = null;
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(file, "rw"); // the file will be later closed...
			FileChannel channel = raf.getChannel();
			FileLock fileLock = null;

			while (fileLock == null)
				try
				{
					fileLock = channel.tryLock();
				}
				catch (OverlappingFileLockException e) { /* Ignore */ }

			return new RepoModifier(fileLock, channel, raf);
		} 
		catch (FileNotFoundException e) 
		{
			exception = e;
			L.e("Push message file is missing - this should never happen");
		} 
		catch (IOException e) 
		{
			exception = e;
			L.e("Could not write to push message repository");
		}

		// Nothing was opened for the caller: close the file (which frees its lock) and let others in.
		if (raf != null) {
			try { raf.close(); } catch (IOException e) { }
		}
		mCurrentThread = null;
		throw exception;
	}

	/**
	 * Gets the storage file
	 * @param context
	 * @return the file
	 */
	private static File getStorageFile(Context context) 
	{
		File msgDirFile = StorageUtils.getExternalDirectory(context, "com.dalrodex.utils");
		return new File(msgDirFile, "msg_data");
	}

	private class RepoModifier implements IHistoryModifier{
		private Gson mGson;
		private List<String> mIdList;
		private FileLock mFileLock;
		private FileChannel mChannel;

		private RandomAccessFile mRaf;

		public RepoModifier(FileLock lock, FileChannel channel, RandomAccessFile raf) throws IOException
		{
			mGson = new Gson();
			mIdList = new ArrayList<>();
			mFileLock = lock;
			mChannel = channel;
			mRaf = raf;

			readFileContent();
		}

		/**
		 * Reads the file content.
		 * We may get here an exception because the file is corrupted for some reason...
		 */
		private void readFileContent() throws IOException
		{
			if (mRaf.length() > 0)
			{

				byte[] buffer = new byte[(int) mRaf.length()];
				mRaf.seek(0);
				mRaf.readFully(buffer);
				String json = new String(buffer);
				L.d("the content of the repository file is %s. Lengh = %d", json, mRaf.length());

				try
				{
					mIdList = mGson.fromJson(json, new ArrayList<String>().getClass());
				}
				catch (Exception e)
				{
					L.e(e, "Failed reading GCM history content");
				}
			}
		}

		/**
		 * Checks if the given <code>campaignId</code> already present in the file
		 */
		public boolean hasId(String campaignId)
		{
			return mIdList.indexOf(campaignId) != -1;
		}

		/**
		 * Stores the <code>campaignId</code> in the file...
		 */
		public void storeId(String campaignId) throws IOException{
			L.d("Adding %s to the push history. Current history size = %d", campaignId, mIdList.size());
			ArrayList<String> previousIds = new ArrayList<>(mIdList);

			if (mIdList.size() >= MAX_IDS_COUNT){				
				mIdList.remove(MAX_IDS_COUNT - 1);
			}

			mIdList.add(0, campaignId);

			try
			{
				L.d("Committing history list. Current size = %d", mIdList.size());
				String content = mGson.toJson(mIdList);
				mRaf.seek(0);
				byte[] buffer = content.getBytes();
				mRaf.write(buffer);
				mRaf.setLength(buffer.length);
				L.d("wrote %d bytes to the repository. Content = %s", buffer.length, content);
			}
			catch (IOException e) 
			{
				// rollback...
				mIdList.clear();
				mIdList.addAll(previousIds);
				throw e;
			}
		}

		/**
		 * Release all resources
		 */
		public void release() 
		{
			try
			{
				mRaf.close();
			} catch (Exception e){} finally{
				mRaf = null;
			}

			try
			{
				mFileLock.release();
			} catch (Exception e){} finally{
				mFileLock = null;
			}

			try
			{
				mChannel.close();
			} catch (Exception e){} finally{
				mChannel = null;
			}

			mCurrentThread = null;
		}
	}
}
