package com.seltavik.ed.utils;

import android.os.AsyncTask;

import com.seltavik.ed.activity.ActivityHomeNew;
import com.seltavik.ed.model.Citation;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsFeedLoader {

	public void loadNews() {
		
		// The list is replaced before the fetch starts, so readers see it empty and then filling
		// from the background thread, with no synchronisation.
		ActivityHomeNew.homeItems =  new ArrayList<Citation>();
		
		new FeedFetchTask().execute();
	}

	class FeedFetchTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		protected String doInBackground(Void... params) {

			try {

				String str = "https://feeds.bbci.co.uk/news/world/asia/india/rss.xml";

				URL url = new URL(str);

				URLConnection urlConnection = null;

				urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

				try {
					// Turning off external entities stops the feed from pulling in outside files
					// or URLs while it is parsed.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// Not every parser supports these features; parsing goes on without them
				}

				DocumentBuilder db = dbf.newDocumentBuilder();

				Document document = db.parse(urlConnection.getInputStream());
				
				document.getDocumentElement().normalize();

				NodeList nList = document.getElementsByTagName("item");

				for (int temp = 0; temp < nList.getLength(); temp++) {
					
					Node node = nList.item(temp);

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						
						Element eElement = (Element) node;

						// An item missing any of these four tags throws a NullPointerException,
						// and the outer catch then ends the whole loop; items already added stay
						// in the list.
						String title = eElement.getElementsByTagName("title").item(0).getTextContent();

						String link = eElement.getElementsByTagName("link").item(0).getTextContent();
						
						String description = eElement.getElementsByTagName("description").item(0).getTextContent();

						String pubDate = eElement.getElementsByTagName("pubDate").item(0).getTextContent();

						Citation citation = new Citation(title, link, description, pubDate);
						
						ActivityHomeNew.homeItems.add(citation);
					}	
				}
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}			

			// Always returns null; the results are read only through ActivityHomeNew.homeItems.
			return null;
		}

		protected void onPostExecute(String result) {
		}
	}
}
