/*
 * Feeds an Amazon game controller into the game's input path, which goes through MogaController.
 * init enables everything only when AppServices.isASB() holds; otherwise every event handler
 * returns false at once. Each motion or key event first runs checkConnection, which polls players
 * 1 to 4 and queues a native connection notice on the GL thread when a controller appears or
 * disappears. Buttons map to sendKey calls, with false on key down and true on key up. Analog
 * sticks and triggers are turned into the same press and release calls by comparing each new value
 * with the one stored from the previous event.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.amazon.device.gamecontroller.GameController;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AmazonGameController {

	private static Context mContext;
	private static Cocos2dxGLSurfaceView mGLView;
		
	/**
	 * The previous readings start at 0, so the first event past the 0.5 threshold counts as a
	 * press.
	 */
	private static float mAxisX,mAxisXold;
	private static float mAxisY,mAxisYold;
	private static float mAxisHatX, mAxisHatXold;
	private static float mAxisHatY, mAxisHatYold;
	private static float mR2, mL2;
	private static float mR2old, mL2old;
		
	private static boolean reportedConnection = false;
	
	private static GameController gameController = null;
	
	/**
	 * Set only by init; while it is false, every query and event handler reports nothing.
	 */
	private static boolean asbPresent = false;
	
	public static void init(Context context, Cocos2dxGLSurfaceView view) {
		mContext = context;
		mGLView = view;
		
		if (AppServices.isASB()) {
			asbPresent = true;
			GameController.init((Activity) context);
		}
		
	}
	
	public static boolean isConnected() {
		if ((asbPresent) && (gameController != null)) return true;
		else return false;
	}
	
	
	public static void checkConnection() {
		
		if (!asbPresent) return;
		
		// connectedBefore reflects gameController as the previous call left it, and connectedNow
		// reflects this scan.
		boolean connectedNow = false;
		boolean connectedBefore = false;
		
		if (gameController != null) {
			connectedBefore = true;
		}
		
		// Each iteration overwrites gameController, so the loop stops at the first player with a
		// controller, before a later empty slot can reset it.
		for (int i = 0; i < 4; i++) {
			try {
				// When the lookup throws, gameController keeps the value it had from the previous
				// iteration or call.
				gameController = GameController.getControllerByPlayer(i + 1);
			} catch (GameController.PlayerNumberNotFoundException e) {}
			
			if (gameController != null) {
				connectedNow = true;
			}
			
			// Notifies only on the change from no controller to one, so moving between controllers
			// sends nothing.
			if ((connectedNow) && (!connectedBefore)) {
				
				// queueEvent runs the native call on the GL thread rather than on the caller's
				// thread.
				mGLView.queueEvent(new Runnable() {
			         public void run() {
			        	 MogaController.nativeOnControllerConnectionNotify(2, 0);
			         }
			    	});
			}
			
			if (connectedNow) break;
		}
		
		// A controller present before and none found now is reported as a disconnect with 0.
		if ((gameController == null) && (connectedBefore)) {
			
			mGLView.queueEvent(new Runnable() {
		         public void run() {
		        	 MogaController.nativeOnControllerConnectionNotify(0, 0);
		         }
		    	});
		}
		
		
	}
	
	public static float leftStickX() {
		float res = 0.0f;
		if ((asbPresent) && (gameController != null)) {
			res = gameController.getAxisValue(MotionEvent.AXIS_X);
			// Dead zone: readings strictly between -0.03 and 0.03 return 0, so 0.02 gives 0 while
			// 0.05 passes through.
			if ((res > -0.03) && (res < 0.03f)) res = 0.0f;
		}
		return res;
	}
	
	public static float leftStickY() {
		float res = 0.0f;
		if ((asbPresent) && (gameController != null)) {
			// Negated so that pushing up, which Android reports as negative Y, gives a positive
			// value.
			res = -gameController.getAxisValue(MotionEvent.AXIS_Y);
			if ((res > -0.03f) && (res < 0.03f)) res = 0.0f;
		}
		return res;
	}
	
	
