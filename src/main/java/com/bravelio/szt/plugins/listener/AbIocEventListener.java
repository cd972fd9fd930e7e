/*
 * Routes click, long-click, item-click, item-long-click and selection events to public methods on
 * a handler object. Each method is looked up by name through reflection every time an event fires.
 * Builder-style setters record one method name per event kind. Each listener callback passes its
 * fixed parameter types and arguments to invoke, which finds the method and calls it. Events whose
 * name is unset, blank or unknown do nothing, and long-click events count as handled only when the
 * method returns Boolean true.
 */
package com.bravelio.szt.plugins.listener;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * 注入控件的事件监听：事件发生时按名字调用 handler 上的 public 方法
 */
public class AbIocEventListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "AbIocEventListener";

	/**
	 * The target of every reflective call. A null handler turns all events into no-ops.
	 */
	private Object handler;

	private String clickMethod;
	private String longClickMethod;
	private String itemClickMethod;
	private String itemLongClickMethod;
	private String itemSelectMethod;
	private String nothingSelectedMethod;

	public AbIocEventListener(Object handler) {
		this.handler = handler;
	}

	/**
	 * Returns this, so several event names can be chained on one listener before it is attached.
	 */
	public AbIocEventListener click(String method) {
		this.clickMethod = method;
		return this;
	}

	public AbIocEventListener longClick(String method) {
		this.longClickMethod = method;
		return this;
	}

	public AbIocEventListener itemClick(String method) {
		this.itemClickMethod = method;
		return this;
	}

	public AbIocEventListener itemLongClick(String method) {
		this.itemLongClickMethod = method;
		return this;
	}

	public AbIocEventListener select(String method) {
		this.itemSelectMethod = method;
		return this;
	}

	public AbIocEventListener noSelect(String method) {
		this.nothingSelectedMethod = method;
		return this;
	}

	@Override
	public void onClick(View v) {
		// The handler method must be public and take exactly one View, for example public void
		// onSave(View v). getMethod matches no other signature.
		invoke(clickMethod, new Class<?>[] { View.class }, v);
	}

	@Override
	public boolean onLongClick(View v) {
		Object result = invoke(longClickMethod, new Class<?>[] { View.class }, v);
		// A void or non-Boolean result yields false, so the long click is not consumed and the
		// view's normal click can still follow.
		return result instanceof Boolean ? (Boolean) result : false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The primitive types int.class and long.class must match the handler's parameters
		// exactly; a method taking Integer or Long is not found.
		invoke(itemClickMethod, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object result = invoke(itemLongClickMethod,
				new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
		return result instanceof Boolean ? (Boolean) result : false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		invoke(itemSelectMethod, new Class<?>[] { AdapterView.class, View.class, int.class, long.class },
				parent, view, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// The nothing-selected method takes only the AdapterView, unlike the four-argument item
		// methods.
		invoke(nothingSelectedMethod, new Class<?>[] { AdapterView.class }, parent);
	}

	/**
	 * 方法名为空或方法不存在时不调用；方法本身抛出的异常原样抛出
	 */
	private Object invoke(String methodName, Class<?>[] types, Object... args) {
		// Names that are blank after trim, such as spaces only, are treated as unset.
		if (handler == null || methodName == null || methodName.trim().length() == 0) {
			return null;
		}
		Method method;
		try {
			// getMethod searches only public methods, including inherited ones, so private or
			// protected handler methods are never found.
			method = handler.getClass().getMethod(methodName, types);
		} catch (NoSuchMethodException e) {
			// A missing method is logged and skipped rather than thrown, so a misspelt name does
			// nothing except write this warning.
			Log.w(TAG, "no such method: " + methodName);
			return null;
		}
		try {
			return method.invoke(handler, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Unwraps the reflection wrapper so runtime exceptions and errors thrown by the
			// handler surface with their own type. Checked causes are wrapped in
			// IllegalStateException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		} catch (IllegalAccessException e) {
			// Can happen when the public method is declared on a class the caller cannot access,
			// such as a public method of a non-public handler class.
			throw new IllegalStateException(e);
		}
	}
}
