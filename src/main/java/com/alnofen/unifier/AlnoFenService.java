/*
 * Binds an activity to a remote controller service, registers a callback once connected, and turns
 * the service's events into calls on four abstract hooks that a subclass implements. On connection
 * the callback is registered, ServiceStatus is reported, autoconnect is started and current
 * bindings are queried. Status events then add or remove ControllerPlayer entries keyed by
 * controller address. Each controller event passes through the remap table and is routed by code
 * range to the button or analog hook, but only when its address has a bound player.
 */
package com.alnofen.unifier;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.alnofen.gcs.api.ControllerEvent;
import com.alnofen.gcs.api.ControllerEvent.Action;
import com.alnofen.gcs.api.ControllerEvent.AnalogDataType;
import com.alnofen.gcs.api.ControllerEvent.CommonCodes;
import com.alnofen.gcs.api.ControllerInfo;
import com.alnofen.gcs.api.IGTController;
import com.alnofen.gcs.api.IGTControllerCallback;
import com.alnofen.gcs.api.ServiceStatusEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class AlnoFenService {

	/**
	 * Holds the result of bindService, so repeated BindService or UnbindService calls do nothing;
	 * it stays true after a disconnect until UnbindService runs.
	 */
	boolean mIsBound = false;
	/**
	 * Tracks the live connection separately from mIsBound: set true in onServiceConnected and
	 * false in onServiceDisconnected.
	 */
	boolean m_serviceIsConnected = false;
	/**
	 * Remote proxy; null before connection and after disconnection, which is why every remote call
	 * here checks it first.
	 */
	IGTController mService = null;
	/**
	 * Controller address to player; filled on connect, emptied on disconnect, and looked up with
	 * e.id() for every button and analog event.
	 */
	public Map<String, ControllerPlayer> m_boundPlayerControllers = new HashMap<String, ControllerPlayer>();
	/**
	 * Source code to replacement code, applied to each event before routing; empty until a remap
	 * is added.
	 */
	private HashMap<CommonCodes, CommonCodes> simpleCodeRemap = null;
	
	public AlnoFenService() {
		super();

		simpleCodeRemap = new HashMap<CommonCodes, CommonCodes>();
	}
		
	/**
	 * The intent's action is the interface's fully qualified class name; if bindService returns
	 * false, mIsBound stays false and a later call retries.
	 */
	public void BindService(Activity activity) {
		if (!mIsBound) {
			mIsBound = activity.bindService(new Intent(IGTController.class
					.getName()), mConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	public void UnbindService(Activity activity) {
		if (mIsBound) {
			
			if (mService != null) {
				try {
					// The callback is unregistered first so the service stops sending events; a
					// RemoteException is ignored so the unbind below still happens.
					mService.unregisterCallback(mCallback);
				} catch (RemoteException e) {
				}
			}
			
			activity.unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	public void hideSystemUI(Activity activity) {
	    
		try { 
			// NoSuchMethodError is caught so platforms without setSystemUiVisibility only log
			// instead of crashing.
			activity.getWindow().getDecorView().getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
	    	
	    } catch (NoSuchMethodError ex) {
			Log.i("AlnoFenService", "We are not ICS");	
	    }	
	}
	
	public void queryCurrentBindings() {
		if (mIsBound && (mService != null)) {
			try {
				// Replies arrive later through the callback as QUERY_BOUND_CONTROLLERS_VALUE
				// status events, handled exactly like new connections.
				mService.queryCurrentBindings();
			} catch (RemoteException e) {
				
			}
		}
	}

	public void addLeftRemap() {
		// The four entries are always added and removed together, so checking one key is enough to
		// make a repeat call a no-op.
		if (!this.simpleCodeRemap.containsKey(CommonCodes.LEFT_ANALOG_AS_DPAD_DOWN) ) {
			this.simpleCodeRemap.put(CommonCodes.LEFT_ANALOG_AS_DPAD_DOWN, CommonCodes.DPAD_DOWN);
			this.simpleCodeRemap.put(CommonCodes.LEFT_ANALOG_AS_DPAD_LEFT, CommonCodes.DPAD_LEFT);
			this.simpleCodeRemap.put(CommonCodes.LEFT_ANALOG_AS_DPAD_UP, CommonCodes.DPAD_UP);
			this.simpleCodeRemap.put(CommonCodes.LEFT_ANALOG_AS_DPAD_RIGHT, CommonCodes.DPAD_RIGHT);
		}
	}

	public void removeLeftRemap() {
		this.simpleCodeRemap.remove(CommonCodes.LEFT_ANALOG_AS_DPAD_DOWN);
		this.simpleCodeRemap.remove(CommonCodes.LEFT_ANALOG_AS_DPAD_LEFT);
		this.simpleCodeRemap.remove(CommonCodes.LEFT_ANALOG_AS_DPAD_UP);
		this.simpleCodeRemap.remove(CommonCodes.LEFT_ANALOG_AS_DPAD_RIGHT);
	}

	public void addRightRemap() {
		if (!this.simpleCodeRemap.containsKey(CommonCodes.RIGHT_ANALOG_AS_DPAD_DOWN) ) {
			// Right-stick directions become face buttons: down to A, left to X, up to Y, right to
			// B.
			this.simpleCodeRemap.put(CommonCodes.RIGHT_ANALOG_AS_DPAD_DOWN, CommonCodes.A_BUTTON);
			this.simpleCodeRemap.put(CommonCodes.RIGHT_ANALOG_AS_DPAD_LEFT, CommonCodes.X_BUTTON);
			this.simpleCodeRemap.put(CommonCodes.RIGHT_ANALOG_AS_DPAD_UP, CommonCodes.Y_BUTTON);
			this.simpleCodeRemap.put(CommonCodes.RIGHT_ANALOG_AS_DPAD_RIGHT, CommonCodes.B_BUTTON);
		}
	}

	public void removeRightRemap() {
		this.simpleCodeRemap.remove(CommonCodes.RIGHT_ANALOG_AS_DPAD_DOWN);
		this.simpleCodeRemap.remove(CommonCodes.RIGHT_ANALOG_AS_DPAD_LEFT);
		this.simpleCodeRemap.remove(CommonCodes.RIGHT_ANALOG_AS_DPAD_UP);
		this.simpleCodeRemap.remove(CommonCodes.RIGHT_ANALOG_AS_DPAD_RIGHT);
	}
	

	/**
	 * service connection
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {

			// Registering before doStartAutoconnect and queryCurrentBindings ensures their replies
			// reach mCallback; if registration throws, the connection is still reported as up.
			mService = IGTController.Stub.asInterface(service);
			try {
				mService.registerCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			m_serviceIsConnected = true;
			ServiceStatus(true);
			
			doStartAutoconnect();
			queryCurrentBindings();
		}

		public void onServiceDisconnected(ComponentName className) {
			// The bound-player map is not cleared here, so entries from before the disconnect
			// remain.
			mService = null;
			m_serviceIsConnected = false;
			ServiceStatus(false);

		}
	};
	
	private void doStartAutoconnect() {
		if (mIsBound && (mService != null)) {
			try {
				mService.startAutoconnect();
			} catch (RemoteException e) {
				
			}
		}
	}
	
	/**
	 * callback implementation for server side events
	 */
	private IGTControllerCallback mCallback = new IGTControllerCallback.Stub() {
		
		@Override
		public void controllerEvent(ControllerEvent e) throws RemoteException {
			handleControllerEvent(e);
		}
		
		@Override
		public void commandAck(String response, String extended_response)
				throws RemoteException {
			
		}
		
		@Override
		public void serviceStatusUpdateEvent(ServiceStatusEvent e)
				throws RemoteException {
			handleServiceStatusEvent(e);
		}
		
		@Override
		public void controllerInfo(ControllerInfo[] ia) throws RemoteException {
			handleControllerInfoMessage(ia);
		}
	};
	
	private void handleServiceStatusEvent(ServiceStatusEvent e) {
		if (e != null) {
			switch(e.code()) {
			case CONTROLLER_CONNECTED:
			// Both codes carry the same encoded "address=name_number" payload and take the same
			// path.
			case QUERY_BOUND_CONTROLLERS_VALUE:
				Log.i("AlnoFenService", "mapping received: " + (e.encodedData() == null ? "(null)" : e.encodedData()));
				controllerConnected(e.encodedData());
				break;
				
			case CONTROLLER_DISCONNECTED:
				controllerDisconnected(e.encodedData());
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * For "AA:BB=player_2", the address is "AA:BB" and the player number is 2; a payload without
	 * "=" is ignored. A repeated address replaces its earlier entry.
	 */
	private void controllerConnected(String controller_bt_address) {
		if (controller_bt_address.contains("=")) {
			String[] list = controller_bt_address.split("=");
			//list[0] is the bt address of the connected game controller
			String ctrl_addr = list[0];

			//list[1] names the player assigned to the controller by the unifier service; its number follows the underscore
			int playerNumberAssigned = Integer.parseInt(list[1].split("_")[1]);
			
			ControllerPlayer ctrlp = new ControllerPlayer(playerNumberAssigned);
			m_boundPlayerControllers.put(ctrl_addr, ctrlp.bindControllerToMe(ctrl_addr));
			
			this.ControllerAction(ctrlp, true);
		}
	}
	
	private void controllerDisconnected(String controller_bt_address) {
		// An address with no entry removes nothing and fires no hook.
		ControllerPlayer ctrlp = m_boundPlayerControllers.remove(controller_bt_address);
		
		if (ctrlp != null)
			this.ControllerAction(ctrlp, false);
	}
	
	/**
	 * Only logs what the service reports; the bound-player map is not touched.
	 */
	private void handleControllerInfoMessage(ControllerInfo[] ia) {
		Log.i("AlnoFenService", "message received from service...controller info data follows:");
		
		if (ia == null) {
			Log.w("AlnoFenService", "ControllerInfo array is null!");
		} else {
			if (ia.length == 0) {
				Log.w("AlnoFenService", "ControllerInfo array length is 0");
			} else {
				for (ControllerInfo ctrlInfo : ia) {
					Log.i("AlnoFenService", "controller bt address = " + ctrlInfo.btAddress() + 
							" controller name = " + (ctrlInfo.name() == null ? "(null)" : ctrlInfo.name()) + " controller cname = " + 
							(ctrlInfo.sysCName() == null ? "(null)" : ctrlInfo.sysCName()) + " status = " + 
							ctrlInfo.state().toString());
				}
				Log.i("AlnoFenService", "(no more controller info objects in message)");
			}
		}
	}
	
	private void handleControllerEvent(ControllerEvent e) {
		if (e != null) {
			// Remapping happens before the range test, so LEFT_ANALOG_AS_DPAD_DOWN turned into
			// DPAD_DOWN is classified as a D-pad button rather than an analog-D-pad code.
			e = remap(e);
			int code = e.cCode().v();

			if (((code >= CommonCodes.__DPAD_BEGIN__.v()) && (code <= CommonCodes.__DPAD_END__.v())) ||
					((code >= CommonCodes.__BUTTONS_BEGIN__.v()) && (code <= CommonCodes.__BUTTONS_END__.v())) ||
						((code >= CommonCodes.__ANALOG_DPAD_BEGIN__.v()) && (code <= CommonCodes.__ANALOG_DPAD_END__.v()))) {
				this.controllerButtonEvent(e);
			} else {
				// Codes outside every listed range are dropped without a hook call.
				if ((code >= CommonCodes.__ANALOG_BEGIN__.v()) && (code <= CommonCodes.__ANALOG_END__.v())) {
					this.controllerAnalogEvent(e);
				}
			}
		}		
	}

	/**
	 * The event is changed in place and the same object returned; a null code skips the lookup.
	 */
	private ControllerEvent remap(ControllerEvent e) {
		if (e.cCode() != null) {

			CommonCodes em = this.simpleCodeRemap.get(e.cCode());
			if (em != null) {
				e.changeCommonCode(em);
			}
		}
		return e;
	}
	
	private void controllerAnalogEvent(ControllerEvent e) {
		ControllerPlayer player = m_boundPlayerControllers.get(e.id());
		if (player == null) {
			Log.i("AlnoFenService", "no player for this event");
			return;
		}
		
		// Sticks fill x and y, triggers fill only x, and any other analog code leaves both at 0.
		float x = 0.0f, y = 0.0f;
		HashMap<AnalogDataType, Double> aValues = e.analogData();

		switch(e.cCode()) {
		case LEFT_ANALOG:
		case RIGHT_ANALOG:
			x = aValues.get(AnalogDataType.X_DATA).floatValue();
			y = aValues.get(AnalogDataType.Y_DATA).floatValue();
			break;
		case L2_ANALOG:
		case R2_ANALOG:
			x = aValues.get(AnalogDataType.X_DATA).floatValue();
			break;
		default:
			break;
		}
		
		// The hook's angle and pressValue parameters receive x and y as read above.
		this.AnalogEvent(player, e.cCode(), x, y);
	}

	private void controllerButtonEvent(ControllerEvent e) {
		ControllerPlayer player = m_boundPlayerControllers.get(e.id());
		if (player == null) {
			Log.i("AlnoFenService", "no player for this event");
			return;
		}

		// Actions other than down and up are dropped here.
		if (e.action().equals(Action.ACTION_DOWN) || e.action().equals(Action.ACTION_UP)) {
			
			boolean isDown = e.action().equals(Action.ACTION_DOWN);

			this.ButtonAction(player, e.cCode(), isDown);
		}
	}

	/**
	 * Called with the player bound to the event's address; sticks pass x and y, triggers pass x
	 * and 0.
	 */
	protected abstract void AnalogEvent (ControllerPlayer player, CommonCodes code, float angle, float pressValue);
	protected abstract void ButtonAction (ControllerPlayer player, CommonCodes code, boolean isDown);
	protected abstract void ControllerAction (ControllerPlayer player, boolean isConnect);
	protected abstract void ServiceStatus(boolean isConnected);
}
