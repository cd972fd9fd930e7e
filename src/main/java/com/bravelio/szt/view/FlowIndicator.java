/*
 * Contract for an indicator bound to a ViewFlow: it gets that flow's view-switch callbacks and its
 * scroll offsets.
 */
package com.bravelio.szt.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
        
    /**
     * 设置滚动的视图widget
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
