/*
 * Extracts a downloaded zip archive in the background into an image or audio folder, then records
 * the outcome and chains the next download. The constructor reads the item id, the db name and the
 * image flag from the "myPref" preferences. onPreExecute sets "is_extracting" and posts a
 * notification, doInBackground runs unzip2, and onPostExecute clears the flag, posts the result,
 * updates the retry counter and starts the next item. unzip2 and onPostExecute share the
 * extractionFailed field. Image items continue from InAppDialogFragment.selectedItems and audio
 * packages from InstalledPackageDb.
 */
package com.seltavik.ed.downloadProcess;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.AppConfig;
import com.seltavik.ed.contribute.InAppDialogFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

	private String	zipPath;
	private Context context;
	private String statusMessage;
	private String extractDir;
	/**
	 * Set by unzip2 on an empty archive, an entry outside the target folder, a copy error or a
	 * caught exception; onPostExecute reads it to choose the failure or success path.
	 */
	private boolean extractionFailed;
	private int failCount;
	/**
	 * With 3, a third consecutive failure stops the audio chaining and resets the stored counter
	 * to 0.
	 */
	private int maxFailCount = 3;
	private String nextPackageName = "";
	private ProductPackageDownloadTask nextTask;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean isImage = false;
	private String downloadingItemId;
	private String currentDbName;
	private String downloadingDbName;

	public DownloadTask(Context context,String zipPath) {
		this.zipPath = zipPath; 
		this.context = context;
		// The values passed between download steps live in the "myPref" preferences, so they must
		// be written before this task is built.
		prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		isImage = prefs.getBoolean("isImage", false);
		downloadingItemId = prefs.getString("downloadingItemId", "");
		downloadingDbName = prefs.getString("downloadingItemDbName", "");
		// Image archives go under basePath plus the imageSaveLocationPart string; all others go
		// under basePath plus "audios".
		if(isImage){
			extractDir = AppConstants.basePath+context.getResources().getString(R.string.imageSaveLocationPart);
		}else if(!isImage){
			extractDir = AppConstants.basePath+"audios";
		}
	}
	
	/**
	 * Removes the archive only if it exists; a null path is ignored.
	 */
	private void deleteFile(String zipFile){
		if(zipFile!=null){
			File fileForDeletion = new File(zipFile);
			if(fileForDeletion.exists()){
				System.out.println("ZipFile:-"+fileForDeletion);
				fileForDeletion.delete();
			}
		}
	}


	@Override
	protected Void doInBackground(Void... params) {
		try{
			System.out.println("Unzip : Do in background : call to unzip() method : in try block");
			// unzip2 records most failures in extractionFailed itself; this catch covers
			// exceptions that still leave it, such as one from its final close.
			unzip2(extractDir, zipPath);
			}catch(Exception e){
			e.printStackTrace();
			prefsEditor.putBoolean("is_extracting", false);
			prefsEditor.apply();
			System.out.println("Unzip : Do in background : call to unzip() method : in catch block");
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		System.out.println("Unzip : postexecute ");
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean("is_extracting", false);
		prefsEditor.apply();
		failCount = prefs.getInt("extraction_fail_counter", 0);
		// Failure keeps the archive on disk and sets "retry_extraction_on_splash"; success resets
		// the counter to 0, clears that flag and deletes the archive.
		if(extractionFailed){
			System.out.println("Unzip : postexecute : unzip error");
			if(isImage){
				failCount++;
				statusMessage = context.getResources().getString(R.string.extraction_of)+" "+downloadingItemId+" "+context.getResources().getString(R.string.failed_retry_again);
			}else if(!isImage){
				if(++failCount < maxFailCount){

					statusMessage = context.getResources().getString(R.string.extraction_of)+" "+downloadingDbName+" "+context.getResources().getString(R.string.failed_retry_again);
				}else{
					statusMessage = context.getResources().getString(R.string.extraction_of)+" "+downloadingDbName+" "+context.getResources().getString(R.string.failed_retry_again);

				}
			}
			prefsEditor.putBoolean("retry_extraction_on_splash", true);
			prefsEditor.apply();
		}else{
			System.out.println("Unzip : postexecute : no unzip error");
			failCount = 0;
			if(isImage){
				statusMessage = context.getResources().getString(R.string.extraction_of)+" "+downloadingItemId+" "+context.getResources().getString(R.string.completes);
			}else if(!isImage){
				statusMessage = context.getResources().getString(R.string.extraction_of)+" "+downloadingDbName+" "+context.getResources().getString(R.string.completes);
				prefsEditor.putBoolean("audio_pack_downloaded", true);
				prefsEditor.apply();
			}
			prefsEditor.putBoolean("retry_extraction_on_splash", false);
			prefsEditor.apply();
			deleteFile(zipPath);
		}
		// Uses the same notification id 1 as the one posted in onPreExecute.
		CloudHelper.showNotification(context, statusMessage, 1);
		currentDbName = prefs.getString("downloadingItemDbName", "");
		prefs.getString("downloadingItemId", "");


		if(isImage){
			if(!extractionFailed){
				AppDataStore.getInstance().markPackageDownloaded(downloadingDbName);
			}
			// Drops the first selected item whose type matches the stored db name, ignoring case,
			// and stops after that one removal, so the head of the list becomes the next item to
			// fetch.
			if(InAppDialogFragment.selectedItems!=null){
				for(int i=0;i<InAppDialogFragment.selectedItems.size();i++){
					if(currentDbName.equalsIgnoreCase(InAppDialogFragment.selectedItems.get(i).getType())){
						InAppDialogFragment.selectedItems.remove(i);
						break;
					}
				}
			}
			// If any items remain, DownloadService is restarted for the first one as a single
			// image, not a package.
			if(InAppDialogFragment.selectedItems!=null&&InAppDialogFragment.selectedItems.size()>0){

				Intent intent = new Intent(context, DownloadService.class);
				System.out.println("DownloadService Sownloading package : "+InAppDialogFragment.selectedItems.get(0).getId());
				intent.putExtra("downloadingItemDbName", InAppDialogFragment.selectedItems.get(0).getType());
				intent.putExtra("downloadingItemId", InAppDialogFragment.selectedItems.get(0).getId());
				intent.putExtra("isPackage", false);
				intent.putExtra("isImage", true);
				System.out.println("DownloadService Start service");
				try{
					context.startService(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{

			// Only a clean extraction marks the audio package installed, so a failed one stays in
			// the uninstalled set and getNextUninstalledName can pick it again.
			if(!extractionFailed){
				InstalledPackageDb.getInstance(context).markInstalled(currentDbName);
			}
			// Outside an update, the next uninstalled package is fetched only while the network is
			// up and failures are under the limit; the toast shows when either condition fails,
			// including when the limit is reached while the network is up.
			if(!prefs.getBoolean("isPackageUpdating", false)){
				if(CloudHelper.isNetworkConnected(context)&&failCount<maxFailCount){
					nextPackageName = InstalledPackageDb.getInstance(context).getNextUninstalledName();
					if(nextPackageName!=null&&!nextPackageName.equalsIgnoreCase("")){
						nextTask = new ProductPackageDownloadTask(context, nextPackageName, prefs.getBoolean("isPackageUpdating", false));
						nextTask.execute(new Void[0]);
					}
				}else{
					CloudHelper.showToast(context, R.string.checknetwork);
				}
			}else{
				// During an update, the next installed package whose version differs from
				// latest_version is fetched, again only below the failure limit.
				if(CloudHelper.isNetworkConnected(context)){
					AppConfig installedPkg = InstalledPackageDb.getInstance(context).getUpdatablePackage();
					if(installedPkg!=null&&failCount<maxFailCount){
						nextTask = new ProductPackageDownloadTask(context, installedPkg.getKey(), prefs.getBoolean("isPackageUpdating", false));
						nextTask.execute(new Void[0]);
					}
				}
			}
		}
		// Example: the stored counter is 2 and this run fails, so failCount becomes 3, which is
		// not below 3; no audio chaining happened above, and 0 is stored so the next run starts
		// fresh.
		if(failCount<maxFailCount){
			prefsEditor.putInt("extraction_fail_counter", failCount);
		}else{
			prefsEditor.putInt("extraction_fail_counter", 0);
		}
		prefsEditor.apply();
		super.onPostExecute(result);



	}

	/**
	 * Streams each entry of _zipFile into _targetLocation through a 1024-byte buffer, creating
	 * parent folders. It reports problems through extractionFailed rather than by throwing, except
	 * for the close in its finally block.
	 */
	public void unzip2(String _targetLocation,String _zipFile) throws IOException {
		int size;
		final int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		ZipInputStream zipInputStream = null;
		try {
			System.out.println("Unzip : method : zipInputStream");
			// The charset-taking constructor is used only from Android N on, where entry names are
			// decoded as CP866; older versions use the default decoding.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)),Charset.forName("CP866"));
			} else {
				zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));

			}
			ZipEntry ze = zipInputStream.getNextEntry();
			// An archive with no entries counts as failed and is deleted at once, and the loop
			// below is then skipped.
			if(ze==null){
				System.out.println("Unzip : method : zip entry is null");
				extractionFailed = true;
				deleteFile(_zipFile);
				System.out.println("ze is null;");
			}
			else{
				System.out.println("Unzip : method : zip entry is not null");
			}
			String canonicalTarget = new File(_targetLocation).getCanonicalPath();
			while (ze!=null) {
				// Backslash separators become slashes so such entries keep their folder structure.
				String filename = ze.getName().replace("\\", "/");
				File fmd = new File(_targetLocation + File.separator +  filename);
				// Rejects entries whose resolved path leaves the target. For a target of
				// /b/audios, the entry "../x" resolves to /b/x and fails the check; the
				// IOException is caught below as a failure, and the remaining entries are not
				// extracted.
				if (!fmd.getCanonicalPath().startsWith(canonicalTarget + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + filename);
				}
				// Directory entries only create the folder; no output file is opened for them.
				if (ze.isDirectory()) {
					fmd.mkdirs();
					ze = zipInputStream.getNextEntry();
					continue;
				}
				System.out.println("Unzip : method : file name : "+filename);
				System.out.println("Unzip : method : new file : "+fmd);
				File fileD = new File(fmd.getParent());
				fileD.mkdirs();

				FileOutputStream fileoutputstream = null;
				try{
					fileoutputstream = new FileOutputStream (fmd);
					System.out.println("Unzip : method : fileoutputstream : "+fileoutputstream);
				}
				catch(FileNotFoundException e){
					System.out.println("Unzip : method : fileoutputstream error");
					e.printStackTrace();
					// try opening the same path once more
					fmd = new File(_targetLocation +
							File.separator +  filename);
					try{
						fileoutputstream = new FileOutputStream (fmd);
						System.out.println("Unzip : method : again fileoutputstream : "+fileoutputstream);
					}
					catch(FileNotFoundException e1){
						System.out.println("Unzip : method : again fileoutputstream error");
						e1.printStackTrace();
					}



				}
				try {
					// read returns only the bytes of the current entry and stops at its end. An
					// error while copying one entry is logged and sets extractionFailed.
					while ((size = zipInputStream.read(buffer)) > 0) {
						System.out.println("Unzip : method : while loop : try");
						fileoutputstream.write(buffer, 0, size);
					}
				} catch (Exception e) {
					System.out.println("Unzip : method : while loop : catch");
					e.printStackTrace();
					System.out.println("Zip extract error in file: "+filename);
					extractionFailed = true;
				}
				finally {
					System.out.println("Unzip : method : finally() fos.close");
					fileoutputstream.close();
				}

				ze = zipInputStream.getNextEntry();
			}
			zipInputStream.closeEntry();
			zipInputStream.close();
			System.out.println("Unzip : method : zipInputstream close");
		}  catch (NullPointerException e3) {
			System.out.println("Unzip : method : unzip null pointer exception");
			e3.printStackTrace();
			System.out.println("ZipFile exception:-"+_zipFile);
			extractionFailed = true;
		}catch (Exception s) {
			System.out.println("Unzip : method : exception : unzip error");
			s.printStackTrace();
			System.out.println("ZipFile exception:-"+_zipFile);
			extractionFailed = true;
		}finally {
			System.out.println("Unzip : method : finally : zipinputstream.close");
			zipInputStream.close();
		}  
	}




	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Marks extraction as running before doInBackground starts; if building or posting the
		// message throws, the flag is cleared again.
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean("is_extracting", true);
		prefsEditor.apply();
		try{   
			if(isImage){
				statusMessage = context.getResources().getString(R.string.extracting)+" "+downloadingItemId+".";
			}else if(!isImage){
				statusMessage = context.getResources().getString(R.string.extracting)+" "+downloadingDbName+".";
			}
			CloudHelper.showNotification(context, statusMessage, 1);
		}catch(Exception e){
			e.printStackTrace();
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("is_extracting", false);
			prefsEditor.apply();
		}
	}


}
