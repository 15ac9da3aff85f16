/*
 * Indicator bound to a ViewFlow, told of scroll offsets and view switches.
 */
package com.mitavik.gushugu.control.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
