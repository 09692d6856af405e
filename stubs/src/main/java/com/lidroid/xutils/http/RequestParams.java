// Stand-in for xUtils' RequestParams (com.lidroid.xutils.http), in the app's modified form that carries
// a request flag: xUtils is not served by any registry. Only the members the app calls.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private String requestFlag;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The form fields in the order they were added, each as {name, value}. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    public void setRequestFlag(String requestFlag) {
        this.requestFlag = requestFlag;
    }

    public String getRequestFlag() {
        return requestFlag;
    }
}
