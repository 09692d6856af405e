// Stand-in for iFlytek's recognition result (com.iflytek.cloud.RecognizerResult): the result text
// in iFlytek's JSON shape, {"ws":[{"cw":[{"w":"..."}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
