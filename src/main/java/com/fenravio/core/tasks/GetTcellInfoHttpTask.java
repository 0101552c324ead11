/*
 * Fetches paper info as XML from the main URL plus the tcellinfo path. On a 200 reply it parses
 * the body through SAX with PaperInfoXMLParser and stores the result in
 * FenraVioManager.turkcellirtcellpaperinfo. The caller then gets TASK_RESULT_TCELL_INFO_LOADED in
 * place of 200, and any other status comes back unchanged with the body left unread.
 */
package com.fenravio.core.tasks;

import android.app.Activity;

import com.fenravio.core.PaperInfoXMLParser;
import com.fenravio.core.FenraVioManager;
import com.fenravio.core.FenraVioResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * tcellinfo adresinden kagit bilgisi XML olarak getirilir.
 */
public class GetTcellInfoHttpTask extends HttpTask {
	
	private Activity currentactivity = null;
	static private FenraVioResult turkcellirresult = null;
	
	
	public GetTcellInfoHttpTask(Activity currentact) {
		this.currentactivity = currentact;
	}
	
	public HttpUriRequest createHttpUriRequest() {
		return new HttpPost(buildTurkcellApiUrl(FenraVioManager.tcellinfo));
	}
		
	public int processResponseBody(InputStream responseBodyInputStream, int httpStatusCode) throws Exception {
		int returnCode = httpStatusCode;
		
		if (returnCode == HttpStatus.SC_OK) { 
			
			// The whole body is read into one string first; an empty body gives an empty string,
			// and parsing that throws.
			BufferedReader br = new BufferedReader(new StringReader(convertStreamToString(responseBodyInputStream)));
		    InputSource is = new InputSource(br);
		    
		    PaperInfoXMLParser parser = new  PaperInfoXMLParser();
		    
		    SAXParserFactory nFactory=SAXParserFactory.newInstance();
		    // PaperInfoXMLParser matches tags by localName, which a parser reports only when namespace aware.
		    nFactory.setNamespaceAware(true);
		    SAXParser nParser=nFactory.newSAXParser();
		    // If the reader rejects one of the two features below, that exception is dropped and
		    // parsing goes on with the reader's default.
		    XMLReader nReader=nParser.getXMLReader();
		    
		    // dis entity'ler cozulmesin
		    try { nReader.setFeature("http://xml.org/sax/features/external-general-entities", false); } catch (Exception ignored) { }
		    try { nReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false); } catch (Exception ignored) { }
		    
		    nReader.setContentHandler(parser);
		    // Parse errors are not caught here; they leave through throws Exception and perform
		    // maps them to TASK_RESULT_FAILED.
		    nReader.parse(is);
		    
			FenraVioManager.turkcellirtcellpaperinfo=parser.currentpaperinfo;
			
			

			returnCode = TASK_RESULT_TCELL_INFO_LOADED;
		}
		return returnCode;
	}
	
	static public FenraVioResult getFenraVioResult() {
		return turkcellirresult;
	}
}
