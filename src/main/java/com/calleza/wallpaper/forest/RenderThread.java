package com.calleza.wallpaper.forest;

import android.os.SystemClock;
import android.util.Log;

import com.calleza.wallpaper.forest.application.Settings;
import com.calleza.wallpaper.forest.asset.GlobalScale;

import java.util.LinkedList;

/**
 * A thread which executes posted tasks and advances the scene animation.
 * The thread will wait until execution is allowed again.
 * So we don't waste computing power when we are not visible.
 */
public class RenderThread extends Thread {	
	/** The forest scene to animate. **/
	private ForestScene scene;
	
	/** The queue of tasks that are waiting for execution. **/
	private LinkedList<Runnable> taskQueue;
	
	/** The task that is currently waiting for execution. **/
	private Runnable pendingTask;
	
	/** Whether the thread should stop running. **/
	private boolean stopped;
	
	/** 
	 * Whether the thread shouldn't execute any tasks, i.e. is paused.
	 **/
	private boolean paused;
	
	/** The dummy object to synchronize over. **/
	private Object lock;
	
	/** The time delta of the last frame, scaled to the default fps. **/
	private float deltaTime;
	
	/** Used to adjust the time delta from the configured fps to the default fps. **/
	private float frameScale;
	
	/** The delay between each frame which must be kept inorder to archieve the desired fps. **/
	private int frameDelayMs;

	/**
	 * Initializes the render thread.
	 * @param scene the scene to render over.
	 */
	public RenderThread(ForestScene scene) {
		this.stopped = false;
		this.lock = new Object();
		// The thread starts paused, and run() blocks until resumeThread() is called.
		this.paused = true;
		this.taskQueue = new LinkedList<Runnable>();		
		this.scene = scene;
		
		updateTiming();
	}
	
	/** Repeats the loop until the thread is stopped. **/
	@Override
	public void run() {
		long frameStartMs = SystemClock.uptimeMillis();
		
		while (!stopped) {
			// we stay here as long as thread is paused
			synchronized (lock) {
				// paused is checked again after every wake-up, so spurious wake-ups and interrupts
				// just go back to waiting.
				while (paused) {
					try {
						lock.wait();
					} catch (InterruptedException ex) {
						// we intentionally don't handle this exception
					}
				}
			}
			// stopThread() clears paused in the same step as setting stopped, so a stopped thread
			// always gets past the wait and exits here.
			if(stopped) {
				// Clear task queue.
				taskQueue.clear();
				
				// Release reference to allow collection.
				scene = null;
				
				break;
			}
					
			long timeDelta = 0;
			frameStartMs = SystemClock.uptimeMillis();
			
			// check if there are tasks to execute
			synchronized (this) {
				 // Only one task is taken per pass, and no animation frame runs while tasks are
				 // queued. This block synchronizes on this, like postTask(), because LinkedList is
				 // not thread-safe.
				 if (!taskQueue.isEmpty()) {
					 pendingTask = taskQueue.removeFirst();					 
				 } 
			}
			
			if (pendingTask != null) {
				// execute render task
				pendingTask.run();
				pendingTask = null;				
			} else {
				scene.update();
				
				// Check if we need to apply the delay.
				timeDelta = SystemClock.uptimeMillis() - frameStartMs;		
				// The thread sleeps only for what is left of the frame budget. A frame that
				// overran starts the next one at once.
				if (frameDelayMs > timeDelta) {
					try {
						Thread.sleep(frameDelayMs - timeDelta);
					} catch (InterruptedException ex) {
						Log.e("WorkerThread", "Exception during Thread.sleep().", ex);
					}
				}
				
				// Since we sleep a definitive fps value is achievable. 
				// But if we still get variations in computation power we
				// want to stay synchronous, so very fast operations result in longer
				// rotation operations and vice versa.
				this.deltaTime = (SystemClock.uptimeMillis() - frameStartMs) * Settings.getFps() / 1000f;
				// We then adjust the delta with our offset. Giving us the delta_t we would receive at the default fps.
				this.deltaTime *= frameScale;
				GlobalScale.setScale(deltaTime);
			}
		}
	}
	
	/**
	 * The timing values are read from Settings only here, so this must be called again after fps
	 * changes.
	 */
	public void updateTiming() {
		// This is the ratio of default fps to configured fps. With a default of 60 and fps of 30
		// it is 2, so each frame counts as two default-rate frames.
		frameScale = Settings.getDefaultFps() / (float) Settings.getFps();
		
		// This is integer division: 30 fps gives 33 ms. An fps of 0 throws ArithmeticException.
		frameDelayMs = 1000 / Settings.getFps();
	}
	
	/**
	 * Adds a render task to the task queue. Will be executed
	 * in the next while-loop cycle of this thread.
	 * 
	 * @param renderTask the render task to add to the task queue.
	 */
	public synchronized void postTask(Runnable renderTask) {
		taskQueue.add(renderTask);
	}
	
	/**
	 * Stops the render thread, waking it up if it is paused.
	 */
	public void stopThread() {
		synchronized(lock) {
			paused = false;
			stopped = true;
			lock.notifyAll();
		}
	}
	
	/**
	 * There is no notify here. The thread finishes its current pass and blocks at the next check.
	 */
	public void pauseThread() {
		synchronized(lock) {
			paused = true;
		}
	}
	
	public void resumeThread() {
		synchronized(lock) {
			paused = false;
			lock.notifyAll();
		}		
	}
}
