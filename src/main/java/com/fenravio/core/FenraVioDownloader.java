package com.fenravio.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.splunk.mint.Mint;
import com.turkcell.clients.fenravio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Download modulu 
 */
public class FenraVioDownloader implements Runnable {
	/**
	 * Static so the NOT_FOUND dialog and the worker's preferences lookup can reach it. It is set
	 * through setFenraVioApplication, and every instance shares it.
	 */
	public static FenraVioApplication fenraVioApplication = null;
	/**
	 * Created when the class loads. The constructor starts the worker thread at once, before any
	 * context exists, so run() treats a null context as "nothing to do" and goes back to waiting.
	 */
	private static FenraVioDownloader instance = new FenraVioDownloader();
	private Object LOCK = new Object();
	private Thread thread = new Thread(this);
	private Context context = null;
	
	/**
	 * Every new instance starts its own worker thread on itself. getInstance always returns the
	 * one built at class load.
	 */
	public FenraVioDownloader() {
		thread.start();
	}
	
	public static FenraVioDownloader getInstance() {
		return instance;
	}
	
	/**
	 * True only if the file exists, is readable and the manager's status check passes.
	 * downloadUrlToFile clears the readable flag while it works, so a file being written does not
	 * count as offline.
	 */
	public boolean isDocumentOffline(String urlpath) {
		File readablefile = getDownloadedDocumentFile(urlpath);
		
		if (readablefile != null && readablefile.exists() && readablefile.canRead() && FenraVioManager.checkDocumentStatus(urlpath)) {
			return true;
		}
		
		return false;
	}
	
	public boolean checkDocumentDownloadCompleted(String urlpath) {
		return false;
	}
	
	/**
	 * Dokumana ait yuklenerek yerel klasr altinda dosyasi bulunan adres bilgisini doner.
	 * Bu fonksiyon ana islemciden cagirilmamalidir.
	 * @param docpath dokuman adresi. Dosya ismi bu adresten cikarilir.
	 * @param extension dosya uzantisi, bu metotta kullanilmaz.
	 * @return docpath parametresine ait yerel dosyaya ait bilgsi doner. Dosya yoksa ya da okunamaz ise null degeri doner.
	 * @throws RuntimeException ana islemciden cagirilirsa.
	 */
	public File getFenraVioReadableFilePath(String docpath, String extension) {
		// bu adresin yerel okunabilir bir dosyasinin olacagini varsayiyoruz
		
		// kanka, bu adam ana islemciden cagirilmis!!!
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException("Bunu ayri thread'ten cagiracaktin kanka? Olmuyor boyle...");
		}

		
		File file = getDownloadedDocumentFile(docpath);
		
		// A missing file and an unreadable one, for example one being downloaded, both give null.
		if(!file.exists()) { file = null; }
		else if(!file.canRead()) { file = null; }
		return file;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	public void setFenraVioApplication(FenraVioApplication fenraVioApplication){
		FenraVioDownloader.fenraVioApplication = fenraVioApplication;
	}
	/**
	 * notify only reaches the worker if it is parked in LOCK.wait(). A wake sent while it is busy
	 * is not kept, but a pass that downloaded something skips the wait and rechecks the list.
	 */
	public void wake() {
		synchronized(LOCK) {
			LOCK.notify();
		}
	}
	
	/**
	 * Check if external storage is available for read and write
	 * @return Storage yazilabilir ise true
	 * */
	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	public void run() {
		boolean waited = true;
		boolean downloaded = false;
		// Urls tried since the last wake. A document the server doesn't give is not tried again
		// before the next wake.
		HashMap<String, Object> triedUrls = new HashMap<String, Object>();
			
		// Each pass fetches at most one missing document, then prunes the directory. After a
		// download the next pass starts without waiting, so missing files are fetched one per
		// pass.
		while(true)	{
			if (waited) {
				synchronized(LOCK) {
					try {
						// An interrupt is treated like a wake and just starts a pass.
						LOCK.wait();
					}
					catch(InterruptedException exception) {
					}
				}
				triedUrls.clear();
			}
			
			downloaded = false;
			if(context == null || isExternalStorageWritable()== false) {
				waited = true;
				continue;
			}
			
			// indirilecek dokuman var mi?
			ArrayList<FenraVioDoc> offlineturkcellirdocs = null;
			
			SharedPreferences turkcellirprefs = fenraVioApplication.getSharedPreferences(FenraVioManager.FENRAVIO_PREFS, Context.MODE_PRIVATE);
			offlineturkcellirdocs = FenraVioManager.getofflinedocs(turkcellirprefs);

			// Only the first document whose file is missing or unreadable, and that was not tried since
			// the last wake, is fetched. The break makes pruning run after every single download.
			for(FenraVioDoc offlineturkcellirdoc : offlineturkcellirdocs) {
				File file = getDownloadedDocumentFile(offlineturkcellirdoc.getUrl());
				if(file != null && (file.exists()==false || file.canRead()==false) && triedUrls.containsKey(offlineturkcellirdoc.getUrl()) == false) {
					triedUrls.put(offlineturkcellirdoc.getUrl(), null);
					downloadUrlToFile(offlineturkcellirdoc.getUrl(), file, offlineturkcellirdoc, turkcellirprefs);
					downloaded = true;
					break;
				}
			}
			
			// offline listesinde olmayan eski dosyalari siliyoruz.
			HashMap<String, Object> offlineDocumentFileNames = new HashMap<String, Object>();
			for(FenraVioDoc offlineturkcellirdoc : offlineturkcellirdocs) {
				offlineDocumentFileNames.put(getfilename(offlineturkcellirdoc.getUrl()), null);
			}
			if (context == null || context.getExternalFilesDir(null) == null || context.getExternalFilesDir(null).listFiles() == null) { waited = !downloaded; continue; }
			File[] downloadDirectoryFiles = context.getExternalFilesDir(null).listFiles();
			if (downloadDirectoryFiles != null) {
				for(int i = 0; i < downloadDirectoryFiles.length; i++) {
					String fileName = downloadDirectoryFiles[i].getName();
					// Any file in the external files directory whose name is not an offline
					// document's file name is deleted, whatever wrote it.
					if(offlineDocumentFileNames.containsKey(fileName) == false) {
						// eskisini buluyoruz ve siliyoruz.
						downloadDirectoryFiles[i].delete();
					}
				}
			}
			
			waited = !downloaded;
		}
	}
	
