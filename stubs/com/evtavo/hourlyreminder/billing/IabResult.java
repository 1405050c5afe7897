// Stand-in for the in-app billing v3 helper's IabResult (Google's TrivialDrive sample code): a store response code and message.
package com.evtavo.hourlyreminder.billing;

public class IabResult {
    private final int response;
    private final String message;

    /**
     * The message is kept as given, while the real class appends the response code's description
     * to it.
     */
    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
