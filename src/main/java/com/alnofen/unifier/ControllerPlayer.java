/*
 * Holds a player number fixed at construction and a controller Bluetooth address, which is null
 * until one is set.
 */
package com.alnofen.unifier;

public class ControllerPlayer {
	int m_playerNumber;
	String m_myControllerBtAddress;
	public ControllerPlayer(int player_num) {
		 m_playerNumber = player_num;
	}
	
	public int getPlayerNumber() {
		return m_playerNumber;		
	}
	
	public String getControllerBtAddress() {
		return m_myControllerBtAddress;
	}
	
	public void setControllerBtAddress(String controller_bt_address) {
		m_myControllerBtAddress = controller_bt_address;
	}


	/**
	 * Returns this so a bind can be chained; it replaces any address bound earlier.
	 */
	public ControllerPlayer bindControllerToMe(String controller_bt_address) {
		setControllerBtAddress(controller_bt_address);
		return this;
	}
}
