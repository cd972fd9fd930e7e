/*
 * Declares generic callback interfaces for passing code as values. Action types return nothing and
 * Func types return a result, the digit gives the parameter count, and an E suffix lets invoke
 * throw a checked exception.
 */
package com.bravelio.szt.actionsheet;

public class Method {
	public interface Action {
		public void invoke();
	}

	public interface ActionE {
		public void invoke() throws Exception;
	}

	public interface Action1<T1> {
		public void invoke(T1 p1);
	}

	public interface Action1E<T1> {
		public void invoke(T1 p1) throws Exception;
	}

	public interface Action2<T1, T2> {
		public void invoke(T1 p1, T2 p2);
	}

	public interface Action3<T1, T2, T3> {
		public void invoke(T1 p1, T2 p2, T3 p3);
	}

	public interface Func<Tresult> {
		public Tresult invoke();
	}

	public interface Func1<T1, Tresult> {
		public Tresult invoke(T1 p1);
	}

	public interface Func2<T1, T2, Tresult> {
		public Tresult invoke(T1 p1, T2 p2);
	}
}
