package com.galvelix.deichmannapp.tablet.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * All the service responses contain this headers with basic information about their success status
 */
public class BaseResponse {
    /**
     * Set to true if the service request was ok
     */
    @Key
    public boolean success = false;

    /**
     * Contains the errors objects if the service request was not ok
     */
    @Key("msg")
    public List<ResponseError> errors = new ArrayList<ResponseError>();

    /**
     * One error entry from the "msg" list; fields missing in the response keep these defaults, so
     * errorId stays -1.
     */
    public static class ResponseError {
        @Key
        public String message = "";

        @Key
        public String title = "";

        @Key("errorno")
        public int errorId = -1;
        
        @Key
        public String status = "";
    }
}
