/*
 * Reads typed values out of loosely typed maps and JSONObjects and returns a fixed default when a
 * key is absent, null or of an unexpected type; it also reads trimmed text from views. Map getters
 * trim the key before lookup and, when the key is absent, log the untrimmed key under the tag
 * mapKeyNull. JSON getters log under jsonNull or jsonArrayNull instead. The class holds no fields,
 * so any instance behaves the same.
 */
package com.norrilix.tg.utils;

import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Methods {

	public String getTrimTextString(TextView textView) {
		return textView.getText().toString().trim();
	}
	public String getTrimTextString(EditText editText){
		return editText.getText().toString().trim();
	}
	
	
	/**
	 * @param map
	 * @param key
	 * @return 如果获取的数据为null，返回""
	 */
	public  String getMapString(Map<String, Object> map, String key) {
		if (map == null) {
			return "";
		}
		// Accepts only the six listed boxed types and converts each with string concatenation, for
		// example 3.5f becomes "3.5"; any other type, or a null value, yields "".
		if (map.containsKey(key.trim())) {
			Object str = map.get(key.trim());
			if (str != null && str instanceof String)
				return (String) str;
			else if (str != null && str instanceof Integer)
				return (Integer) str + "";
			else if (str != null && str instanceof Float)
				return (Float) str + "";
			else if (str != null && str instanceof Double)
				return (Double) str + "";
			else if (str != null && str instanceof Long)
				return (Long) str + "";
			else if (str != null && str instanceof Boolean)
				return (Boolean) str + "";
			else 
				return "";
		} else {
			android.util.Log.i("mapKeyNull", key);
			return "";
		}
	}

	/**
	 * @param map
	 * @param key
	 * @return 如果获取数据为null，返回false
	 */
	public boolean getMapBoolean(Map<String, ?> map, String key) {
		boolean b = false;
		// Unlike getMapString, every getter from here on calls containsKey directly, so a null map
		// throws NullPointerException.
		if (map.containsKey(key.trim())) {
			Object obj = map.get(key.trim());
			// True only for a Boolean true or the exact string "true"; "TRUE" or "1" give false.
			if (obj != null && obj instanceof Boolean)
				b = (Boolean) obj;
			else if (obj != null && obj instanceof String && "true".equals(obj.toString()))
				b = true;
		} else {
			android.util.Log.i("mapKeyNull", key);
		}
		return b;
	}

	/**
	 * @param map
	 * @param key
	 * @return 如果获取数据为null，返回0
	 */
	public int getMapInt(Map<String, ?> map, String key) {
		if (map.containsKey(key.trim())) {
			Object obj = map.get(key.trim());
			// Reads an Integer or a parseable String: "12" gives 12, while "12.5" fails to parse
			// and gives 0. A Long value also gives 0.
			if (obj != null && obj instanceof Integer)
				return (Integer) obj;
			else if (obj != null && obj instanceof String) {
				try {
					return Integer.parseInt((String) obj);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			}
		} else {
			android.util.Log.i("mapKeyNull", key);
		}
		return 0;
	}
	/**
	 * @param map
	 * @param key 状态
	 * @return 如果获取数据为null，返回-1
	 */
	public int getMapStatus(Map<String, ?> map, String key) {
		// Same reading as getMapInt, but the fallback is -1, so an absent or unreadable status
		// differs from a real 0.
		if (map.containsKey(key.trim())) {
			Object obj = map.get(key.trim());
			if (obj != null && obj instanceof Integer)
				return (Integer) obj;
			else if (obj != null && obj instanceof String) {
				try {
					return Integer.parseInt((String) obj);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
		} else {
			android.util.Log.i("mapKeyNull", key);
		}
		return -1;
	}

	/**
	 * @param map
	 * @param key
	 * @return 如果获取数据为null，返回0
	 */
	public long getMapLong(Map<String, ?> map, String key) {
		if (map.containsKey(key.trim())) {
			Object obj = map.get(key.trim());
			// Only Integer, Long and String values are read. Any other type yields 0.
			if (obj instanceof Integer || obj instanceof Long)
				return ((Number) obj).longValue();
			else if (obj != null && obj instanceof String) {
				try {
					// For example, the string "42" gives 42L.
					return Long.parseLong((String) obj);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			}
		} else {
			android.util.Log.i("mapKeyNull", key);
		}
		return 0;
	}

	/**
	 * @param map
	 * @param key
	 * @return 如果获取数据为null，返回0
	 */
	public float getMapFloat(Map<String, ?> map, String key) {
		if (map.containsKey(key.trim())) {
			Object obj = map.get(key.trim());
			// A Double value is not accepted here and yields 0; an Integer value is widened to
			// float.
			if (obj != null && obj instanceof Float)
				return (Float) obj;
			else if (obj != null && obj instanceof Integer)
				return (Integer) obj;
			else if (obj != null && obj instanceof String) {
				try {
					return Float.parseFloat((String) obj);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			}
		} else {
			android.util.Log.i("mapKeyNull", key);
		}
		return 0;
	}

	/**
	 * @param map
	 * @param key
	 * @return 如果获取数据为null，返回0
	 */
	public double getMapDouble(Map<String, ?> map, String key) {
		if (map.containsKey(key.trim())) {
			Object obj = map.get(key.trim());
			// Accepts Double, Float, Integer or a parseable String; a Long value yields 0.
			if (obj != null && obj instanceof Double)
				return (Double) obj;
			else if (obj != null && obj instanceof Float)
				return (Float) obj;
			else if (obj != null && obj instanceof Integer)
				return (Integer) obj;
			else if (obj != null && obj instanceof String) {
				try {
					return Double.parseDouble((String) obj);
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
			}
		} else {
			android.util.Log.i("mapKeyNull", key);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Map<String, Object>> getMapList(Map<String, ?> map, String key) {
		if (map.containsKey(key.trim())) {
			Object obj = map.get(key.trim());
			// The cast checks only that the value is an ArrayList; element types are not checked,
			// so a wrong element fails later with ClassCastException where it is read as a Map.
			// Any other list type returns null.
			if (obj != null && obj instanceof ArrayList<?>)
				return (ArrayList<Map<String, Object>>) obj;
		} else {
			android.util.Log.i("mapKeyNull", key);
		}
		return null;
	}

	public String getString(JSONObject jo,String name) throws JSONException{
		// isNull is true for both a missing key and a JSON null, and either case returns null.
		if (!jo.isNull(name)) {
			return jo.getString(name);
		}
		android.util.Log.i("jsonNull", name);
		return null;
	}
	
	public int getInt(JSONObject jo,String name) throws JSONException{
		if (!jo.isNull(name)) {
			// getInt can still throw JSONException when the value cannot be coerced to an int; the
			// -1 fallback covers only missing or null values.
			return jo.getInt(name);
		}
		android.util.Log.i("jsonNull", name);
		return -1;
	}
	
	public double getDouble(JSONObject jo,String name) throws JSONException{
		if (!jo.isNull(name)) {
			return jo.getDouble(name);
		}
		android.util.Log.i("jsonNull", name);
		return 0;
	}
	
	public JSONArray getArray(JSONObject jo,String name) throws JSONException{
		if (!jo.isNull(name)) {
			return jo.getJSONArray(name);
		}
		android.util.Log.i("jsonArrayNull", name);
		return null;
	}
	/**
	 * True for anything that is not an EditText, including null; for an EditText, true when its
	 * trimmed text is empty, so "  " counts as empty.
	 */
	public boolean isNull(Object text) {
		boolean b = true;
		if (text instanceof EditText) {
			EditText editText = (EditText) text;
			b = getTrimTextString(editText).length() == 0;
		}
		return b;
	}
}
