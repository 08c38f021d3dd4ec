/*
 * A WqButton that disables itself for a given number of seconds and enables itself again once they
 * pass. startCountdown records the start time and registers with EnterFrameManager; each frame
 * callback recomputes the whole seconds elapsed and, when that value changes, setCount runs
 * checkFinished, which unregisters the observer, enables the button and shows enableLabel once no
 * seconds remain.
 */
package com.evlato.weiqstore.ui.customUi.buttons;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import com.evlato.weiqstore.control.EnterFrameManager;

public class CountdownButton extends WqButton implements EnterFrameManager.FrameObserver{

    protected int total;
    protected int count;
    protected long startTime;

    protected String waitingLabel;
    protected String enableLabel;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initStyle() {
        super.initStyle();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        checkFinished();
    }

    public String getWaitingLabel() {
        return waitingLabel;
    }

    public void setWaitingLabel(String waitingLabel) {
        this.waitingLabel = waitingLabel;
    }

    public String getEnableLabel() {
        return enableLabel;
    }

    public void setEnableLabel(String enableLabel) {
        this.enableLabel = enableLabel;
    }

    /**
     * A total of zero or less finishes at once, through the checkFinished call at the end.
     */
    public void startCountdown(int total){
        this.total = total;
        this.count = 0;
        this.startTime = SystemClock.elapsedRealtime();
        EnterFrameManager.getInstance().addObserver(this);
        setEnabled(false);
        checkFinished();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops frame callbacks to a view that has left the window; the
        // button is not enabled again here.
        stopCountdown();
        Log.d("CountdownButton","detached From Window");
    }
    public void stopCountdown(){
        EnterFrameManager.getInstance().removeObserver(this);
    }

    protected void checkFinished(){
        if(total-count<=0){
            stopCountdown();
            setEnabled(true);
            setText(enableLabel);
        }
    }

    @Override
    public void onFrame(long time) {
        // Elapsed time is truncated to whole seconds, so with total 60 the button finishes on the
        // first frame at or after 60 s; the time argument is not used.
        int current = (int)( (SystemClock.elapsedRealtime() - startTime)/1000);
        if(current!=count){
            setCount(current);
        }
    }
}
