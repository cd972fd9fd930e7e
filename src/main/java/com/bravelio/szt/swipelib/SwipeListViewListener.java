/*
 * Declares the callbacks a swipe list host implements. Events are identified by item position and
 * cover opening and closing, front and back view clicks, dismissals, moves, choice mode and
 * reaching the first or last item.
 */
package com.bravelio.szt.swipelib;

public interface SwipeListViewListener {
	public void onStartOpen(int position, int action, boolean right);

	public void onStartClose(int position, boolean right);

	public void onClickFrontView(int position);

	public void onClickBackView(int position);

	public void onOpened(int position, boolean toRight);

	public void onClosed(int position, boolean fromRight);

	public void onDismiss(int[] reverseSortedPositions);

	public void onListChanged();

	public void onMove(int position, float x);

	/**
	 * This is the only callback that returns a value: the implementer supplies an int for the
	 * given position.
	 */
	public int onChangeSwipeMode(int position);

	public void onChoiceChanged(int position, boolean selected);

	public void onChoiceStarted();

	public void onChoiceEnded();

	public void onFirstListItem();

	public void onLastListItem();
}
