/*
 * Plain public-field holder with no behavior of its own, grouping an arrival time, a token, the
 * flight search price and product, a pre-book validation request body, travel info, a round-trip
 * DateEntity and a needRound flag.
 */
package com.branozo.online.ui.Flight.bean;

import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.flybean.FlyPrebookValidateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlyTravelInfo;

public class BackFlightListSearchEntity {
    public String arriveTime;//第一程回来时到达远城
    public String token;
    public FlySearchEntity.Price price;
    public FlySearchEntity.Product product;
    public FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody preBookRequestBody;
    public FlyTravelInfo flyTravelInfo;
    public DateEntity roundDateEntity;
    public boolean needRound;
}
