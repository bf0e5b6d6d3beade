/*
 * Serializable record for one content item, filled by newFromJson from the objects ContentDAO
 * stores.
 */
package com.zennovik.common.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class ContentVO implements Serializable {

	private static final long serialVersionUID = 1L;
	public String rowId;
	public String category;
	public String content;
	public String answer;
	
    public static ContentVO newFromJson(JsonElement json) {
		ContentVO vo = new ContentVO();
		// A null element gives an object with every field null; rowId, content and category must
		// be present or getAsString is called on null, while answer may be absent.
		if(json != null) {
			JsonObject obj = json.getAsJsonObject();
			vo.rowId = obj.get("rowId").getAsString();
			vo.content = obj.get("content").getAsString();
			vo.category = obj.get("category").getAsString();
			if(obj.has("answer")) {
				vo.answer = obj.get("answer").getAsString();
			}
		}

		return vo;
    }
    
}
