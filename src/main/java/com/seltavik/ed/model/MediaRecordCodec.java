/*
 * Flattens media maps into one string: records joined by "#@@#", fields within a record by "#$$#".
 */
package com.seltavik.ed.model;

import java.util.ArrayList;
import java.util.Map;

public class MediaRecordCodec {   

	public static String serializeList(ArrayList<Map<String, Object>> mediaList, boolean onDisk) {
		try {
			// A null or empty list, or any exception while building, gives null rather than an
			// empty string.
			if(mediaList!= null && mediaList.size()>0){
				String token = "#@@#";
				StringBuilder s = new StringBuilder("");
				for (int i2=0; i2<mediaList.size();i2++){
					if(i2> 0){
						s.append(token);
					}
					s.append(serializeRecord(mediaList.get(i2), onDisk));
				}
				return s.toString();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	

	public static String serializeRecord(Map<String, Object> media, boolean onDisk) {
		if (media != null){
			String sep= "#$$#";
			StringBuilder str = new StringBuilder("");
			// Fields go in fixed order id, url, upVote, downVote, approveStatus, mediaTimestamp;
			// an absent key appends the text "null".
			str.append(media.get("id"));
			str.append(sep);
			str.append(media.get("url"));
			str.append(sep);
			str.append(media.get("upVote"));
			str.append(sep);
			str.append(media.get("downVote"));
			str.append(sep);
			str.append(media.get("approveStatus"));
			str.append(sep);
			str.append(media.get("mediaTimestamp"));
			// the language fields are left out when onDisk is set
			if(!onDisk){
				str.append(sep);
				str.append(media.get("deviceLang"));
				str.append(sep);
				str.append(media.get("appLang"));
			}
			return str.toString();
		}
		return null;
	}
}
