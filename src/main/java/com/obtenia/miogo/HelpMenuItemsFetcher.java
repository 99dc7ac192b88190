/*
 * Downloads the help menu document for the device's language and hands the text to a callback set
 * by the caller. getRequest picks the language and builds the URL, then starts a background task.
 * That task can show a loading dialog, performs a GET, and stores any non-empty body in shared
 * preferences. It then reports success or failure on the UI thread. The callback and the loader
 * flag are read while the task runs, so set them before calling getRequest. The outcome of the
 * latest request is also kept in curStatus.
 */
package com.obtenia.miogo;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.CustomerHttpClient;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.util.ConfigurationUtils;

import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import timber.log.Timber;

public class HelpMenuItemsFetcher {

	public Context context = null;
	private HelpMenyItemFetchCallBack fetchCallback = null;
	
	public HelpMenuItemsFetcher(Context context){
		this.context = context;
	}

	public static final String MyPREFERENCES = "sharePrefs";
	public HttpClient client;
	private String MULTIPART_FORM_DATA = "multipart/form-data";
	public boolean isDebug = true;
	public static final int HTTP_STATUS_OK = 200;
	public static final int HTTP_STATUS_FIRST = 0;
	public static final int HTTP_STATUS_RUNNING = 1;
	public static final int HTTP_STATUS_FINISH_HTTPERROR = 2;
	public static final int HTTP_STATUS_FINISH_SYSTEMERROR = 3;
	public static final int HTTP_STATUS_FINISH_TIMEOUT = 4;
	public static final int HTTP_STATUS_FINISH_SUCCESS = 5;
	public static final int HTTP_STATUS_FINISH_CANCEL = 6;
	public static final int HTTP_STATUS_FINISH_URLERROR = 7;
	/**
	 * Written from the background thread by each request, so it holds the outcome of the most
	 * recent one.
	 */
	public int curStatus = HTTP_STATUS_FIRST;
	private HttpGet httpGet = null;
	private boolean showLoader = false;
	
	SharedPreferences sharedpreferences;
	/**
	 * The server base can be replaced through the miogo.server system property. A language and
	 * MENU_XML_FILENAME are appended to it, so "fr" gives a path ending in help/menu/fr/menu.xml.
	 */
	private static final String MENU_XML_URL_PREFIX  = System.getProperty("miogo.server", "https://cdn.example/") + "help/menu/";
    private static final String MENU_XML_FILENAME = "/menu.xml";
	
	
    /**
     * itemsFetchedSuccess gets the non-empty response body. itemsFetchedFailed covers HTTP errors,
     * timeouts, other exceptions and empty bodies alike.
     */
    public interface HelpMenyItemFetchCallBack{
    	public void itemsFetchedSuccess(String resultString);
    	public void itemsFetchedFailed();
    }
    
    public void setHelpMenyItemFetchCallBack(HelpMenyItemFetchCallBack handle){
    	this.fetchCallback = handle;
    }
    
    /**
     * Read in onPreExecute, so the value in effect when getRequest runs decides whether a loading
     * dialog appears.
     */
    public void setShowLoader(boolean loop){
    	this.showLoader = loop;
    }
    
	private class getRequestHelpItems extends AsyncTask<String, String, String> {
		String strResult;
		private Dialog loaderDialog;

		public getRequestHelpItems(Context context) { }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// onPreExecute runs on the UI thread, which lets it create and show the dialog here.
			if(showLoader ==true){
				loaderDialog = InfoDialog.createLoadingDialog(context,context.getString(R.string.loadingDialog_msg_please_wait),true);
				loaderDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), params);

			// The request and client are stored in outer-class fields, so a newer request replaces
			// them.
			httpGet = new HttpGet(params[0]);
			client =  CustomerHttpClient.getHttpClient(60000);
			try {

				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any status other than 200 leaves strResult null, so the callback sees a failure.
				if (statusCode == HTTP_STATUS_OK) {
					HttpEntity entity = response.getEntity();
					strResult = EntityUtils.toString(entity,"UTF-8");
					curStatus = HTTP_STATUS_FINISH_SUCCESS;
				} else {
					curStatus = HTTP_STATUS_FINISH_HTTPERROR;
				}

			} catch (SocketTimeoutException se) {
				se.printStackTrace();
				curStatus = HTTP_STATUS_FINISH_TIMEOUT;
			} catch (Exception e) {
				e.printStackTrace();
				curStatus = HTTP_STATUS_FINISH_SYSTEMERROR;
			} finally {
				// Runs after the body has been read or an error was caught, which releases the
				// connection in every case.
				if (httpGet != null) {
					httpGet.abort();
				}
			}
			
			// Cache the fetched menu for later use
			if(strResult!=null && !strResult.isEmpty()){
				// Only a non-empty body is stored under helpListItems, so a failed fetch keeps the
				// previously saved menu.
				SharedPreferences sharedpreferences = context.getSharedPreferences("sharePrefs", Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("helpListItems", strResult);
				// commit writes synchronously, which is acceptable here because this runs off the
				// UI thread.
				editor.commit();
			}
			
			Timber.d(strResult);
			
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// The dialog exists only if showLoader was true at start, hence the null check.
			if(loaderDialog!=null){
				loaderDialog.dismiss();
			}

			super.onPostExecute(result);
			
			if(fetchCallback!=null){
				// A null or empty result counts as failure. Nothing is reported when no callback
				// is set.
				if(result!=null && !result.isEmpty()){
					fetchCallback.itemsFetchedSuccess(result);
				}else{
					fetchCallback.itemsFetchedFailed();
				}
			}
		}
	}
	
	public void getRequest() {
		String currentLanguage = ConfigurationUtils.getCurrentLanguageOfDevice(context);
		// An unsupported device language falls back to "en", so the URL always names a language
		// folder.
		if (!ConfigurationUtils.isLanguageSupported(currentLanguage)) {
			currentLanguage = "en";
		}
		String menuURL = MENU_XML_URL_PREFIX + currentLanguage + MENU_XML_FILENAME;

		new getRequestHelpItems(context).execute(menuURL);
	}
}
