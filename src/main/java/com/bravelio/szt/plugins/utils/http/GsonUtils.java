/*
 * Serializes request objects to JSON through one shared Gson. The naming strategy maps each field
 * to its @ParamName value when present, and Gson's default leaves out null fields.
 */
package com.bravelio.szt.plugins.utils.http;

import com.bravelio.szt.plugins.view.ioc.ParamName;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * 请求对象转 JSON：字段以 @ParamName 的值为键，没有注解的字段用字段名；空字段不输出
 */
public class GsonUtils {

	private static GsonUtils instance;

	private final Gson gson;

	private GsonUtils() {
		// The strategy is consulted once per field, so renaming a field only changes its key when
		// no annotation is present.
		gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
			@Override
			public String translateName(Field f) {
				ParamName name = f.getAnnotation(ParamName.class);
				return name != null ? name.value() : f.getName();
			}
		}).create();
	}

	/**
	 * Despite its name, this returns the same lazily created instance every time.
	 */
	public static synchronized GsonUtils newInstance() {
		if (instance == null) {
			instance = new GsonUtils();
		}
		return instance;
	}

	public String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
