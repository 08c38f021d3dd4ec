/*
 * Drives a periodic frame callback. A java.util.Timer fires every frameInterval ms on its own
 * thread and posts a message to a Handler; the Handler computes the time since the previous tick
 * and passes it to each registered FrameObserver, so observers run on the Handler's thread. The
 * first added observer schedules the timer, and removing the last one cancels its task.
 */
package com.evlato.weiqstore.control;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EnterFrameManager {

    public interface FrameObserver{
        void onFrame(long deltaT);
    }

    private static EnterFrameManager instance = new EnterFrameManager();

    private long lastTime = -1;

    /**
     * Milliseconds, used as both the initial delay and the period of the timer task.
     */
    private long frameInterval = 10;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the instance, so that
     * thread must have a Looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                        // The first tick after scheduling only records a start time, because
                        // scheduleTimer resets lastTime to -1; for example, ticks at 1000 and 1010
                        // ms give one dispatch with deltaT 10.
                        if (lastTime <= 0) {
                            lastTime = SystemClock.elapsedRealtime();
                            return;
                        }
                        long currentTime = SystemClock.elapsedRealtime();
                        long deltaT = (currentTime - lastTime);
                        lastTime = currentTime;

                        dispatchFrame(deltaT);
                        break;
                default:break;
            }
        }
    };

    private List<FrameObserver> observers = new ArrayList<FrameObserver>();

    private Timer timer= new Timer();

    private TimerTask task;

    private EnterFrameManager(){

    }

    public static EnterFrameManager getInstance(){
        if(instance == null){
            synchronized (EnterFrameManager.class){
                if(instance == null) instance = new EnterFrameManager();
            }
        }
        return instance;
    }

    private void scheduleTimer(){
        Log.d("EnterFrameManager", "set timer task...");
        lastTime = -1;
        // The task is kept so that removeObserver can cancel it; the Timer itself stays alive and
        // is reused for the next schedule.
        timer.schedule(task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, frameInterval, frameInterval);
    }

    public void addObserver(FrameObserver observer){
        if(!observers.contains(observer)){
            observers.add(observer);
            // Only the change from zero observers to one starts the ticks, and a duplicate add is
            // ignored by the contains check.
            if(observers.size() == 1){
                scheduleTimer();
            }
        }
    }

    public void removeObserver(FrameObserver observer){
        if(observers.contains(observer)){
            observers.remove(observer);
        }
        // Cancelling stops further ticks, and purge drops the cancelled task from the timer's
        // queue.
        if(observers.size() <= 0){
            Log.d("EnterFrameManager","the number of observers" + observers.size());
            if (task != null) {
                task.cancel(); // the next first observer schedules the ticks again
            }
            timer.purge();
        }
    }

    /**
     * Synchronized on the manager, so two dispatches cannot overlap. An exception from one
     * observer is caught and printed, and the observers after it miss that frame.
     */
    public synchronized void dispatchFrame(long deltaT){
        if(observers.size() != 0){
            try{

                for (FrameObserver observer : observers) {
                    if(observer != null){
                        observer.onFrame(deltaT);
                    }else{
                        observers.remove(observer);
                    }
                }
            }catch (Exception exc){
                exc.printStackTrace();
            }
        }
    }


}
