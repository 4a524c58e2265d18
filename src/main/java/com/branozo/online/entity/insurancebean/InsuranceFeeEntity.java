/*
 * Holds one insurance option with its amount and a selected flag.
 */
package com.branozo.online.entity.insurancebean;

public class InsuranceFeeEntity {
	
	public boolean hasChecked;
	public String insuranceName;
	public int insuranceId;
	public int amount;
	
	
}
