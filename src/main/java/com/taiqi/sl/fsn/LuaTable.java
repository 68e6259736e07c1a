package com.taiqi.sl.fsn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回传给Lua的数据表，toString()为JSON对象，由Lua端解码
 */
public class LuaTable {
	private JSONObject table = new JSONObject();

	public void add(String key, Object value) {
		try {
			table.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return table.toString();
	}
}