public static boolean onGenericMotionEvent(MotionEvent ev) {
		
	boolean res = false;
		
	if (!asbPresent) return false;
		
	// The connection scan runs on every event, so connect and disconnect notices follow input
	// activity.
	checkConnection();
		
	if (!isConnected()) return false;
	    	    
	try {
	    // This method returns the SDK's own handling result, and the key edges below are sent
	    // regardless of it.
	    res = GameController.onGenericMotionEvent(ev);
		    	
		// Axis crossings are reported as joypad keys: 900 left, 901 right, 902 up, 903 down
		mAxisX = gameController.getAxisValue(MotionEvent.AXIS_X);
		// A press is sent only when the value crosses 0.5 upward, and a release when it drops
		// back. For example, 0.4 then 0.6 presses 901, and a later 0.3 releases it. Values that
		// stay on one side of a threshold send nothing.
		if (mAxisX >= 0.5 && mAxisXold < 0.5) { 
			MogaController.MogaControllerListener.sendKey(false, 901);
		}
		else if (mAxisX < 0.5 && mAxisXold >= 0.5) {    	 
			MogaController.MogaControllerListener.sendKey(true, 901);
		}
		
		if (mAxisX <= -0.5 && mAxisXold > -0.5) {    	 
			MogaController.MogaControllerListener.sendKey(false, 900);
		}
		else if (mAxisX > -0.5 && mAxisXold <= -0.5) {    	 
			MogaController.MogaControllerListener.sendKey(true, 900);
		}    	 
		mAxisXold = mAxisX;
		
		// Y is not negated here, so positive Y, which is stick down, maps to 903 and negative Y
		// maps to 902.
		mAxisY = gameController.getAxisValue(MotionEvent.AXIS_Y);

		if (mAxisY >= 0.5 && mAxisYold < 0.5) {
			 MogaController.MogaControllerListener.sendKey(false, 903);
		}
		else if (mAxisY < 0.5 && mAxisYold >= 0.5) {
			MogaController.MogaControllerListener.sendKey(true, 903);
		}
		
		if (mAxisY <= -0.5 && mAxisYold > -0.5) {     	 
			MogaController.MogaControllerListener.sendKey(false, 902);
		}
		else if (mAxisY > -0.5 && mAxisYold <= -0.5) {    	 
			MogaController.MogaControllerListener.sendKey(true, 902);
		}     	 
		mAxisYold = mAxisY;
		
		// The triggers use the same 0.5 edge test and are reported as the R2 and L2 button codes.
		mR2 = gameController.getAxisValue(MotionEvent.AXIS_RTRIGGER );
		if (mR2 >= 0.5 && mR2old < 0.5) {
			 MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_R2);
		}
		else if (mR2 < 0.5 && mR2old >= 0.5) {
			MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_R2);    	     
		}
		mR2old = mR2;
    	
		mL2 = gameController.getAxisValue(MotionEvent.AXIS_LTRIGGER );
		if (mL2 >= 0.5 && mL2old < 0.5) {
			MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_L2);
		}
		else if (mL2 < 0.5 && mL2old >= 0.5) {
			MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_L2);     	     
		}
     	 
		mL2old = mL2;	     	   
		} catch (GameController.DeviceNotFoundException e) {}
	
		// If the controller is lost mid-event, the exception is swallowed and res keeps what it
		// held, which is false if the SDK call itself threw.
		return res;
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent ev) {
		
		boolean res = false;
		
		if (!asbPresent) return false;
		
		checkConnection();
	
		if (!isConnected()) return false;
		
		 	 
	    try {
	    	switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_DPAD_UP);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_DPAD_DOWN);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_DPAD_LEFT);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_DPAD_RIGHT);
					break;
				case KeyEvent.KEYCODE_BUTTON_A:
				// The D-pad center key is reported as button A, in onKeyUp as well as here.
				case KeyEvent.KEYCODE_DPAD_CENTER:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_A);
					break;
				case KeyEvent.KEYCODE_BUTTON_B:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_B);
					break;
				case KeyEvent.KEYCODE_BUTTON_X:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_X);
					break;
				case KeyEvent.KEYCODE_BUTTON_Y:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_Y);
					break;
				case KeyEvent.KEYCODE_BUTTON_L1:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_L1);
					break;
				case KeyEvent.KEYCODE_BUTTON_R1:
					MogaController.MogaControllerListener.sendKey(false, KeyEvent.KEYCODE_BUTTON_R1);
					break;
				}
	    	// Keys outside the switch are not forwarded but still go to the SDK, and the SDK's
	    	// result is returned.
	    	res = GameController.onKeyDown(keyCode, ev);
	    	
		} catch (GameController.DeviceNotFoundException e) {}
	
		return res;
	}
	
	public static boolean onKeyUp(int keyCode, KeyEvent ev) {
		boolean res = false;
		
		if (!asbPresent) return false;
		
		checkConnection();
		
		if (!isConnected()) return false;
			 	 
	    try {
	    	switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_DPAD_UP);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_DPAD_DOWN);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_DPAD_LEFT);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_DPAD_RIGHT);
					break;
				case KeyEvent.KEYCODE_BUTTON_A:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_A);
					break;
				case KeyEvent.KEYCODE_BUTTON_B:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_B);
					break;
				case KeyEvent.KEYCODE_BUTTON_X:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_X);
					break;
				case KeyEvent.KEYCODE_BUTTON_Y:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_Y);
					break;
				case KeyEvent.KEYCODE_BUTTON_L1:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_L1);
					break;
				case KeyEvent.KEYCODE_BUTTON_R1:
					MogaController.MogaControllerListener.sendKey(true, KeyEvent.KEYCODE_BUTTON_R1);
					break;
				}
	    	// Mirrors onKeyDown for the same keys, with true marking the release.
	    	res = GameController.onKeyUp(keyCode, ev);
	    	
		} catch (GameController.DeviceNotFoundException e) {}
	
		return res;
	}
	
	public static void onPause() {
		
	}
}
