/*
 * Runs a keyword search against an HTTP OpenSearch service and holds the parsed results for later
 * reads. getOwlim builds the request URL with setUrlData, reads the whole reply, and pulls the
 * RESULT, LIST and DOCUMENT tags apart with URLStringUtil. Each call replaces the stored URL,
 * query, counts and document list, so the getters only show the state of the most recent call.
 * Before any call, documentCount is 0 and getDocumentValue returns "" for every index.
 */
package com.syrovia.owl.openAPI;

import com.syrovia.in2.util.URLStringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class GetOwlData{
	
	/**
	 * Number of documents parsed into searchResult by the last call, which may be smaller than the
	 * server's total.
	 */
	private int documentCount;
	/**
	 * Total hit count read from DOC_COUNT; it is only updated when the error code is "0000".
	 */
	private long totalDocumentCount;
	private int page;	
	private String errorcode;
	private String userQuery;
		
	private String surl;
		
	private ArrayList<HashMap<String,String>> searchResult;
	
	public GetOwlData(){
	}
	public int getDocumentCount() {
		return this.documentCount;
	}
	
	public long getTotalDocumentCount() {
		return this.totalDocumentCount;
	}
	public String getUSerQuery() {
		return this.userQuery;
	}
	public String getURL() {
		return this.surl;
	}

	/**
	 * An index at or past documentCount gives "" rather than an exception; a tag name not stored
	 * in the map gives null from HashMap.get.
	 */
	public String getDocumentValue(int index, String Tag) {
		if (index >= this.documentCount) {
			return "";
		} else {
			return this.searchResult.get(index).get(Tag);
		}
	}
	
	/**
	 * Only searchKey is required; every other key falls back to a default. With just searchKey
	 * set, the result is the base URL followed by
	 * searchKey=<encoded>&dataType=all&sortField=date&searchDataType=main&currPageNo=0&itemCount=10&openId=<default
	 * id>.
	 */
	private String setUrlData(HashMap<String,String> sear){
		
		String url = sear.get("owlimURL");
		
		// A supplied owlimURL is used as given, so it must already end where the first parameter
		// can follow directly, as the built-in base does with its trailing "?".
		if (URLStringUtil.isEmptyStr(url)) {
			url = "http://www.owlim.example/service/OpenSearch.action?";
		}
		
		StringBuffer requestURL = new StringBuffer(url);
		
		String searchKey = sear.get("searchKey");//검색어
		String sortField = sear.get("sortField"); //date(최신순), rank(정확도순)
		String searchDataType = sear.get("searchDataType");//main 통합 / text 본문 / meta 메타검색
		String dataType = sear.get("dataType"); //all:모든문서(default), news:고정형문서, biz:비정형문서
		String itemCount = sear.get("itemCount"); //검색결과 한페이지당 출력개수
		String currPageNo =sear.get("currPageNo"); //시작 페이지 번호, 0부터 출발
		String searchStartTime = sear.get("searchStartTime");
		String searchEndTime = sear.get("searchEndTime");
		String openId = sear.get("openId"); //테스트 아이디    
		
		if(URLStringUtil.isEmptyStr(searchKey)){
			// "error" is not a valid URL, so getOwlim's new URL throws MalformedURLException and
			// the call returns false.
			return "error";
		}
		// Only the search key is URL-encoded; the other values are appended exactly as supplied.
		requestURL.append("searchKey=" + URLStringUtil.getURLEncoder(searchKey));
		
		requestURL.append("&dataType=");
		if (URLStringUtil.isEmptyStr(dataType))
			requestURL.append("all");
		else
			requestURL.append(dataType);
		
		requestURL.append("&sortField=");
		if (URLStringUtil.isEmptyStr(sortField))
			requestURL.append("date");
		else
			requestURL.append(sortField);
		
		requestURL.append("&searchDataType=");
		if (URLStringUtil.isEmptyStr(searchDataType))
			requestURL.append("main");
		else
			requestURL.append(searchDataType);		
		
		requestURL.append("&currPageNo=");
		if (URLStringUtil.isEmptyStr(currPageNo))
			requestURL.append("0");
		else
			requestURL.append(currPageNo);
		
		requestURL.append("&itemCount=");
		if (URLStringUtil.isEmptyStr(itemCount))
			requestURL.append("10");
		else
			requestURL.append(itemCount);
		
		// The time bounds are added only when present, so they have no default.
		if (!URLStringUtil.isEmptyStr(searchStartTime)) {
			requestURL.append("&searchStartTime=" + searchStartTime);
		}
		
		if (!URLStringUtil.isEmptyStr(searchEndTime)) {
			requestURL.append("&searchEndTime=" + searchEndTime);
		}
		
		requestURL.append("&openId=");
		if(URLStringUtil.isEmptyStr(openId))
			requestURL.append("A0000000");
		else
			requestURL.append(openId);
		
		return requestURL.toString();			
	}
	
	
	/**
	 * Returns true only when the reply's ERROR_CODE is "0000"; I/O and URL errors are printed and
	 * also give false.
	 */
	public boolean getOwlim(HashMap<String,String> sear){
		this.surl = setUrlData(sear);
		
		boolean result = false;
		try {
			URL url = new URL(this.surl);
			String data = "";
			
			// Lines are joined with no separator, so line breaks in the reply are dropped before
			// tag parsing.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(),"UTF-8"))) {
				String line = null;
	
				while((line = in.readLine()) != null)
					data += line;
				
				System.out.println(data);
				
				String RESULT = URLStringUtil.getTagData(data, "RESULT");
				String LIST = URLStringUtil.getTagData(RESULT, "LIST");
				String DOC_COUNT =URLStringUtil.getTagData(LIST, "DOC_COUNT");
				String PAGE = URLStringUtil.getTagData(LIST, "PAGE");
				
				this.errorcode = URLStringUtil.getTagData(RESULT, "ERROR_CODE");
				this.userQuery = URLStringUtil.getTagData(RESULT, "QUERY");				
								
				// The list and count are reset before the error code is checked, so a failed reply
				// leaves no documents from an earlier call.
				this.searchResult = new ArrayList<HashMap<String,String>>();
				this.documentCount = 0;
				
				if("0000".equals(this.errorcode)){
					result = true;
					this.totalDocumentCount = Long.parseLong(DOC_COUNT);
					this.page = Integer.parseInt(PAGE);
					
					String tmpList = LIST;
					String DOCUMENT = "";
					HashMap<String,String> result_DOC;
					// The loop relies on subFirstTagData shortening tmpList on each pass until
					// isEmptyStr holds; an empty DOCUMENT piece is skipped without being counted.
					while(!URLStringUtil.isEmptyStr(tmpList)){
						DOCUMENT = URLStringUtil.getTagData(tmpList, "DOCUMENT");
						if (!URLStringUtil.isEmptyStr(DOCUMENT)) {
							result_DOC = new HashMap<String, String>();
							result_DOC.put("TYPE", URLStringUtil.getTagData(DOCUMENT, "TYPE"));
							result_DOC.put("TITLE", URLStringUtil.getTagData(DOCUMENT, "TITLE"));
							result_DOC.put("AUTHOR", URLStringUtil.getTagData(DOCUMENT, "AUTHOR"));
							result_DOC.put("URL", URLStringUtil.getTagData(DOCUMENT, "URL"));
							result_DOC.put("DATE", URLStringUtil.getTagData(DOCUMENT, "DATE"));
							result_DOC.put("DESCRIPTION", URLStringUtil.getTagData(DOCUMENT, "DESCRIPTION"));
							result_DOC.put("THUMBNAIL", URLStringUtil.getTagData(DOCUMENT, "THUMBNAIL"));	
							
							this.searchResult.add(result_DOC);						
							this.documentCount++;
						}
						tmpList = URLStringUtil.subFirstTagData(tmpList, "DOCUMENT");
					}
				}
			}
			catch(IOException error){
				System.err.println(error);
			}
		} catch (MalformedURLException error) {
			System.err.println(error);
		}
			
		return result;
	}

	/**
	 * Demo run: searches one fixed key with all defaults, prints each document's fields, then the
	 * count and the request URL.
	 */
	public static void main(String[] args){
		GetOwlData owlimData = new GetOwlData();
		
		HashMap<String,String> sear= new HashMap<String, String>();
		
		String searchKey = "중앙";
		sear.put("searchKey", searchKey);//검색어

		if(owlimData.getOwlim(sear)){
			long tCount = owlimData.getTotalDocumentCount();
			int dCount = owlimData.getDocumentCount();
			
			System.out.println("tCount:" + tCount);
			
			for(int i=0; i < dCount;i++){
				System.out.println();
				System.out.println(owlimData.getDocumentValue(i, "TYPE") + "\t"+ owlimData.getDocumentValue(i, "TITLE"));
				System.out.println(owlimData.getDocumentValue(i, "URL"));
				System.out.println(owlimData.getDocumentValue(i, "AUTHOR")+ "\t" + owlimData.getDocumentValue(i, "DATE"));
				System.out.println(owlimData.getDocumentValue(i, "DESCRIPTION"));
				System.out.println(owlimData.getDocumentValue(i, "THUMBNAIL"));
			}
		}
		System.out.println(owlimData.getDocumentCount());
		System.out.println(owlimData.getURL());			
	}
}