	File getDownloadedDocumentFile(String urlpath) {
		// Null without a context. The worker checks for null before using the result.
		return (context!=null) ? new File(context.getExternalFilesDir(null), getfilename(urlpath)) : null;
	}
	
	/**
	 * Takes the text after the last "/", cut at the last "?" if that comes later. For example,
	 * "a/b/report.pdf?v=2" gives "report.pdf". A "?" before the last "/" is ignored, and with no
	 * "/" the name starts at index 0.
	 */
	private String getfilename(String url) {
		int start = url.lastIndexOf("/");
		int finish = url.lastIndexOf("?");
		
		String filename = null;
		
		if(finish > start) { filename = url.substring(start + 1, finish); } 
		else { filename = url.substring(start + 1); }
		
		return filename;
	}
	
	private void downloadUrlToFile(String urlString, File file, FenraVioDoc currentDoc, SharedPreferences turkcellirsharedpreferences) {
		FileOutputStream fos = null;
		InputStream is = null;
		
		// Cleared before the request and again once the stream has made the file, and set again at
		// the end of every path that returns normally, including non-200 responses and caught
		// exceptions.
		file.setReadable(false);
		try {
			HttpGet httpGet = new HttpGet(urlString);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			if(statusLine.getStatusCode() == HttpStatus.SC_OK) {
				// indirmemiz gerekir
				if ( response.getEntity() != null ) {
					byte[] buffer = new byte[2048];
					int len = 0;
					try {
						is = response.getEntity().getContent();
						fos = new FileOutputStream(file);
						file.setReadable(false);
					
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						
						fos.flush();
						fos.close();
						// Status is recorded only after the whole body is written and the stream
						// closed. On a write error the partial file is deleted and the status is
						// left as it was.
						FenraVioManager.updateDocumentStatus(currentDoc);
					}
					catch(Exception exception) {
						file.delete();
					}
					finally {
						try { if (is != null) { is.close(); } } catch (Exception e) { }
						try { if (fos != null) { fos.close(); }} catch (Exception e) { }
					}
				}
			}
			// falls into this structure when a document has removed from the server
			// if not isNotFoundDocumentErrorDisplayed then we display a note to the user
			// and the document is pushed to the end of the list
			else if(statusLine.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				// The notice is shown once per document. The flag is set only when an activity
				// exists to show it, so a later 404 can still show the notice.
				if (!currentDoc.getIsNotFoundDocumentErrorDisplayed() && FenraVioManager.fenraVioActivity != null) {
					String outputmessage = FenraVioManager.fenraVioActivity.getString(R.string.notfounddocumentinformation);
					final String outputtext = outputmessage.replace("[:DOCUMENTNAME]", "\"" + currentDoc.getTitle() + "\"");
					FenraVioManager.fenraVioActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread, because this method runs on the worker.
							FenraVioManager.displaycustomdialog(FenraVioManager.fenraVioActivity, fenraVioApplication, outputtext);
						}
					});
					FenraVioManager.updateDocumentNotFoundErrorDisplay(currentDoc);	
					Mint.logEvent("404: \"" + currentDoc.getTitle() + "\"");
			    }										
				// Happens on every 404, with or without the notice, so other documents come first
				// in later passes.
				FenraVioManager.pushDocumentToLast(currentDoc);
			}
		}
		catch(Exception exception) {
			// hata olsa da bir sey yapmamamaliyiz.
		}
		file.setReadable(true);
		FenraVioManager.refreshviews();
	}
}
