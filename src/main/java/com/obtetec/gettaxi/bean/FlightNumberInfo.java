/*
 * Holds one flight's details, read once from a JSON object. Every field is set in the constructor
 * and only read afterwards, so an instance never changes after it is built. Being Serializable, it
 * can be passed along whole as its seven strings.
 */
package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An arriving flight: number, airline, departure airport and time, arrival airport code ("TPE",
 * "TSA", ...), terminal and arrival time (HH:mm).
 */
public class FlightNumberInfo implements Serializable {
    private String flightNumber;
    private String airline;
    private String departureAirport;
    private String departureTime;
    private String arrivalAirport;
    private String arrivalTerminal;
    private String arrivalTime;

    /**
     * Missing keys give "".
     */
    public FlightNumberInfo(JSONObject jsonObject) {
        // The JSON key is "flightNo", not "flightNumber"; the other keys match the field names.
        flightNumber = jsonObject.optString("flightNo");
        airline = jsonObject.optString("airline");
        departureAirport = jsonObject.optString("departureAirport");
        departureTime = jsonObject.optString("departureTime");
        arrivalAirport = jsonObject.optString("arrivalAirport");
        arrivalTerminal = jsonObject.optString("arrivalTerminal");
        // Times stay as the server's text. Nothing here parses or checks the HH:mm form, so a
        // malformed value passes through unchanged.
        arrivalTime = jsonObject.optString("arrivalTime");
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getAirline() {
        return airline;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }
}
