/*
 * Maps "outbound" to the go-leg label and "inbound" to the return label; any other code yields an
 * empty string, and a null code throws NullPointerException from equals.
 */
package com.branozo.online.utility;

public class FlightUtility {
	public static String getFlightType(String typeCode){
		String flightTypeDesc = "";
		if(typeCode.equals(Constants.Flight_Trip_Go)){
			flightTypeDesc = Constants.Fly_Depart;
		}
		if(typeCode.equals(Constants.Flight_Trip_Back)){
			flightTypeDesc = Constants.Fly_Round;
		}
		return flightTypeDesc;
	}
}
